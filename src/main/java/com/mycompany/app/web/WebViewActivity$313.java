/*
 * Fade listener that ignores progress and start events and clears the activity's cover view only
 * when a fade-in ends, leaving it in place after a fade-out.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class WebViewActivity$313 implements MyFadeListener {
	public final WebViewActivity activity;

	public WebViewActivity$313(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFadeProgress(boolean fadeOut, boolean show) {
	}

	@Override
	public final void onFadeStart() {
	}

	@Override
	public final void onFadeEnd(boolean isFadeOut) {
		if (!isFadeOut) {
			this.activity.clearCoverView();
		}
	}
}
