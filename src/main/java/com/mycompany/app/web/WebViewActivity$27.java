/*
 * Touch listener on the web coordinator that decides whether a gesture drives the swipe-to-refresh
 * view.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyWebCoord;

class WebViewActivity$27 implements MyWebCoord.MyTouchListener {
	public final WebViewActivity activity;

	public WebViewActivity$27(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(int action, float startX, float startY) {
		if (activity.swipeBlocked) {
			return false;
		}

		if (activity.swipeRefresh == null) {
			return false;
		}

		// A non-zero app bar offset or any open dialog ends a drag with finishDrag(0f) and lets
		// the touch pass. The same happens when the nest view can handle the touch itself.
		if (activity.appBarOffset != 0 || activity.hasAnyDialog()) {
			activity.swipeRefresh.finishDrag(0f);
			return false;
		}

		if (activity.nestView != null && activity.nestView.canHandleTouch()) {
			activity.swipeRefresh.finishDrag(0f);
			return false;
		}

		// Only when every check above passes does swipeRefresh get the event and decide whether to
		// consume it.
		return activity.swipeRefresh.handleTouch(action, startX, startY);
	}
}
