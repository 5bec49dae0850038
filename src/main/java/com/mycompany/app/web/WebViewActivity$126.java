/*
 * Classifies a pending popup URL on a background thread and posts the result to handler2 for the
 * UI work. run takes and clears activity.pendingUrl, asks createPopItem for a PopItem, and hands
 * it over through activity.pendingPopItem. On the handler thread the item's index picks the
 * action: loading into a web frame, a blocked snackbar, a PDF download, a popup menu, an app link
 * or an image preview. A null item, which also results when there is no URL, destroys the extra
 * web view.
 */
package com.mycompany.app.web;

import android.os.Handler;
import android.text.TextUtils;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Locale;

class WebViewActivity$126 extends Thread {
	public final WebViewActivity activity;

	public WebViewActivity$126(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String pendingUrl = activity.pendingUrl;
		WebViewActivity.PopItem popItem = null;
		activity.pendingUrl = null;
		if (!TextUtils.isEmpty(pendingUrl)) {
			if (pendingUrl.startsWith("http") && !pendingUrl.startsWith("://", 4)
					&& !pendingUrl.startsWith("s://", 4)) {
				try {
					pendingUrl = URLDecoder.decode(pendingUrl, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			popItem = createPopItem(pendingUrl);
		}
		activity.pendingPopItem = popItem;
		// With no handler the item stays in pendingPopItem and no UI step runs.
		Handler handler = activity.handler2;
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				WebViewActivity.PopItem popItem = activity.pendingPopItem;
				activity.pendingPopItem = null;
				if (popItem == null) {
					activity.destroyExtraWebView();
					return;
				}
				int index = popItem.index;
				String pendingUrl = popItem.title;
				String reqUrl = popItem.url;

				if (index == 3) {
					if (activity.extraWebView != null) {
						activity.extraWebView.setOpenerUrl(pendingUrl, activity.currentUrl3);
					}
					// If the load reports failure the extra web view is destroyed.
					if (!activity.loadWebFrame(null, pendingUrl, true, PrefTts.tabBackground)) {
						activity.destroyExtraWebView();
					}
				} else if (index == 4) {
					activity.showBlockedPopSnack(pendingUrl);
				} else if (index == 5) {
					activity.destroyExtraWebView();
					activity.startDownload(pendingUrl, null, "application/pdf",
							0L, 2, null, false);
				} else if (index == 8) {
					activity.showPopupMenu(pendingUrl, true, false);
				} else if (index == 9) {
					activity.destroyExtraWebView();
					// Here url holds the popup's own host, as set by createPopItem.
					if (MainUtil.isSpecialHost(reqUrl)) {
						activity.loadUrl2(pendingUrl, activity.currentUrl3);
					} else {
						activity.markFirstResume(true);
					}
				} else if (index == 10) {
					activity.destroyExtraWebView();
					if (PrefPdf.appLinkMode != 0) {
						activity.showAppSnackbar(pendingUrl, reqUrl, false);
					} else {
						MainUtil.openAppUrl(activity, pendingUrl);
					}
				} else if (index == 14) {
					activity.destroyExtraWebView();
					activity.openImagePreview(pendingUrl, true);
				}
			}
		});
	}

	// decides how the requested popup url is handled, null to drop it
	private WebViewActivity.PopItem createPopItem(String pendingUrl) {
		WebViewActivity.PopItem popItem;
		// A non-web URL is replaced by a fallback URL when one is found: for one host substring
		// the fallback is first tried with true, and appLinkMode 1 also tries false. With no
		// fallback the URL becomes an app link item (index 10), whose url carries a fallback only
		// for modes other than 0 and 1.
		if (!MainUtil.isWebUrl(pendingUrl)) {
			String origin = null;
			if (pendingUrl.contains("yahoo.co.jp")) {
				origin = MainUtil.getFallbackUrl(pendingUrl, true);
			}
			if (PrefPdf.appLinkMode == 1 && TextUtils.isEmpty(origin)) {
				origin = MainUtil.getFallbackUrl(pendingUrl, false);
			}
			if (TextUtils.isEmpty(origin)) {
				if (PrefPdf.appLinkMode != 0 && PrefPdf.appLinkMode != 1) {
					origin = MainUtil.getFallbackUrl(pendingUrl, false);
				}
				popItem = new WebViewActivity.PopItem();
				popItem.index = 10;
				popItem.title = pendingUrl;
				popItem.url = origin;
				return popItem;
			}
			pendingUrl = origin;
		}

		String host = MainUtil.getHost(pendingUrl, false);
		// With popup blocking on, a popup-style URL goes to a menu (index 8) unless the current
		// page is allowed popups, and a special page host gives index 9.
		if (PrefWeb.popupBlock != 0) {
			if (MainUtil.isPopupUrl(pendingUrl, host)
					&& (TextUtils.isEmpty(activity.currentUrl3)
					|| !DataBookPop.getInstance().isAllowed(activity.currentUrl3, activity.pageHost))) {
				popItem = new WebViewActivity.PopItem();
				popItem.index = 8;
				popItem.title = pendingUrl;
				return popItem;
			}
			if (MainUtil.isSpecialHost(activity.pageHost)) {
				popItem = new WebViewActivity.PopItem();
				popItem.index = 9;
				popItem.title = pendingUrl;
				popItem.url = host;
				return popItem;
			}
		}

		// Inline image data and PDF URLs are routed before any media check.
		if (pendingUrl.startsWith("data:image")) {
			popItem = new WebViewActivity.PopItem();
			popItem.index = 14;
			popItem.title = pendingUrl;
			return popItem;
		}
		if (MainUtil.isPdfUrl(pendingUrl)) {
			popItem = new WebViewActivity.PopItem();
			popItem.index = 5;
			popItem.title = pendingUrl;
			return popItem;
		}

		// 4 image, 5 video, 6 audio, 0 other
		int result = 0;
		// The media type is guessed from the lowercased URL: image-viewer script names first, then
		// the platform file-name map. Only when the map has no answer and a &subject= part exists
		// is the extension before that part checked. Hosts ending with one fixed suffix skip this
		// and stay 0.
		if (!TextUtils.isEmpty(pendingUrl)
				&& (TextUtils.isEmpty(host)
				|| !host.endsWith("facebook.com"))) {
			String url = pendingUrl.toLowerCase(Locale.US);
			try {
				if (url.contains("view_img.php?")
						|| url.contains("view_image.php?")) {
					result = 4;
				} else {
					String mimeType = URLConnection.getFileNameMap()
							.getContentTypeFor(url);
					if (!TextUtils.isEmpty(mimeType)) {
						mimeType = mimeType.toLowerCase(Locale.US);
						if (mimeType.startsWith("image")) {
							result = 4;
						} else if (mimeType.startsWith("video")) {
							result = 5;
						} else if (mimeType.startsWith("audio")) {
							result = 6;
						}
					} else {
						int findSubject = url.lastIndexOf("&subject=");
						if (findSubject != -1) {
							url = url.substring(0, findSubject);
							if (!TextUtils.isEmpty(url)) {
								if (Compress.isImageName(url, false, false)) {
									result = 4;
								} else {
									int findDot = url.lastIndexOf(".");
									if (findDot != -1
											&& Compress.isVideoExt(url.substring(findDot + 1))) {
										result = 5;
									} else {
										findDot = url.lastIndexOf(".");
										if (findDot != -1
												&& Compress.isAudioExt(url.substring(findDot + 1))) {
											result = 6;
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (result == 4) {
			// Returning null for this one image URL makes the UI step destroy the extra web view.
			if ("https://www.google.com/favicon.ico".equals(pendingUrl)) {
				return null;
			}
		} else if (result == 0 && PrefWeb.popupBlock != 0
				&& !DataBookPop.getInstance().isAllowed(activity.currentUrl3, activity.pageHost)
				&& !isAllowedHost(activity.pageHost, pendingUrl, host)) {
			// Only non-media URLs reach here, when neither the page nor an allowed host lets them
			// through. popupBlock 3 treats every such popup as other-site, and 2 only one from
			// another domain. Other-site popups are blocked, as are those where either host ends
			// with one fixed suffix; the rest are blocked only if the ad check says so (index 4).
			boolean isOtherSite = false;
			if (PrefWeb.popupBlock == 3) {
				isOtherSite = true;
			} else if (PrefWeb.popupBlock == 2) {
				isOtherSite = !isSameDomain(activity.pageHost, host);
			}
			boolean isBlocked = true;
			if (isOtherSite
					|| (TextUtils.isEmpty(activity.pageHost) || !activity.pageHost.endsWith("avgle.com"))
					&& (TextUtils.isEmpty(host) || !host.endsWith("avgle.com"))) {
				isBlocked = isOtherSite;
			}
			if (isBlocked || WebClean.getInstance()
					.shouldBlockPopup(activity.pageHost, pendingUrl)) {
				popItem = new WebViewActivity.PopItem();
				popItem.index = 4;
				popItem.title = pendingUrl;
				return popItem;
			}
		}
		// Everything else is loaded normally as index 3.
		popItem = new WebViewActivity.PopItem();
		popItem.index = 3;
		popItem.title = pendingUrl;
		return popItem;
	}

	// true if the page host or the popup host contains one of the allowed hosts
	private static boolean isAllowedHost(String pageHost, String pendingUrl, String host) {
		// Matching is by substring, so an entry also matches any host that contains it.
		if (!TextUtils.isEmpty(pageHost)) {
			for (String allowed : MainConst.POPUP_ALLOW_HOSTS) {
				if (pageHost.contains(allowed)) {
					return true;
				}
			}
		}
		if (!TextUtils.isEmpty(pendingUrl) && !TextUtils.isEmpty(host)) {
			for (String allowed : MainConst.POPUP_ALLOW_HOSTS) {
				if (host.contains(allowed)) {
					return true;
				}
			}
		}
		return false;
	}

	// compares the trailing host labels of both hosts
	private static boolean isSameDomain(String pageHost, String host) {
		if (TextUtils.isEmpty(pageHost) || TextUtils.isEmpty(host)) {
			return false;
		}
		try {
			if (pageHost.endsWith("prospekt.com") && host.endsWith("prospekte.com")) {
				return true;
			}
			int index = pageHost.indexOf("://");
			String[] pageParts = (index != -1 ? pageHost.substring(index + 3) : pageHost)
					.split("\\.");
			if (pageParts == null || pageParts.length == 0) {
				return false;
			}
			index = host.indexOf("://");
			String[] hostParts = (index != -1 ? host.substring(index + 3) : host)
					.split("\\.");
			if (hostParts == null || hostParts.length == 0) {
				return false;
			}
			// Labels are compared from the right, one fewer when both hosts have more than two.
			// For "a.example.org" and "b.example.org" count is 2 and "org" and "example" match,
			// giving true; "example.org" and "example.net" compare 2 labels and fail on the last.
			int count = Math.min(pageParts.length, hostParts.length);
			if (count > 2) {
				count--;
			}
			if (count <= 0) {
				return false;
			}
			for (int i = 1; i <= count; i++) {
				if (!pageParts[pageParts.length - i].equals(hostParts[hostParts.length - i])) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
