package com.mycompany.app.web;

import com.mycompany.app.main.MainApp;

class WebViewActivity$333$1$1 extends Thread {
	public final WebViewActivity$333$1 this$2;

	public WebViewActivity$333$1$1(WebViewActivity$333$1 outer) {
		this$2 = outer;
	}

	@Override
	public final void run() {
		// Reports a false result with val$time; skipped when no app instance exists.
		final MainApp mainApp = MainApp.getApp(this$2.this$1.this$0.appContext);
		if (mainApp != null) {
			mainApp.notifyResult(this$2.this$1.val$time, false);
		}
	}
}
