/*
 * Dismiss listener for the Hmg dialog. It resumes the nest view if one exists, calls
 * dismissHmgDialog and clears the data cache. It re-creates the cast mini control only when a
 * media route button exists.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$275 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$275(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (activity.nestView != null) {
			activity.nestView.onResume();
		}
		activity.dismissHmgDialog();
		activity.clearDataCache();

		if (activity.mediaRouteButton != null) {
			activity.initCastMiniControl();
		}
	}
}
