/*
 * Apply listener for the full-screen settings dialog. It acts only where a preference differs from
 * the activity's current state.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$286 implements DialogSetFull.DialogApplyListener {
	public final WebViewActivity activity;

	public WebViewActivity$286(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onApply() {
		// System bars are updated only when the status or navigation setting changed, for example
		// mHideStatus true while isFullScreen is false.
		if (PrefWeb.mHideStatus != activity.isFullScreen
				|| PrefWeb.mHideNavi != activity.isNavBarDark) {
			activity.updateSystemBars(PrefWeb.mHideStatus, PrefWeb.mHideNavi, false);
		}
		// The layout is refreshed with the dark and light theme colours only when the pause-layout
		// or orientation-lock setting changed.
		if (PrefWeb.pauseLayout != activity.isPaused2
				|| PrefWeb.lockOrientation != activity.isOrientationLocked) {
			activity.refreshPrefLayout(activity.getDarkThemeColor(), activity.getLightThemeColor());
		}
	}
}
