/*
 * Dismiss listener that forwards each dialog dismissal to the held WebViewActivity's
 * dismissScrFilDialog, ignoring which dialog fired.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$305 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$305(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		this.activity.dismissScrFilDialog();
	}
}
