/*
 * Dismiss listener that calls dismissPreImageDialog when the image preview dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$282 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$282(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dismissPreImageDialog();
	}
}
