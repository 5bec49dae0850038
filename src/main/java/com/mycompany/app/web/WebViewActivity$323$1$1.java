/*
 * Worker thread that takes jsTextResult from the activity and clears the field. It cleans the text
 * and stores it as pendingText, setting isSpeechRefresh, only when it differs from the current
 * pendingText.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$323$1$1 extends Thread {
	public final WebViewActivity$323$1 this$2;

	public WebViewActivity$323$1$1(WebViewActivity$323$1 outer) {
		this$2 = outer;
	}

	@Override
	public final void run() {
		WebViewActivity activity = this$2.this$1.this$0;
		String content = activity.jsTextResult;
		activity.jsTextResult = null;
		content = MainUtil.cleanText(content);
		if (!MainUtil.isSameText(this$2.this$1.this$0.pendingText, content)) {
			WebViewActivity target = this$2.this$1.this$0;
			target.pendingText = content;
			target.isSpeechRefresh = true;
		}
	}
}
