/*
 * Apply listener that pushes the cookie settings from PrefWeb and the sync mode from PrefSync into
 * nestView, and does nothing when nestView is null.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$302 implements DialogSetFull.DialogApplyListener {
	public final WebViewActivity activity;

	public WebViewActivity$302(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onApply() {
		if (this.activity.nestView == null) {
			return;
		}
		this.activity.nestView.setWebPrefs(PrefWeb.mCookieAllow, PrefWeb.mCookieThird, PrefSync.mSyncMode);
	}
}
