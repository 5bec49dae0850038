/*
 * Preview listener for an image opened from the URL link dialog. Most actions close the preview
 * and link dialogs before acting. The URL given at construction travels with the path when setting
 * a download or adding a bookmark.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$281 implements DialogPreview.PreviewListener {
	public final WebViewActivity activity;
	/**
	 * Link URL the preview came from. onSetDown and onBookmark pass it on, while onDown's
	 * parameter of the same name hides it.
	 */
	public final String url;

	public WebViewActivity$281(WebViewActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onCopy(String path) {
		MainUtil.copyText(activity.appContext, "Copied URL", path);
	}

	@Override
	public final void onFull(String path, long seek, long leng, boolean isImage) {
		// Both dialogs close before the image preview opens, so only the image viewer stays on
		// screen.
		activity.dismissPreImageDialog();
		activity.dismissUrlLinkDialog();
		activity.openImagePreview(path, false);
	}

	public final void onSetDown(String path, String name) {
		activity.dismissPreImageDialog();
		activity.dismissUrlLinkDialog();
		activity.showSetDownDialog(path, url, name);
	}

	/**
	 * Only the preview closes here. The link dialog, if still open, is told to update its state
	 * with true.
	 */
	public final void onDownUrl(String name) {
		activity.dismissPreImageDialog();
		if (activity.urlLinkDialog != null) {
			activity.urlLinkDialog.updateState(true);
		}
	}

	public final void onBookmark(String path) {
		activity.dismissPreImageDialog();
		activity.dismissUrlLinkDialog();
		// The result of addBookmark, made with the link URL, is kept in isBookmarkAdded.
		activity.isBookmarkAdded = MainUtil.addBookmark(activity, path, url);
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
