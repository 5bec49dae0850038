/*
 * Dismiss listener that forwards each dialog dismissal to the held WebViewActivity's
 * dismissDarkDialog, ignoring which dialog fired.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$289 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$289(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		this.activity.dismissDarkDialog();
	}
}
