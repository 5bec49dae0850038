/*
 * Handles the end of a fade-out by releasing the activity's views, cleaning it up, possibly
 * queuing the quick guide, and refreshing the news view. A fade-in end, the start callback and the
 * progress callback all do nothing.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.view.MyFadeListener;

class BarFadeListener implements MyFadeListener {

	public final WebViewActivity activity;

	public BarFadeListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFadeEnd(boolean isFadeIn) {
		if (isFadeIn) {
			return;
		}
		activity.releaseViews();
		MainUtil.cleanupActivity(activity);
		// The guide is posted to run after brightLayout2's pending work. Both flags are checked
		// again inside the Runnable because they may change before it runs.
		if (PrefZtri.mGuideQuick && activity.darkMode && activity.brightLayout2 != null) {
			activity.brightLayout2.post(new Runnable() {
				@Override
				public void run() {
					if (!PrefZtri.mGuideQuick || !activity.darkMode) {
						return;
					}
					WebViewActivity.showQuickGuide(activity);
				}
			});
		}
		activity.updateNewsView(true);
	}

	@Override
	public void onFadeProgress(boolean isTransfer, boolean isFadeIn) {
	}

	@Override
	public void onFadeStart() {
	}
}
