/*
 * A worker thread reloads the tab list, then posts to the web coordinator's UI queue, where a
 * fresh nest view and frame are built for the current tab, placed in the page and loaded. The
 * posted runnable reads currentUrl3, currentGroup, blockedUrls and pendingTag from the activity.
 * It clears currentUrl3, currentGroup and blockedUrls once they are used, so those fields must be
 * set before the thread starts.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$251 extends Thread {
	public final WebViewActivity activity;

	public WebViewActivity$251(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.reloadTabs(true);
		// webCoord is checked before posting and again inside the runnable, since it may have been
		// cleared by the time the UI queue runs it.
		if (activity.webCoord == null) {
			return;
		}
		activity.webCoord.post(new Runnable() {
			@Override
			public final void run() {
				if (activity.webCoord == null) {
					return;
				}
				String tag = activity.pendingTag;
				activity.pendingTag = tag;
				activity.isLocalFile = MainUtil.isLocalFileUrl(activity.currentUrl3);
				activity.nestView = new WebNestView(activity);
				activity.nestView.setDeskMode(activity.deskMode);
				activity.nestFrame = new WebNestFrame(activity.appContext);
				activity.nestFrame.applyDarkColor("file:///android_asset/shortcut.html".equals(activity.currentUrl3));
				activity.addPageView(activity.nestFrame, activity.nestView, 0);
				activity.nestFrame.setLayoutParams(activity.createWebLayoutParams(activity.nestFrame));
				activity.updateScrollBarPosition();
				activity.setupWebView(activity.nestFrame, activity.nestView, 0);
				// The new frame is stored on the tab item at tabIndex. If there is no item, this
				// step is skipped and the URL below comes from currentUrl3 alone.
				WebTabAdapter.WebTabItem item = activity.getTabItem2(activity.tabIndex);
				if (item != null) {
					item.frame = activity.nestFrame;
				}
				activity.updateNestFrames();
				// Blocked URLs are given to the new frame once and then nulled, so a later rebuild
				// does not apply them again.
				if (activity.blockedUrls != null) {
					activity.nestFrame.setPageList(activity.blockedUrls);
					activity.blockedUrls = null;
				}
				// Resolved before currentUrl3 is cleared on the next line, which this call reads;
				// without one the tab shown loads its own page.
				String loadUrl = activity.nestView.getLoadUrl(TextUtils.isEmpty(activity.currentUrl3)
						&& item != null ? item.url : activity.currentUrl3, false);
				activity.currentUrl3 = null;
				activity.darkMode = false;
				activity.loadUrl(loadUrl, false);
				// With a group name, the page loads into that group. Otherwise pendingTag is kept
				// as fallbackUrl and attached to the loaded URL as its page tag.
				if (!TextUtils.isEmpty(activity.currentGroup)) {
					activity.nestView.startLoad(loadUrl, activity.currentGroup);
				} else {
					activity.fallbackUrl = tag;
					activity.nestView.setPageTag(loadUrl, tag);
				}
				activity.currentGroup = null;
				activity.applyShareUrl(activity.getShareUrl());
				activity.updateBarIcons();
				activity.refreshTabBar(2, true);
				activity.historyNavPending = false;
			}
		});
	}
}
