/*
 * Acts on the dialog's apply button according to PrefAlbum.transType. Type 0 loads lastTitle, or
 * else the clipboard text. Type 4 checks the bookmark state. Types 1 to 3 build a translation
 * service URL around the encoded page URL and open it through loadWebFrame. Blank pages and file
 * pages are rejected with a toast before the dialog closes.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;

import util.PrefixUtil;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

class TranslateApplyListener implements DialogSetFull.DialogApplyListener {

	public final WebViewActivity activity;

	public TranslateApplyListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApply() {
		if (activity.nestView == null) {
			return;
		}
		String url = activity.nestView.getUrl();
		if (PrefAlbum.transType != 0 && !TextUtils.isEmpty(url) &&
				url.startsWith("file:///") &&
				!TextUtils.isEmpty(activity.nestView.getFileUrl())) {
			url = activity.nestView.getFileUrl();
		}
		if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
			MainUtil.showToast(activity.appContext, R.string.blank_page);
			return;
		} else if (url.startsWith("file:///")) {
			MainUtil.showToast(activity.appContext, R.string.not_supported_page);
			return;
		}
		activity.dismissTransDialog();
		if (PrefAlbum.transType == 0) {
			MainUtil.showToast(activity.appContext, R.string.waiting);
			if (!TextUtils.isEmpty(activity.lastTitle)) {
				if (activity.nestView != null) {
					// isAddrBarHidden stays true for one second after the load is requested, then
					// a delayed Runnable resets it.
					activity.isAddrBarHidden = true;
					activity.nestView.postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.isAddrBarHidden = false;
						}
					}, 1000);
				}
				MainUtil.loadUrl(activity.nestView, activity.lastTitle, true);
			} else {
				// The clipboard is read on a worker thread, and the load is posted back with
				// runOnUiThread. Empty clipboard text does nothing.
				new Thread() {
					@Override
					public void run() {
						final String copyText = MainUtil.getClipboardText();
						if (TextUtils.isEmpty(copyText)) {
							return;
						}
						if (activity.nestView != null) {
							activity.isAddrBarHidden = true;
							activity.nestView.postDelayed(new Runnable() {
								@Override
								public void run() {
									activity.isAddrBarHidden = false;
								}
							}, 1000);
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MainUtil.loadUrl(activity.nestView, copyText, true);
							}
						});
					}
				}.start();
			}
			return;
		} else if (PrefAlbum.transType == 4) {
			// The result of the bookmark check is stored in isBookmarkAdded, and nothing is
			// loaded.
			activity.isBookmarkAdded = MainUtil.checkBookmark(activity, url, true);
			return;
		}
		// The page's full url is passed to the service, encoded as one parameter value.
		String host = Uri.encode(url);
		String translateLocale = null;
		Locale locale = Locale.getDefault();
		if (locale != null) {
			translateLocale = locale.getLanguage();
			// Only Chinese gets the country appended. For example, a zh_TW locale gives "zh-TW",
			// while en_US gives just "en".
			if ("zh".equals(translateLocale)) {
				translateLocale = PrefixUtil.newBuilder(translateLocale, "-")
						.append(locale.getCountry()).toString();
			}
		}
		// With no language, type 3 gets an empty target and the other types get "auto".
		if (TextUtils.isEmpty(translateLocale)) {
			if (PrefAlbum.transType == 3) {
				translateLocale = "";
			} else {
				translateLocale = "auto";
			}
		}
		StringBuilder transUrl = new StringBuilder();
		if (PrefAlbum.transType == 1) {
			PrefixUtil.appendAll(transUrl,
					"https://translate.google.com/translate?&sl=auto&tl=",
					translateLocale,
					"&u=",
					host
			);
		} else if (PrefAlbum.transType == 2) {
			// Type 2 maps zh-CN to "zh" and zh-TW to "cht", and passes other codes through
			// unchanged. It then appends fixed source and render parameters.
			PrefixUtil.appendAll(transUrl,
					"http://fanyi.baidu.com/transpage?query=",
					host,
					"&from=auto&to=",
					"zh-CN".equals(translateLocale)
							? "zh"
							: "zh-TW".equals(translateLocale)
							? "cht"
							: translateLocale
			);
			transUrl.append("&source=url&render=1");
		} else if (PrefAlbum.transType == 3) {
			// Type 3 maps zh-CN to zh-Hans and zh-TW to zh-Hant.
			String loc = translateLocale;
			if ("zh-CN".equals(loc)) {
				loc = "zh-Hans";
			} else if ("zh-TW".equals(loc)) {
				loc = "zh-Hant";
			}
			PrefixUtil.appendAll(transUrl,
					"https://www.translatetheweb.com/?ref=TVert&from=&to=",
					loc,
					"&a=",
					host
			);
		}
		// For any transType other than 1 to 3, transUrl is still empty at this point.
		final String translateUrl = transUrl.toString();
		activity.loadWebFrame(null, translateUrl, true, PrefTts.tabBackground);
	}
}
