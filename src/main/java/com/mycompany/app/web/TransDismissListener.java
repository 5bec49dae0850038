package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the trans dialog however it is dismissed.
 */
class TransDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public TransDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		activity.dismissTransDialog();
	}
}
