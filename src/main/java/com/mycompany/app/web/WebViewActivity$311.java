/*
 * Thread that applies the activity's lastTitle2 to nestView through MainUtil.applyTitle with
 * false, reading both fields when it runs rather than when it is built.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$311 extends Thread {
	public final WebViewActivity activity;

	public WebViewActivity$311(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainUtil.applyTitle(this.activity.nestView, this.activity.lastTitle2, false);
	}
}
