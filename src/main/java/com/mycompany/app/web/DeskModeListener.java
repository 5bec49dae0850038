/*
 * Applies a desktop-mode toggle to the current tab. It closes the window dialog, sets the web
 * view's mode, stores the tab's url, title and mode both in the tab item and in the tab database,
 * switches the user agent, then reloads the page and stops speech.
 */
package com.mycompany.app.web;

import android.webkit.WebSettings;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtwo;

class DeskModeListener implements DialogSetDesk.SetDeskListener {

	public final WebViewActivity activity;

	public DeskModeListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeskMode(boolean isChecked) {
		if (activity.nestView == null) {
			return;
		}
		activity.dismissWindowDialog();
		activity.nestView.setDeskMode(isChecked);
		WebTabAdapter.WebTabItem item = activity.getTabItem2(activity.tabIndex);
		// If no tab item exists at tabIndex, only the view changes and nothing is stored.
		if (item != null) {
			item.url = activity.nestView.getUrl();
			String title = activity.getTabTitle(activity.nestView, item.url);
			item.title = title;
			item.deskMode = isChecked;
			DbBookTab.updateTab(activity.appContext, item.id, item.url, title, isChecked,
					null, PrefSync.secretMode);
		}
		// Turning desktop mode on sets a desktop agent string and refreshes cookies for
		// currentUrl3. Turning it off restores the agent chosen by PrefZtwo.agentType.
		if (isChecked) {
			WebSettings settings = activity.nestView.getSettings();
			settings.setUserAgentString(MainUtil.getDesktopUserAgent(activity.appContext));
			MainUtil.refreshCookies(activity.nestView, activity.currentUrl3);
		} else {
			activity.nestView.setUserAgent(activity.appContext, PrefZtwo.agentType);
		}
		// The reload comes after the agent change, so the page is fetched again with the new
		// agent.
		activity.nestView.reloadPage();
		activity.stopSpeech();
	}
}
