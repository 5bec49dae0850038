/*
 * Listener for a WebReadTask's outcome. On completion it loads the returned pageDesc HTML into
 * nestView. On completion or cancel it cancels the activity's readTask and clears it. Errors are
 * ignored.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainReadAdapter;

import java.util.List;

class WebViewActivity$295 implements WebReadTask.WebReadListener {
	public final WebViewActivity activity;

	public WebViewActivity$295(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReadComplete(String pageUrl, String pageTitle, String pageDesc, List<MainReadAdapter.ReadItem> itemList) {
		if (this.activity.nestView != null) {
			// pageUrl serves as both the base URL, against which relative links in pageDesc
			// resolve, and the history URL.
			this.activity.nestView.loadDataWithBaseURL(pageUrl, pageDesc, "text/html; charset=utf-8", "UTF-8", pageUrl);
		}
		if (this.activity.readTask != null) {
			this.activity.readTask.cancelTask();
			this.activity.readTask = null;
		}
	}

	@Override
	public final void onReadCancel() {
		if (this.activity.readTask != null) {
			this.activity.readTask.cancelTask();
			this.activity.readTask = null;
		}
	}

	@Override
	public final void onReadError(String pageUrl) {
	}
}
