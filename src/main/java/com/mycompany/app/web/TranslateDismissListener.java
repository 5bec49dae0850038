package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the translate dialog closes, hands cleanup to the activity by calling
 * dismissTranslateDialog.
 */
class TranslateDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public TranslateDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		activity.dismissTranslateDialog();
	}
}
