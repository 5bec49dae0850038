/*
 * Receives the video frame's callbacks and forwards them to the activity. On Android 11 and later,
 * fullscreen updates the system UI and the picture-in-picture bounds. Hide closes the frame, and
 * menu closes it and reopens it through the application object around a recreated web view. Back
 * either shows a dialog or starts a download, depending on a preference flag.
 */
package com.mycompany.app.web;

import android.os.Build;
import android.view.View;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;

class WebViewActivity$124 implements WebVideoFrame.VideoFrameListener {
	public final WebViewActivity activity;

	public WebViewActivity$124(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoFrameReady() {
		// Ignored if the frame is already gone.
		if (activity.videoFrame == null) {
			return;
		}

		activity.downloadState = 3;
	}

	@Override
	public void onVideoFrameFullscreen() {
		if (activity.videoFrame == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			MainUtil.setSystemUi(activity.getWindow(), activity.isFullScreen,
					activity.isNavBarDark, false, true);
			activity.updatePipBounds(activity.getDarkThemeColor());
		}
	}

	@Override
	public void onVideoFrameHide() {
		activity.closeVideoFrame(false);
	}

	@Override
	public void onVideoFrameMenu(View anchor, boolean isVideo, int mode) {
		URLUtil.isNetworkUrl(null);
		// Modes 1 and 2 set split mode only while a nest view exists; mode 2 first applies the
		// layout change.
		boolean isSplitMode = false;
		if (activity.nestView != null) {
			switch (mode) {
				case 2:
					activity.applyYoutubeLayout(true, true);
					// falls through
				case 1:
					isSplitMode = true;
					break;
			}
		}
		activity.closeVideoFrame(true);
		MainApp mainApp = MainApp.getApp(activity.getApplicationContext());
		if (mainApp != null) {
			mainApp.openVideoFrame(activity.recreateWebView(null, false),
					anchor, isVideo, mode, isSplitMode, null);
		}
	}

	@Override
	public void onVideoFrameBack() {
		if (PrefRead.mGuideDown) {
			activity.showRightDialog();
		} else {
			activity.downloadVideo();
		}
	}
}
