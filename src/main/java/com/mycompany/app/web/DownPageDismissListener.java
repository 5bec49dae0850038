/*
 * When the page-download dialog closes, hands cleanup to the activity by calling
 * dismissDownPageDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DownPageDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public DownPageDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		activity.dismissDownPageDialog();
	}
}
