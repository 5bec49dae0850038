/*
 * Dismiss listener that calls dismissFullDialog when the full-screen settings dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$287 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$287(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dismissFullDialog();
	}
}
