/*
 * Dismiss listener for the Hmg load dialog. It resets loadState to 0, then clears the Hmg load
 * state and calls dismissLoadHmgDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$268 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$268(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.loadState = 0;
		WebViewActivity.clearHmgLoad(activity);
		activity.dismissLoadHmgDialog();
	}
}
