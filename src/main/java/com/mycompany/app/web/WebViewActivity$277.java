/*
 * Callbacks from the video list dialog. Each action returns early when the nest view is gone or
 * the path is empty.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$277 implements DialogVideoList.VideoListListener {
	public final WebViewActivity activity;

	public WebViewActivity$277(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemDelete(String path) {
		if (activity.nestView == null) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The delete action formats the path and copies it to the clipboard as a URL. Nothing is
		// removed here.
		path = MainUtil.formatUrl(path);
		MainUtil.copyText(activity.appContext, "Copied URL", path);
	}

	@Override
	public final void onItemSave(String path, String name, boolean isText) {
		if (activity.nestView == null) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}

		// Text items open in MainTxtView, with the path and name as extras, and skip the cast and
		// preview steps.
		if (isText) {
			Intent intent = new Intent(activity.appContext, MainTxtView.class);
			intent.putExtra("EXTRA_PATH", path);
			intent.putExtra("EXTRA_NAME", name);
			activity.startActivity(intent);
			return;
		}
		// Other items go to a connected cast session starting at 0. Otherwise they open in the
		// preview dialog.
		if (activity.castSession != null && activity.castSession.isConnected()) {
			WebViewActivity.castDownloadList(activity, path, 0L, 0L);
		} else {
			WebViewActivity.showPreviewDialog(activity, path, null, true);
		}
	}

	@Override
	public final void onItemPlay(String path) {
		if (activity.nestView == null) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		activity.openMediaUrl(path);
	}
}
