/*
 * Dismiss listener that forwards each dialog dismissal to the held WebViewActivity's
 * dismissVpnDialog, ignoring which dialog fired.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$301 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$301(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		this.activity.dismissVpnDialog();
	}
}
