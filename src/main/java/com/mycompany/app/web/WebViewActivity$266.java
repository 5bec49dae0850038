/*
 * Dismiss listener for the Emg load dialog. It resets loadState to 0, then clears the Emg load
 * state and calls dismissLoadEmgDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$266 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$266(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.loadState = 0;
		WebViewActivity.clearEmgLoad(activity);
		activity.dismissLoadEmgDialog();
	}
}
