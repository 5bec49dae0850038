/*
 * Handles a tab bar menu for one tab. Its actions close the other tabs of the tab's group, keep
 * only the tab, close all tabs, load the tab, open its URL as a new tab, copy its URL, bookmark it
 * or open it in an app. startIndex and tabIndex are fixed when the listener is built and are used
 * against the activity's tab list at click time.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookTabList;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;

import java.util.ArrayList;
import java.util.List;

class WebViewActivity$133 implements PopupMenu.OnMenuItemClickListener {
	public final WebViewActivity activity;
	/**
	 * startIndex is where the scan over the group begins; tabIndex is the tab the menu acts on.
	 */
	public final int startIndex;
	public final int tabIndex;

	public WebViewActivity$133(WebViewActivity activity, int startIndex, int tabIndex) {
		this.activity = activity;
		this.startIndex = startIndex;
		this.tabIndex = tabIndex;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.dismissMenuDialogs();
		int itemId = item.getItemId();
		if (itemId == 0) {
			// close the other tabs of the same group
			WebViewActivity.resetTabBarState(activity);
			List<WebTabAdapter.WebTabItem> tabItems = activity.tabItems;
			// The index is checked against the list's current size at click time; an ungrouped tab
			// (groupId 0) has no group to close.
			if (tabItems == null || tabIndex < 0) {
				return true;
			}
			int tabSize = tabItems.size();
			if (tabIndex >= tabSize) {
				return true;
			}
			WebTabAdapter.WebTabItem tabItem = activity.tabItems.get(tabIndex);
			if (tabItem == null || tabItem.groupId == 0) {
				return true;
			}
			long groupId = tabItem.groupId;
			long itemId2 = tabItem.id;
			synchronized (activity.tabLock) {
				ArrayList<WebTabAdapter.WebTabItem> tempTabs = new ArrayList<>();
				// Tabs are collected from startIndex up to the first tab of another group,
				// skipping the chosen tab and null entries. Their frames are detached from the
				// layout and emptied before the records are deleted.
				for (int i = startIndex; i < tabSize; ++i) {
					WebTabAdapter.WebTabItem compTab = activity.tabItems.get(i);
					if (compTab == null || compTab.id == itemId2) continue;
					if (compTab.groupId != groupId) break;
					if (compTab.frame != null) {
						activity.webCoord.removeView(compTab.frame);
						compTab.frame.removeAllPages(null);
					}
					tempTabs.add(compTab);
				}
				if (tempTabs.isEmpty()) {
					return true;
				}
				DbBookTabList.deleteTabs(activity.appContext, tempTabs);
				int subIndex = 0;
				// The current index shifts left by the number of removed tabs at or before it:
				// with activity.tabIndex 5 and removed positions 2, 3 and 7, subIndex is 2 and the
				// index becomes 3.
				for (WebTabAdapter.WebTabItem overTab : tempTabs) {
					if (activity.tabItems == null || activity.tabItems.isEmpty()) {
						break;
					}
					activity.tabItems.remove(overTab);
					if (overTab.position <= activity.tabIndex) {
						++subIndex;
					}
				}
				activity.tabIndex -= subIndex;
				activity.updateTabIndex(true);
				activity.saveTabOrder(activity.tabItems);
			}
			// If the list ends up empty a new-tab page is loaded so there is still a page to show.
			if (activity.tabItems.size() == 0) {
				activity.loadWebFrame(null, WebViewActivity.getNewTabUrl(activity.currentUrl3),
						false, false);
			} else {
				activity.refreshTabViews();
			}
			activity.refreshTabBar(2, true);
		} else if (itemId == 1) {
			WebViewActivity.resetTabBarState(activity);
			activity.keepOnlyTab(tabIndex);
		} else if (itemId == 2) {
			WebViewActivity.resetTabBarState(activity);
			activity.closeAllTabs(false);
		} else if (itemId == 3) {
			if (activity.tabBarAdapter == null) {
				return true;
			}
			if (activity.tabBarSubView != null) {
				activity.tabBarSubView.dismiss();
			}
			// Item 3 makes this tab current and then reloads its URL in a web frame; item 4 opens
			// the same URL as a new tab.
			activity.tabIndex = tabIndex;
			String tabTitle = activity.tabBarAdapter.getUrl(tabIndex);
			activity.loadWebFrame(null, tabTitle, true, PrefTts.tabBackground);
		} else if (itemId == 4) {
			if (activity.tabBarAdapter == null) {
				return true;
			}
			if (activity.tabBarSubView != null) {
				activity.tabBarSubView.dismiss();
			}
			String tabUrl = activity.tabBarAdapter.getUrl(tabIndex);
			activity.addTab(tabUrl);
		} else if (itemId == 5) {
			if (activity.tabBarAdapter == null) {
				return true;
			}
			String tabUrl = activity.tabBarAdapter.getUrl(tabIndex);
			MainUtil.copyText(activity.appContext, "Copied URL", tabUrl);
		} else if (itemId == 6) {
			if (activity.tabBarAdapter == null) {
				return true;
			}
			WebTabAdapter.WebTabItem tabItem = activity.tabBarAdapter.getItem(tabIndex);
			if (tabItem == null) {
				return true;
			}
			WebViewActivity.resetTabBarState(activity);
			String finalTitle = WebViewActivity.getTabTitle(activity.appContext, tabItem);
			// isBookmarkAdded records what the bookmark call returned.
			activity.isBookmarkAdded = MainUtil.addBookmark(activity, tabItem.url, finalTitle);
		} else if (itemId == 7) {
			if (activity.tabBarAdapter == null) {
				return true;
			}
			if (activity.tabBarSubView != null) {
				activity.tabBarSubView.dismiss();
			}
			String openUrl = activity.tabBarAdapter.getUrl(tabIndex);
			if (!TextUtils.isEmpty(openUrl)
					&& openUrl.startsWith("file:///")
					&& !TextUtils.isEmpty(activity.nestView.getFileUrl())) {
				openUrl = activity.nestView.getFileUrl();
			}
			activity.showOpenAppDialog(openUrl);
		}
		return true;
	}
}
