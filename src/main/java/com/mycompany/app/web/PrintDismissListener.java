/*
 * When the print dialog closes, hands cleanup to the activity by calling dismissPrintDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class PrintDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public PrintDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		activity.dismissPrintDialog();
	}
}
