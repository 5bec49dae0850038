/*
 * Dismiss listener that closes the gesture dialog through the activity and then recomputes
 * adUseFlag from isGestureEnabled for that activity.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$292 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$292(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		this.activity.dismissGestureDialog();
		this.activity.adUseFlag = WebViewActivity.isGestureEnabled(this.activity);
	}
}
