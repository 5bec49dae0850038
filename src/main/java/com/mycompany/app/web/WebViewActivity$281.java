package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

/**
 * Keeps the link URL for the set-down dialog and bookmarks, where the other preview listener
 * passes null.
 */
class WebViewActivity$281 implements DialogPreview.PreviewListener {
	public final WebViewActivity activity;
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
		activity.dismissPreImageDialog();
		activity.dismissUrlLinkDialog();
		activity.openImagePreview(path, false);
	}

	@Override
	public final void onSetDown(String path, String name) {
		activity.dismissPreImageDialog();
		activity.dismissUrlLinkDialog();
		activity.showSetDownDialog(path, url, name);
	}

	@Override
	public final void onDownUrl(String name) {
		// Unlike the other callbacks, this keeps the link dialog open and only updates its state.
		activity.dismissPreImageDialog();
		if (activity.urlLinkDialog != null) {
			activity.urlLinkDialog.updateState(true);
		}
	}

	@Override
	public final void onBookmark(String path) {
		activity.dismissPreImageDialog();
		activity.dismissUrlLinkDialog();
		activity.isBookmarkAdded = MainUtil.addBookmark(activity, path, url);
	}
}
