/*
 * Dismiss listener that forwards each dialog dismissal to the held WebViewActivity's
 * dismissTtsDialog, ignoring which dialog fired.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$291 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$291(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		this.activity.dismissTtsDialog();
	}
}
