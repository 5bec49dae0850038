/*
 * Preview dialog listener for download entries that sends copy, full view, download, bookmark,
 * open and share actions back to the activity. Most actions first hide the scroll navigation and
 * call refreshAll.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$279 implements DialogPreview.PreviewListener {
	public final WebViewActivity activity;

	public WebViewActivity$279(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCopy(String path) {
		MainUtil.copyText(activity.appContext, "Copied URL", path);
	}

	@Override
	public final void onFull(String path, long seek, long leng, boolean isImage) {
		activity.hideScrollNavi();
		activity.refreshAll();
		// With a connected cast session, the item is cast from seek for leng. Otherwise images
		// open in the image preview and other media play locally with leng.
		if (activity.castSession != null && activity.castSession.isConnected()) {
			WebViewActivity.castDownloadList(activity, path, seek, leng);
			return;
		}
		if (isImage) {
			activity.openImagePreview(path, false);
		} else {
			WebViewActivity.playVideo(activity, path, leng);
		}
	}

	public final void onSetDown(String path, String name) {
		activity.hideScrollNavi();
		activity.refreshAll();
		// A null URL is passed alongside the path and name.
		activity.showSetDownDialog(path, null, name);
	}

	public final void onDownUrl(String name) {
		// While isRefreshing is set, the name is opened directly as a media URL and the download
		// dialog is not touched.
		if (activity.isRefreshing) {
			activity.openMediaUrl(name);
			return;
		}
		activity.hideScrollNavi();
		// restore the pending item in the download dialog
		if (activity.downUrlDialog != null) {
			// Only one stashed item is restored, checked in this order: download item, then m3u8
			// item, then face item. Its field is nulled before it is re-applied, and
			// updateView(false) redraws the dialog.
			MainDownAdapter.DownListItem downItem = activity.downUrlDialog.downItem;
			if (downItem != null) {
				activity.downUrlDialog.downItem = null;
				activity.downUrlDialog.subtitle = downItem.subtitle;
				activity.downUrlDialog.setTitle(downItem.title);
				activity.downUrlDialog.updateView(false);
			} else {
				MainDownSvc.M3u8Item m3u8Item = activity.downUrlDialog.m3u8Item;
				if (m3u8Item != null) {
					activity.downUrlDialog.m3u8Item = null;
					activity.downUrlDialog.setM3u8Item(m3u8Item);
					activity.downUrlDialog.updateView(false);
				} else {
					WebViewActivity.FaceItem faceItem = activity.downUrlDialog.faceItem;
					if (faceItem != null) {
						activity.downUrlDialog.faceItem = null;
						activity.downUrlDialog.setFaceItem(faceItem);
						activity.downUrlDialog.updateView(false);
					}
				}
			}
		}
	}

	public final void onBookmark(String path) {
		activity.hideScrollNavi();
		activity.refreshAll();
		// The result of addBookmark is kept in isBookmarkAdded.
		activity.isBookmarkAdded = MainUtil.addBookmark(activity, path, null);
	}

	/** The preview's download button: the set-down dialog, with the name taken from the URL. */
	@Override
	public final void onDown(String url) {
		onSetDown(url, null);
	}

	@Override
	public final void onOther(String path, String type) {
		MainUtil.openFile(activity, path, type, true, false);
	}

	@Override
	public final void onShare(String path) {
		MainUtil.shareText(activity, path, null);
	}
}
