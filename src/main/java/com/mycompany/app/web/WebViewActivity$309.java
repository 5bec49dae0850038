/*
 * Dismiss listener that closes the edit sheet at once and then, on a new thread, reports a false
 * result for the stored time to MainApp when an app instance exists.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

import com.mycompany.app.main.MainApp;

class WebViewActivity$309 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;
	public final long time;

	public WebViewActivity$309(WebViewActivity activity, long time) {
		this.activity = activity;
		this.time = time;
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface) {
		this.activity.dismissEditSheet();
		// notifyResult runs off the calling thread, after the sheet has already been dismissed.
		new Thread() {
			@Override
			public final void run() {
				MainApp mainApp = MainApp.getApp(WebViewActivity$309.this.activity.appContext);
				if (mainApp != null) {
					mainApp.notifyResult(WebViewActivity$309.this.time, false);
				}
			}
		}.start();
	}
}
