/*
 * Thread that reports a true result for the enclosing listener's val$time to MainApp, skipping the
 * call when getApp returns null.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainApp;

class WebViewActivity$333$1$2 extends Thread {
	public final WebViewActivity$333$1 this$2;

	public WebViewActivity$333$1$2(WebViewActivity$333$1 outer) {
		this$2 = outer;
	}

	@Override
	public final void run() {
		final MainApp mainApp = MainApp.getApp(this$2.this$1.this$0.appContext);
		if (mainApp != null) {
			mainApp.notifyResult(this$2.this$1.val$time, true);
		}
	}
}
