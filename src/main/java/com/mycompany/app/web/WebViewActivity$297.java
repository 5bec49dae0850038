/*
 * Dismiss listener for the view-source dialog. It resumes nestView, dismisses the dialog through
 * the activity, and rebuilds the cast mini control only when a media route button exists.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$297 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$297(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		if (this.activity.nestView != null) {
			this.activity.nestView.onResume();
		}
		this.activity.dismissViewSrcDialog();
		if (this.activity.mediaRouteButton != null) {
			this.activity.initCastMiniControl();
		}
	}
}
