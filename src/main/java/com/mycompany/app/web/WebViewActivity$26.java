/*
 * Worker thread that, when a nest view exists, passes the current URL and page host to it as page
 * state, with the flag true.
 */
package com.mycompany.app.web;

class WebViewActivity$26 extends Thread {
	public final WebViewActivity activity;

	public WebViewActivity$26(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.nestView != null) {
			activity.nestView.setPageState(activity.currentUrl3, activity.pageHost, true);
		}
	}
}
