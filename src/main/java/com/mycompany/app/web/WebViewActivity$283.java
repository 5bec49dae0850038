/*
 * Dismiss listener that calls dismissSeekBrightDialog when the brightness seek dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$283 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$283(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dismissSeekBrightDialog();
	}
}
