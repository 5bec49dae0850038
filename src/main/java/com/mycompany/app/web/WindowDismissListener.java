package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the window dialog closes, hands cleanup to the activity by calling dismissWindowDialog.
 */
class WindowDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public WindowDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		activity.dismissWindowDialog();
	}
}
