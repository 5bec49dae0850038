/*
 * Checks on a background thread whether the URL in pendingUrl3 is an ad popup. Then, on the
 * handler thread, it consumes that URL and either shows the blocked snackbar or loads it in a web
 * frame.
 */
package com.mycompany.app.web;

import android.os.Handler;

import com.mycompany.app.pref.PrefTts;

class WebViewActivity$127 extends Thread {
	public final WebViewActivity activity;

	public WebViewActivity$127(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final boolean isAd = WebClean.getInstance()
				.shouldBlockPopup(activity.pageHost, activity.pendingUrl3);
		Handler handler = activity.handler2;
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				String pendingUrl = activity.pendingUrl3;
				activity.pendingUrl3 = null;
				if (isAd) {
					activity.showBlockedPopSnack(pendingUrl);
					return;
				}

				// isFullRequest is true only for the duration of this load call.
				activity.isFullRequest = true;
				activity.loadWebFrame(null,
						pendingUrl, false, PrefTts.tabBackground);
				activity.isFullRequest = false;
				if (activity.isMultiTab && activity.nestFrame != null) {
					activity.nestFrame.setExternal(true);
				}
			}
		});
	}
}
