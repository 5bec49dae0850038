/*
 * When the capture dialog closes, resumes the web view if one exists and then calls the activity's
 * dismissCaptureDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class CaptureDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public CaptureDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (activity.nestView != null) {
			activity.nestView.onResume();
		}
		activity.dismissCaptureDialog();
	}
}
