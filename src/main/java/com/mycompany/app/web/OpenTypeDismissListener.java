/*
 * When the open-type dialog closes, hands cleanup to the activity by calling
 * dismissOpenTypeDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class OpenTypeDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public OpenTypeDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		activity.dismissOpenTypeDialog();
	}
}
