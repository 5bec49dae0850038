/*
 * Handles the search engine picker. Choosing a different engine stores its index, title and icon
 * in preferences and refreshes the icon view, while reselecting the current one saves nothing.
 */
package com.mycompany.app.web;

import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyPopupMenu;

class WebViewActivity$130 implements MyPopupMenu.MyPopupListener {
	public final WebViewActivity activity;

	public WebViewActivity$130(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopupItemSelected(int index, String title, int iconRes) {
		// The menu reference is cleared on every selection and dismissal.
		activity.popupMenu = null;
		if (activity.iconView == null) {
			return;
		}

		if (PrefZtwo.mSearchType == index) {
			return;
		}

		PrefZtwo.mSearchType = index;
		PrefZtwo.iconTitle = title;
		PrefZtwo.iconRes = iconRes;
		PrefZtwo.save(activity.appContext);
		activity.iconView.updateEngine();
	}

	@Override
	public void onDismiss() {
		activity.popupMenu = null;
	}
}
