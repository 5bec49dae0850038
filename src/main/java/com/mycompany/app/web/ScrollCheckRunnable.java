/*
 * Checks whether the cover still matches the page. It clears the cover if the cover or web view is
 * gone, and captures again if the scroll range differs from contentScroll. Otherwise it shows the
 * cover after 200 ms.
 */
package com.mycompany.app.web;

class ScrollCheckRunnable implements Runnable {

	public final WebViewActivity activity;

	public ScrollCheckRunnable(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.coverView == null || activity.nestView == null) {
			activity.clearCoverView();
		} else if (activity.contentScroll != activity.nestView.computeVerticalScrollRange()) {
			WebViewActivity.refreshCoverView(activity);
		} else {
			activity.nestView.postDelayed(new Runnable() {
				@Override
				public void run() {
					WebViewActivity.setCoverShown(activity, true);
				}
			}, 200);
		}
	}
}
