package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public View mHeadShadowView;
    public boolean mIgnoreHls;
    public boolean mDeskMode;
    public boolean mFilterOff;
    public long mStartTime;
    public boolean mBackPlayEnabled;
    public MyProgressBar mProgressBar;
    public WebNestView mNestView;
    public int mScrollState;
    public boolean mFullMode;
    public boolean mFirstResume;
    public int mFullHeight;
    public int mScrollShort;
    public boolean mEventHandled;
    public int mLoadState;
    public WebReadTask mReadTask;
    public boolean mIsLocalFile;
    public MyAdNative mNativeAd;
    public KeyHelper mKeyHelper;
    public AppBarLayout mAppBarLayout;
    public String mCurrentUrl3;
    public String mPageHost;
    public int mDownloadState;
    public MyBehaviorTop mBehaviorTop;
    public MySnackbar mSnackbar;
    public boolean mPagePause;
    public WebVideoFrame mVideoFrame;
    public JsPromptResult mJsPromptResult;
    public List<String> mBlockedUrls;
    public MyBarView mBarView;
    public boolean mHlsFound;
    public PopupMenu mMainMenu;
    public Context mContext;
    public MyIconView mIconView;
    public boolean mSwipeEnabled;
    public int mAddrViewMode;
    public String mDataUrl;
    public boolean mAdsBlocked;
    public MyFadeFrame mFadeFrame;
    public boolean mDownVideoCheck;
    public MyIconView mSubIconView;
    public WebHmgLoad mHmgLoad;
    public MyFadeFrame mSubFadeFrame;

    /**
     * Carries search results and suggestions for an activity that is held only weakly, so the task
     * does not keep it alive.
     */
    public static class SearchTask extends MyAsyncTask {
        public ArrayList mResultList;
        public ArrayList mSuggestionList;
        public final WeakReference<WebViewActivity> mActivityRef;
        public final boolean mUseFlag2;
        public final boolean mUseFlag4;
        public final boolean mUseFlag8;
        public final WebBackForwardList mBackList;

        public SearchTask(WebViewActivity activity, WebBackForwardList backList) {
            mActivityRef = new WeakReference<>(activity);
            // Flag bits 2, 4 and 8 are read once, so a preference change does not affect a running
            // task.
            int flags = PrefWeb.mSearchFlags;
            mUseFlag2 = (flags & 2) == 2;
            mUseFlag4 = (flags & 4) == 4;
            mUseFlag8 = (flags & 8) == 8;
            mBackList = backList;
        }
    }

    public class LocalWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the WebView's own navigation, so nothing loads without a nest
            // view.
            if (mNestView == null) {
                return true;
            }
            attachWebView(WebViewActivity.this, view, url);
            MainUtil.onUrlLoading();
            // Navigation is swallowed while background play is on or a load is in progress.
            if (mBackPlayEnabled || mLoadState != 0) {
                return true;
            }
            // While a video frame is shown, state 2 loads in place, states 3 and 5 are dispatched,
            // and any other state blocks the navigation.
            if (mVideoFrame != null) {
                if (mDownloadState == 2) {
                    // Loading manually and returning true matches the API 24 variant's return of
                    // false for the same state.
                    view.loadUrl(url);
                } else if (mDownloadState == 3
                        || mDownloadState == 5) {
                    return dispatchUrl(WebViewActivity.this, url);
                }
                return true;
            }
            return dispatchUrl(WebViewActivity.this, url);
        }

        @TargetApi(24)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mNestView == null) {
                return true;
            }
            // A request without a URL is cancelled.
            if (request == null || request.getUrl() == null) {
                return true;
            }
            String url = request.getUrl().toString();
            attachWebView(WebViewActivity.this, view, url);
            MainUtil.onUrlLoading();
            if (mBackPlayEnabled || mLoadState != 0) {
                return true;
            }
            if (mVideoFrame != null) {
                if (mDownloadState == 2) {
                    return false;
                }
                if (mDownloadState == 3
                        || mDownloadState == 5) {
                    return dispatchUrl(WebViewActivity.this, url);
                }
                return true;
            } else {
                return dispatchUrl(WebViewActivity.this, url);
            }
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mNestView == null) {
                return super.shouldInterceptRequest(view, request);
            }
            if (request == null || request.getUrl() == null) {
                return super.shouldInterceptRequest(view, request);
            }

            String rsUrl = request.getUrl().toString();
            attachWebView(WebViewActivity.this, view, rsUrl);
            // Keeps the nest view's current URL in step before any filtering reads it.
            mNestView.setCurrentUrl(mCurrentUrl3);

            // A zone response takes precedence over ad filtering and video detection.
            if (PrefZone.sZoneEnabled) {
                WebResourceResponse zipRes =
                        MainUtil.getZoneResponse(mContext, rsUrl);
                if (zipRes != null) {
                    return zipRes;
                }
            }

            if (!mIsLocalFile && PrefWeb.adsBlock) {
                // Video-check requests bypass both the ad filter and video detection.
                if (mDownVideoCheck && MainUtil.isVideoCheckUrl(rsUrl)) {
                    return super.shouldInterceptRequest(view, request);
                }
                // The allow decision is cached per page and recomputed only when the page URL
                // changes. A true mAdsBlocked means the page is allowed, so ad interception is
                // skipped. The bundled shortcut page is always exempt.
                if (!MainUtil.isSameUrl(mDataUrl, mCurrentUrl3)) {
                    mDataUrl = mCurrentUrl3;
                    if ("file:///android_asset/shortcut.html".equals(mDataUrl)) {
                        mAdsBlocked = true;
                    } else {
                        mAdsBlocked = DataBookAds.getInstance().isAllowed(mCurrentUrl3, mPageHost);
                    }
                }
                if (!mAdsBlocked) {
                    WebResourceResponse adsRes =
                            WebClean.interceptRequest(request, mCurrentUrl3, mPageHost, rsUrl);
                    if (adsRes != null) {
                        updateAdsState(false);
                        return adsRes;
                    }
                }
            }

            // Detection runs only for http/https requests on a page with a known host outside a
            // fixed list of host suffixes, and only while the filter is on.
            if (rsUrl != null && mNestView != null && !mFilterOff
                    && !TextUtils.isEmpty(mPageHost)
                    && !mPageHost.endsWith("google.com")
                    && !MainUtil.isExcludedHost(mPageHost)
                    && !mPageHost.endsWith("facebook.com")
                    && !mPageHost.endsWith("instagram.com")
                    && !mPageHost.endsWith("twitter.com")
                    && !mPageHost.endsWith("reddit.com")
                    && !mPageHost.endsWith("tiktok.com")
                    && !mPageHost.endsWith("yandex.ru")
                    && URLUtil.isNetworkUrl(rsUrl)) {

                String baseUrl = MainUtil.getBaseUrl(rsUrl, false);
                if (!TextUtils.isEmpty(baseUrl)
                        && !MainUtil.isExcludedHost(baseUrl)
                        && !baseUrl.endsWith("player.moeni.org")) {

                    // a null videoUrl means the request is ignored
                    String videoUrl = rsUrl;
                    // vodTrue passes videoUrl straight to evaluateScripts. When false, only the
                    // player-link extraction below is tried.
                    boolean vodTrue = true;

                    if (mPageHost.endsWith("pornhub.com")) {
                        // With mIgnoreHls set, playlists on this host are ignored entirely.
                        if (mIgnoreHls && rsUrl.contains(".m3u8")) {
                            videoUrl = null;
                        } else {
                            vodTrue = MainUtil.isVideoUrl(rsUrl)
                                    || MainUtil.isMediaUrl(rsUrl, null);
                        }
                    } else if (mPageHost.endsWith("tv.kakao.com")) {
                        if (rsUrl.contains(".mpd") && !rsUrl.contains("/cenc/")) {
                            videoUrl = "kakao1:" + rsUrl;
                        } else {
                            vodTrue = false;
                        }
                    } else if (mPageHost.endsWith("ted.com")) {
                        vodTrue = rsUrl.contains("master.m3u8") || rsUrl.contains("manifest.m3u8");
                    } else if (mPageHost.endsWith("soundcloud.com")) {
                        vodTrue = MainUtil.isStreamUrl(rsUrl);
                    } else if (mPageHost.endsWith("vimeo.com")) {
                        if (rsUrl.contains("/master.json")) {
                            videoUrl = "vimeo1:" + rsUrl;
                        } else {
                            vodTrue = false;
                        }
                    } else if (mPageHost.contains("filmizlesene")) {
                        if (rsUrl.endsWith("thumbs.vtt")) {
                            videoUrl = null;
                        } else if (!MainUtil.isVideoUrl(rsUrl)) {
                            videoUrl = null;
                            if (!TextUtils.isEmpty(rsUrl)
                                    && !TextUtils.isEmpty(baseUrl)
                                    && !rsUrl.endsWith("a1") && !rsUrl.endsWith("a2")) {
                                int len = baseUrl.length();
                                // The offsets count from baseUrl's length, so this expects rsUrl
                                // to begin with baseUrl. Character len+1 must be 'm' and len+3
                                // must be '/'. With a 20-character base, rsUrl needs at least 24
                                // characters, index 21 == 'm' and index 23 == '/'. The length test
                                // keeps both indices in range.
                                if (len + 3 < rsUrl.length()
                                        && rsUrl.startsWith("m", len + 1)
                                        && rsUrl.startsWith("/", len + 3)
                                        && !baseUrl.contains("google")) {
                                    String tempUrl = MainUtil.getFileName(null, rsUrl);
                                    if (tempUrl != null
                                            && tempUrl.length() >= 10
                                            && (MainUtil.getUrlType(rsUrl) == null
                                            || TextUtils.isEmpty(MainUtil.getUrlExtension(rsUrl)))) {
                                        videoUrl = "izle:" + rsUrl;
                                    }
                                }
                            }
                        }
                    } else if (baseUrl.endsWith("secure-cf-c.ooyala.com")) {
                        if (!TextUtils.isEmpty(rsUrl) && !TextUtils.isEmpty(baseUrl)) {
                            // A non-stream URL is kept only if its last path segment contains a
                            // '-'.
                            if (!MainUtil.isStreamUrl(rsUrl)) {
                                int pos1 = rsUrl.lastIndexOf("/");
                                if (pos1 == -1
                                        || pos1 + 1 >= rsUrl.length()
                                        || rsUrl.indexOf("-", pos1 + 1) == -1) {
                                    vodTrue = false;
                                }
                            }
                        } else {
                            vodTrue = false;
                        }
                    } else if (baseUrl.endsWith("vkcache.com")
                            || baseUrl.endsWith("kvidcdn.com")) {
                        vodTrue = false;
                    } else {
                        boolean nullTrue = true;
                        if (TextUtils.isEmpty(rsUrl) || TextUtils.isEmpty(baseUrl)) {
                            nullTrue = false;
                        } else if (baseUrl.endsWith("gdrivecdn.us")) {
                            // The path must follow the base part directly.
                            if (!rsUrl.startsWith("/drive/index.php?id=", baseUrl.length())) {
                                nullTrue = false;
                            }
                        } else if (baseUrl.endsWith(".icu")) {
                            if (!rsUrl.startsWith("/drive/index.php?id=", baseUrl.length())) {
                                nullTrue = false;
                            }
                        } else if (baseUrl.endsWith("fvs.io")) {
                            if (!rsUrl.startsWith("/redirector?token=", baseUrl.length())) {
                                nullTrue = false;
                            }
                        } else if (!MainUtil.isPlayUrl(rsUrl)) {
                            nullTrue = false;
                        }
                        // A URL that fails the host-specific checks still counts if it looks like
                        // a video URL.
                        if (!nullTrue) {
                            nullTrue = MainUtil.isVideoUrl(rsUrl);
                        }

                        if (nullTrue) {
                            boolean dcTrue = false;
                            if (!TextUtils.isEmpty(rsUrl) && !TextUtils.isEmpty(baseUrl)) {
                                if (baseUrl.endsWith("dcinside.com")
                                        || baseUrl.endsWith("dcinside.co.kr")) {
                                    // The offset skips the base part plus its '/'; the 9 added
                                    // below is the length of "viewmovie", so ".php" is searched
                                    // only after that word.
                                    int pos1 = baseUrl.length() + 1;
                                    if (rsUrl.startsWith("viewmovie", pos1)) {
                                        pos1 += 9;
                                        if (rsUrl.indexOf(".php", pos1) != -1) {
                                            int end = rsUrl.length();
                                            // Any occurrence of "&type=jpg&" drops the request.
                                            // The 10-character pattern can never start after end-4
                                            // anyway, so the backward search effectively covers
                                            // the whole URL.
                                            if (rsUrl.lastIndexOf("&type=jpg&", end - 4) != -1) {
                                                dcTrue = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (dcTrue) {
                                videoUrl = null;
                            } else {
                                // Recording the playlist keeps later .ts segments from being
                                // reported on their own.
                                if (rsUrl.contains(".m3u8")) {
                                    mHlsFound = true;
                                }

                                if (baseUrl.endsWith("giphy.com")) {
                                    if (!TextUtils.isEmpty(rsUrl) && !TextUtils.isEmpty(baseUrl)) {
                                        if (!rsUrl.startsWith("https://i.giphy.com/media/") || !rsUrl.endsWith("/giphy.gif")) {
                                            if (baseUrl.endsWith("giphy.com") && baseUrl.contains("media") && rsUrl.startsWith("/media/", baseUrl.length())) {
                                                // 7 is the length of "/media/", so pos is where the
                                                // media id starts. newPos <= pos rejects an empty
                                                // id. Any other shape clears rsUrl, and so videoUrl.
                                                int pos = baseUrl.length() + 7;
                                                int newPos = rsUrl.indexOf("/", pos);
                                                if (newPos <= pos || newPos > rsUrl.length()) {
                                                    rsUrl = null;
                                                } else {
                                                    String tempUrl = rsUrl.substring(pos, newPos);
                                                    if (!TextUtils.isEmpty(tempUrl)) {
                                                        rsUrl = "https://i.giphy.com/media/" + tempUrl + "/giphy.gif";
                                                    } else {
                                                        rsUrl = null;
                                                    }
                                                }
                                            } else {
                                                rsUrl = null;
                                            }
                                        }
                                    } else {
                                        rsUrl = null;
                                    }
                                } else if (baseUrl.endsWith("=") && !TextUtils.isEmpty(rsUrl)) {
                                    // poda > 0 takes only an "https" embedded after the start,
                                    // never the request URL itself. The lookups that follow start
                                    // at offset 5, the length of "https".
                                    int poda = rsUrl.lastIndexOf("https");
                                    if (poda > 0) {
                                        String tempUrl = rsUrl.substring(poda);
                                        String header = "https";
                                        if (!TextUtils.isEmpty(tempUrl)) {
                                            if (tempUrl.startsWith("://", header.length())) {
                                                rsUrl = tempUrl;
                                            } else if (tempUrl.startsWith("%3a%2f%2f", header.length())) {
                                                try {
                                                    // If decoding throws, tempUrl keeps its escaped
                                                    // form. It then fails the "://" test, and rsUrl
                                                    // stays unchanged.
                                                    tempUrl = URLDecoder.decode(tempUrl, "UTF-8");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (!TextUtils.isEmpty(tempUrl)
                                                        && tempUrl.startsWith("://", header.length())) {
                                                    rsUrl = tempUrl;
                                                }
                                            }
                                        }
                                    }
                                }
                                videoUrl = rsUrl;
                            }
                        } else if (!mHlsFound && (rsUrl.endsWith(".ts") || rsUrl.contains(".ts?"))) {
                            mHlsFound = true;
                            vodTrue = false;
                            WebNestView nestView = mNestView;
                            if (nestView != null) {
                                // a TS segment is reported only when no HLS playlist was loaded
                                boolean hasHls = false;
                                ArrayList<String> urlList = nestView.mUrlList;
                                if (urlList != null) {
                                    // shouldInterceptRequest runs off the UI thread, so mUrlList
                                    // can change during iteration. An exception ends the scan with
                                    // hasHls as found so far.
                                    try {
                                        for (String loadedUrl : urlList) {
                                            if (loadedUrl != null && loadedUrl.contains(".m3u8")) {
                                                hasHls = true;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!hasHls) {
                                    videoUrl = "tsfile:" + rsUrl;
                                    vodTrue = true;
                                }
                            }
                        } else if (mPageHost.endsWith("pornhoarder.tv") || baseUrl.endsWith("tapecontent.net")) {
                            vodTrue = rsUrl.endsWith("?stream=1");
                        } else if (mPageHost.endsWith("yadong.tv")) {
                            vodTrue = rsUrl.startsWith("https://yadongplay.com/html/");
                        } else {
                            // Other segments or URLs on unlisted hosts are not treated as direct
                            // media.
                            vodTrue = false;
                        }
                    }

                    // PDF links are never scanned for an embedded player link.
                    if (videoUrl != null) {
                        if (vodTrue) {
                            evaluateScripts(videoUrl, null, null);
                        } else if (!videoUrl.endsWith(".pdf")) {
                            String jwPlayer = null;
                            if (!TextUtils.isEmpty(videoUrl)) {
                                int urlLen = videoUrl.length();
                                int jwPos1 = videoUrl.indexOf("/jwplayer");
                                if (jwPos1 >= 0 && jwPos1 + 9 < urlLen) {
                                    jwPos1 += 9;
                                    int jwPos2 = videoUrl.indexOf("=mp4", jwPos1);
                                    if (jwPos2 >= jwPos1 && jwPos2 + 4 < urlLen) {
                                        jwPos2 += 4;
                                        int jwPos3 = videoUrl.lastIndexOf("http");
                                        if (jwPos3 >= jwPos2 && jwPos3 + 4 < urlLen) {
                                            String tempUrl = videoUrl.substring(jwPos3);
                                            try {
                                                jwPlayer = URLDecoder.decode(tempUrl, "UTF-8");
                                                int jwPosTemp = jwPlayer.indexOf(".mp4");
                                                // No cut happens when ".mp4" already ends the
                                                // string. The space cut below drops anything that
                                                // followed an encoded space.
                                                if (jwPosTemp > 0 && jwPosTemp + 4 < jwPlayer.length()) {
                                                    jwPlayer = jwPlayer.substring(0, jwPosTemp + 4);
                                                }
                                                jwPosTemp = jwPlayer.indexOf(" ");
                                                if (jwPosTemp > 0 && jwPosTemp < jwPlayer.length()) {
                                                    jwPlayer = jwPlayer.substring(0, jwPosTemp);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(jwPlayer)) {
                                evaluateScripts(jwPlayer, null, null);
                            }
                        }
                    }
                }
            }

            // Every path that does not return earlier lets the WebView load the request normally.
            return super.shouldInterceptRequest(view, request);
        }
    }

    public static class AutoItem {
        public String path;
        public long lastAccess;
    }

    /**
     * Sorts by most recent lastAccess first, with null items last. Example: accesses 5, 9 and null
     * sort as 9, 5, null.
     */
    public static class SortAuto implements Comparator<AutoItem> {
        @Override
        public final int compare(AutoItem item1, AutoItem item2) {
            if (item1 == null && item2 == null) {
                return 0;
            }
            if (item1 == null) {
                return 1;
            } else if (item2 == null) {
                return -1;
            }
            if (item1.lastAccess > item2.lastAccess) {
                return -1;
            } else if (item1.lastAccess < item2.lastAccess) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
