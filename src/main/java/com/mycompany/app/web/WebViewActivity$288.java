/*
 * Apply listener that reloads the night mode and dark web flags from resources. applyDarkTheme
 * then compares them with the earlier values and the navigation height.
 */
package com.mycompany.app.web;

import android.content.res.Resources;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$288 implements DialogSetFull.DialogApplyListener {
	public final WebViewActivity activity;

	public WebViewActivity$288(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onApply() {
		// keep the previous values to compare after reloading them
		boolean apply = MainApp.nightMode;
		boolean safe = MainApp.isDarkWeb;
		int work = activity.getNavHeight();
		Resources res = activity.getResources();
		// isNightRes is called with true for the app night mode and with false for the web dark
		// mode.
		MainApp.nightMode = MainUtil.isNightRes(res, true);
		MainApp.isDarkWeb = MainUtil.isNightRes(res, false);
		activity.applyDarkTheme(apply, safe, work);
	}
}
