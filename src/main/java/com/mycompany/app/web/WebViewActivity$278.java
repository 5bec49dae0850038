package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$278 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$278(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Clears the list dialog, refreshes the download view, and releases the ad if it is idle.
		activity.dismissVideoListDialog();
		activity.updateDownloadView(false);
		activity.releaseAdIfIdle();
	}
}
