/*
 * Runnable that reads the live page HTML from nestView through evaluateJavascript and hands it to
 * the activity's readTask.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class WebViewActivity$296 implements Runnable {
	public final WebViewActivity activity;

	public WebViewActivity$296(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.nestView == null) {
			return;
		}
		this.activity.nestView.evaluateJavascript("document.documentElement.innerHTML", new ValueCallback() {
			@Override
			public final void onReceiveValue(Object value) {
				// The script result arrives later as a JSON-encoded string, with quotes and
				// escapes included, so readTask is checked again at that point.
				String html = (String) value;
				if (WebViewActivity$296.this.activity.readTask != null) {
					WebViewActivity$296.this.activity.readTask.setHtml(html);
				}
			}
		});
	}
}
