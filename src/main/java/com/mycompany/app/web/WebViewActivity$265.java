/*
 * Listener for the image-load dialog of the Emg load. Each action first clears the Emg load state
 * and dismisses that dialog. It then either opens the chosen URL in the web frame, with
 * PrefTts.autoRead, or marks the album as opened.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefTts;

import java.util.List;

class WebViewActivity$265 implements DialogLoadImg.LoadImgListener {
	public final WebViewActivity activity;

	public WebViewActivity$265(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onImageList(String url, final List<String> headers) {
		return false;
	}

	@Override
	public final void onLoadUrl(String url) {
		WebViewActivity.clearEmgLoad(activity);
		activity.dismissLoadEmgDialog();

		activity.loadWebFrame(null, url, true, PrefTts.autoRead);
	}

	@Override
	public final void onViewImage() {
		WebViewActivity.clearEmgLoad(activity);
		activity.dismissLoadEmgDialog();

		activity.isAlbumOpened = true;
		// A native ad is loaded only once mShowAdsCnt reaches 50 (49 skips it) and only for hosts
		// MainUtil does not exclude. albumApplied records that the ad was requested.
		if (PrefMain.mShowAdsCnt >= 50
				&& !MainUtil.isExcludedHost(activity.pageHost)) {
			activity.albumApplied = true;
			activity.loadNativeAd();
		}
	}
}
