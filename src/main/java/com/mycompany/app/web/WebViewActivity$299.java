/*
 * Dismiss listener that forwards each dialog dismissal to the held WebViewActivity's
 * dismissPrivacyDialog, ignoring which dialog fired.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$299 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$299(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		this.activity.dismissPrivacyDialog();
	}
}
