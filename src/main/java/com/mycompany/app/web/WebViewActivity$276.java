/*
 * A worker thread collects download items into mDownItems and mDownType. On handler2 it then shows
 * them in a video list dialog, or shows a toast when the list is null or empty. The collection
 * step is retried once after any exception. The posted runnable clears downListLoading at its end,
 * whether or not a dialog was shown.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

class WebViewActivity$276 extends Thread {
	public final WebViewActivity activity;

	public WebViewActivity$276(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// one retry after a failed scan
		try {
			WebViewActivity.loadDownItems(activity);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				WebViewActivity.loadDownItems(activity);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Without handler2 no result is shown, and downListLoading is left set.
		if (activity.handler2 == null) {
			return;
		}
		activity.handler2.post(new Runnable() {
			@Override
			public final void run() {
				// Items are taken and reset to null and 0 only when a nest view exists, the
				// activity is not destroyed and no dialog is open. Otherwise they stay in
				// mDownItems.
				if (activity.nestView != null && !activity.isDestroyed && !activity.hasAnyDialog()) {
					activity.dismissVideoListDialog();
					ArrayList items = activity.mDownItems;
					int type = activity.mDownType;
					activity.mDownItems = null;
					activity.mDownType = 0;
					if (items == null || items.isEmpty()) {
						MainUtil.showToast(activity.appContext, R.string.no_down_video);
					} else {
						// When a video frame exists, it is marked pending and busy while the list
						// dialog is up.
						if (activity.videoFrame != null) {
							activity.isVideoPending = true;
							MainUtil.setVideoBusy(activity, true);
						}
						activity.videoListDialog
								= new DialogVideoList(activity, activity.currentUrl3,
								items, type, activity.adView, new WebViewActivity$277(activity));
						activity.videoListDialog.setOnDismissListener(new WebViewActivity$278(activity));
						activity.videoListDialog.show();
					}
				}
				activity.downListLoading = false;
			}
		});
	}
}
