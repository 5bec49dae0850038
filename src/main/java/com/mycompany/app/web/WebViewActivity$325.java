/*
 * Runnable that builds the TTS overlay view once. It returns if ttsView already exists or
 * brightLayout2 is missing; otherwise it adds a hidden WebTtsView, whose click stops speech, to
 * that layout.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.wview.WebTtsView;

class WebViewActivity$325 implements Runnable {
	public final WebViewActivity activity;

	public WebViewActivity$325(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.ttsView != null || this.activity.brightLayout2 == null) {
			return;
		}
		// Exceptions from creating or adding the view are printed and swallowed, so the runnable
		// never throws to its caller.
		try {
			this.activity.ttsView = new WebTtsView(this.activity.appContext);
			this.activity.ttsView.initView();
			this.activity.ttsView.setVisibility(View.GONE);
			this.activity.ttsView.setTtsListener(new WebTtsView.TtsListener() {

				@Override
				public final void onViewClick() {
					WebViewActivity$325.this.activity.stopSpeech();
				}
			});
			this.activity.brightLayout2.addView(this.activity.ttsView, MainApp.layoutSize, MainApp.layoutSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
