/*
 * Runnable that removes newsView from brightLayout2 when both exist and then clears the field, so
 * a later creation run can build a new one.
 */
package com.mycompany.app.web;

class WebViewActivity$332 implements Runnable {
	public final WebViewActivity activity;

	public WebViewActivity$332(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.newsView == null) {
			return;
		}
		if (this.activity.brightLayout2 != null) {
			this.activity.brightLayout2.removeView(this.activity.newsView);
		}
		this.activity.newsView = null;
	}
}
