/*
 * Stores the page language returned by WebViewActivity$323 in jsTextResult and starts
 * WebViewActivity$323$1$1 with it.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * The page language from WebViewActivity$323; a worker thread takes it over.
 */
class WebViewActivity$323$1 implements ValueCallback<String> {
	public final WebViewActivity$323 this$1;

	public WebViewActivity$323$1(WebViewActivity$323 outer) {
		this$1 = outer;
	}

	@Override
	public final void onReceiveValue(String value) {
		WebViewActivity activity = this$1.this$0;
		// With no language, pending text is dropped and isSpeechRefresh is set, but only when text
		// was pending.
		if (TextUtils.isEmpty(value)) {
			if (!TextUtils.isEmpty(activity.pendingText)) {
				activity.pendingText = null;
				activity.isSpeechRefresh = true;
			}
			return;
		}
		activity.jsTextResult = value;
		new WebViewActivity$323$1$1(this).start();
	}
}
