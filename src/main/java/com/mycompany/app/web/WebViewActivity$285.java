/*
 * Dismiss listener that calls dismissSeekDialog when the seek dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$285 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$285(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dismissSeekDialog();
	}
}
