/*
 * Seek listener that rebuilds or removes the zoom view according to PrefZtri.zoomMode on each
 * change. The seek value itself is not used.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.pref.PrefZtri;

class WebViewActivity$284 implements DialogSeekAudio.DialogSeekListener {
	public final WebViewActivity activity;

	public WebViewActivity$284(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSeek(int seek) {
		if (activity.nestView == null) {
			return;
		}
		// In zoom mode the view is created if needed, reset, and updateZoom runs. Otherwise any
		// zoom view is detached from brightLayout2, if it exists, and dropped.
		if (PrefZtri.zoomMode) {
			activity.initZoomView();
			if (activity.zoomView != null) {
				activity.zoomView.resetView();
			}
			WebViewActivity.updateZoom(activity, false);
		} else {
			if (activity.zoomView != null) {
				if (activity.brightLayout2 != null) {
					activity.brightLayout2.removeView(activity.zoomView);
				}
				activity.zoomView = null;
			}
		}
	}
}
