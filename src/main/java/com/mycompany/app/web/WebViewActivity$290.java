/*
 * Apply listener for a settings dialog that follows PrefTts.ttsEnabled: when it is off, TTS is
 * shut down; when it is on, the TTS interface is added to nestView and TTS is initialized.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;

class WebViewActivity$290 implements DialogSetFull.DialogApplyListener {
	public final WebViewActivity activity;

	public WebViewActivity$290(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onApply() {
		if (!PrefTts.ttsEnabled) {
			this.activity.shutdownTts();
			return;
		}
		MainUtil.addTtsInterface(this.activity.nestView);
		// initTts runs on a new thread, so onApply returns before initialization finishes.
		new Thread() {
			@Override
			public final void run() {
				WebViewActivity.initTts(WebViewActivity$290.this.activity);
			}
		}.start();
	}
}
