/*
 * Seek listener that reapplies the system bar colors from the activity's dark theme color and the
 * slider progress, skipping the update while nestView is null.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;

class WebViewActivity$304 implements DialogSeekAudio.DialogSeekListener {
	public final WebViewActivity activity;

	public WebViewActivity$304(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSeek(int progress) {
		if (this.activity.nestView == null) {
			return;
		}
		this.activity.applySystemBarColors(this.activity.getDarkThemeColor(), progress);
	}
}
