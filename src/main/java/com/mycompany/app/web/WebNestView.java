package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view that each tab holds. Besides the page it keeps the tab's state: the page and
 * file URLs, the media found on the page for downloads, the theme colours read from the page,
 * and the quick access and certificate views shown over it.
 */
public class WebNestView extends WebView {
    // Agent texts for the built-in PrefZtwo.agentType values 1 to 3 (0 keeps the system agent).
    private static final String[] AGENTS = {
            null,
            "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1",
            "Mozilla/5.0 (iPad; CPU OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1"
    };
    private static final String DESK_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    public interface WebViewListener {
        boolean onSwipe(int state, float arg1, float arg2);

        void onConsole();

        void onScrolled(int state);

        void onBarHide();

        void onBehavior();

        void onContentClick();
    }

    public interface WebQuickListener {
        void onItemClick(com.mycompany.app.quick.QuickAdapter.QuickItem item, boolean invert);

        void onNewsClick(boolean newsView);

        void onItemOpen(com.mycompany.app.quick.QuickAdapter.QuickItem item);

        void onControl(boolean shouldLoadControl);

        void onSearch();

        void onPay();

        void onItemEdit(com.mycompany.app.quick.QuickAdapter.QuickItem item);

        void onItemMenu(com.mycompany.app.quick.QuickAdapter.QuickItem item, int index);

        void onScrollUp(boolean isScrollUp);

        void onSubShow(int xDelta, int yDelta, int size, int categoryId, String onlyThisModel);

        void onMenu(android.view.View view);

        void onNewsLoad(boolean show);

        void onAction(int type, String url);
    }

    // A page swipe's animation: type and whether it was cancelled.
    public interface WebAnimListener {
        void onAnim(int type, boolean isCancel);
    }

    // The end of a swiped page's return animation.
    public interface AnimListener {
        void onAnimEnd();
    }

    // A tab's state has been saved.
    public interface WebBundleListener {
        void onReady();
    }

    public QuickView quickView;
    public QuickControl quickControl;
    public WebSslView sslView;
    public boolean sslShown;
    // The page shown in place of the start page, and the last URL loaded there.
    public String pageUrl;
    public String lastUrl;
    public String originUrl;
    public String mFileUrl;
    public String mSourceUrl;
    public String archiveUrl;
    public String archiveTitle;
    public String contentKey;
    public int offsetX;
    public int offsetY;
    public boolean deskMode;
    public boolean jsAdded;
    // Links open as new pages of the tab's frame (PrefZtwo.mAddPage).
    public boolean addPage;
    public boolean mAppAgent;
    public boolean isSecret;
    public boolean isTemp;
    public boolean isFullScreen;
    public boolean isReleased;
    public boolean isClosed;
    public boolean mSkipSave;
    public boolean mOverlayShown;
    // A hidden tab's page, loaded when the tab is first shown.
    public boolean isLazy;
    public long lazyTabId;
    public String lazyUrl;
    public int backCount;
    public int forwardCount;
    // Theme colours: read from the page, or the defaults until then.
    public boolean useDefColor = true;
    public boolean colorPending;
    public boolean adsApplied;
    public String loadedUrl;
    public int loadedCount;
    public long loadedTime;

    private WebViewListener listener;
    private WebQuickListener quickListener;
    private WebAnimListener webAnimListener;
    private AnimListener animListener;
    private int themeColor;
    private int themeLight;
    private int scrollPos;
    private boolean backPlay;
    private boolean swipeMode;
    private boolean clampedX;
    private boolean clampedY;
    private String errorUrl;
    private String bookUrl;
    private String adsUrl;
    private boolean adsChanged;
    private boolean adsRunning;
    private int blockedCount;
    private String webUrl;
    private Bitmap pageIcon;
    // Media found on the page at downUrl: video, links, posters, and what was saved or failed.
    private String downUrl;
    private String downVideo;
    private final List<String> downList = new ArrayList<>();
    private final List<String> downPoster = new ArrayList<>();
    private final List<String> downloaded = new ArrayList<>();
    private final List<String> downFail = new ArrayList<>();
    private List<WebViewActivity.FaceItem> faceList;
    private Bundle tabBundle;

    public WebNestView(Context context) {
        super(context);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public WebViewListener getListener() {
        return listener;
    }

    public void setQuickListener(WebQuickListener listener) {
        quickListener = listener;
    }

    public void setAnimListener(WebAnimListener listener) {
        webAnimListener = listener;
    }

    public void setAnimListener(AnimListener listener) {
        animListener = listener;
    }

    public void setQuickControl(QuickControl control) {
        quickControl = control;
        if (quickView != null) {
            quickView.quickControl = control;
            if (control != null) {
                control.setQuickView(quickView);
            }
        }
    }

    // The start page shows the quick access grid over the page (the quick view, made the first
    // time it shows, its events handed to the quick listener); other pages hide it.
    public void showQuickView(boolean show) {
        if (show && quickView == null) {
            quickView = (QuickView) View.inflate(getContext(), R.layout.quick_view, null);
            quickView.initView(isSecret, 2, new QuickView.QuickViewListener() {
                @Override
                public void onItemClick(QuickAdapter.QuickItem item) {
                    if (quickListener != null) {
                        quickListener.onItemOpen(item);
                    }
                }

                @Override
                public void onEditMode(boolean toggleOn) {
                    if (quickListener != null) {
                        quickListener.onControl(toggleOn);
                    }
                }

                @Override
                public void onClose() {
                    if (quickView != null) {
                        quickView.handleBack();
                    }
                }

                @Override
                public void onItemEdit(QuickAdapter.QuickItem item) {
                    if (quickListener != null) {
                        quickListener.onItemEdit(item);
                    }
                }

                @Override
                public void onItemLongClick(QuickAdapter.QuickItem item, int position) {
                    if (quickListener != null) {
                        quickListener.onItemMenu(item, position);
                    }
                }

                @Override
                public void onItemMoved(int x, int y, int width, int height, String key) {
                    if (quickListener != null) {
                        quickListener.onSubShow(x, y, width, height, key);
                    }
                }

                @Override
                public void onAnchorView(View anchor) {
                    if (quickListener != null) {
                        quickListener.onMenu(anchor);
                    }
                }

                @Override
                public void onSearch() {
                    if (quickListener != null) {
                        quickListener.onSearch();
                    }
                }

                @Override
                public void onScrollUp(boolean up) {
                    if (quickListener != null) {
                        quickListener.onScrollUp(up);
                    }
                }

                @Override
                public void onNewsLoad(boolean show) {
                    if (quickListener != null) {
                        quickListener.onNewsLoad(show);
                    }
                }

                @Override
                public void onNewsItemClick(QuickAdapter.QuickItem item) {
                    if (quickListener != null) {
                        quickListener.onItemClick(item, false);
                    }
                }
            });
            addView(quickView, new AbsoluteLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
            quickView.loadList();
            quickView.initNews();
        }
        if (quickView != null) {
            quickView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public String getWebUrl() {
        return TextUtils.isEmpty(webUrl) ? getUrl() : webUrl;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setBlankPage(String url) {
        webUrl = url;
        isLazy = true;
        lazyUrl = url;
    }

    // The URL to load for a typed address; secure gives https for an address without a scheme.
    public String getLoadUrl(String url, boolean secure) {
        String load = MainUtil.formatUrl(url);
        if (secure && load != null && load.startsWith("http://") && !url.trim().startsWith("http://")) {
            load = "https://" + load.substring(7);
        }
        return load;
    }

    public void loadWithReferer(String url, String referer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        isLazy = false;
        webUrl = url;
        if (TextUtils.isEmpty(referer)) {
            loadUrl(url);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        loadUrl(url, headers);
    }

    // Loads url for the tab group; the group's page is where it was opened from.
    public void startLoad(String url, String group) {
        loadWithReferer(url, null);
    }

    public void setOpenerUrl(String url, String opener) {
        originUrl = opener;
        loadWithReferer(url, opener);
    }

    // Loads url for the page's tag, which keys the page's cached content.
    public void setPageTag(String url, String tag) {
        contentKey = tag;
        loadWithReferer(url, null);
    }

    // Brings back the page state saved as JSON (bundleToJson), or loads url when it is unusable.
    public void loadState(String url, String state) {
        restoreTab(null, jsonToBundle(state), url, null);
    }

    // Counts the loads of the page at url: started, then finished.
    public void setPageState(String url, String host, boolean finished) {
        if (!MainUtil.isEquals(loadedUrl, url)) {
            loadedUrl = url;
            loadedCount = 0;
        }
        if (finished) {
            loadedCount++;
            loadedTime = System.currentTimeMillis();
        }
    }

    public void reloadPage() {
        if (isLazy && !TextUtils.isEmpty(lazyUrl)) {
            loadWithReferer(lazyUrl, null);
            return;
        }
        reload();
    }

    public void setDeskMode(boolean deskMode) {
        this.deskMode = deskMode;
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(deskMode);
        settings.setLoadWithOverviewMode(deskMode);
        setUserAgent(getContext(), PrefZtwo.agentType);
    }

    public void setUserAgent(Context context, int agentType) {
        WebSettings settings = getSettings();
        String agent;
        if (deskMode) {
            agent = DESK_AGENT;
        } else if (agentType >= 100) {
            agent = PrefZtwo.agentText;
        } else {
            agent = agentType > 0 && agentType < AGENTS.length ? AGENTS[agentType] : null;
        }
        mAppAgent = agent != null;
        settings.setUserAgentString(agent);
    }

    public void setAddPage(boolean add) {
        addPage = add;
    }

    // The colour behind the page, shown before it paints.
    public void setDarkMode(boolean dark) {
        setBackgroundColor(dark ? MainApp.nightColor : Color.WHITE);
    }

    // Darkens the page itself: the web view's force dark where the app uses it, else a style that
    // inverts the page, added once under a fixed id and removed by it.
    public void setDarkWeb(boolean dark) {
        if (MainApp.sForceDark) {
            getSettings().setForceDark(dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
            return;
        }
        if (dark) {
            evaluateJavascript("if(document.head&&!document.getElementById('sb_dark_style')){"
                    + "var ele=document.createElement('style');ele.id='sb_dark_style';"
                    + "ele.innerText='body{-webkit-filter:invert(1)hue-rotate(180deg);}';"
                    + "document.head.appendChild(ele);}", null);
        } else {
            evaluateJavascript("var edk=document.getElementById('sb_dark_style');"
                    + "if(edk){edk.parentNode.removeChild(edk);}", null);
        }
    }

    // Pages print with their own colours and backgrounds.
    public void applyPrintMode() {
        evaluateJavascript("if(document.head&&!document.getElementById('sb_print_style')){"
                + "var ele=document.createElement('style');ele.id='sb_print_style';"
                + "ele.innerText='*{-webkit-print-color-adjust:exact !important;}';"
                + "document.head.appendChild(ele);}", null);
    }

    // The quick access grid's select mode with the cell at position checked, its control shown
    // as the edit button shows it.
    public void setQuickEditMode(int position) {
        if (quickView != null && quickView.adapter != null) {
            quickView.adapter.setSelectMode(true, position);
            if (quickListener != null) {
                quickListener.onControl(true);
            }
        }
    }

    public void setEnableJs(boolean enable) {
        getSettings().setJavaScriptEnabled(enable);
    }

    public void setJsAdded(boolean added) {
        jsAdded = added;
    }

    public void setShowImage(boolean show) {
        getSettings().setLoadsImagesAutomatically(show);
    }

    public void setWebPrefs(boolean cookieAllow, boolean cookieThird, boolean syncMode) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(cookieAllow);
        manager.setAcceptThirdPartyCookies(this, cookieAllow && cookieThird);
        if (syncMode) {
            manager.flush();
        }
    }

    public void setScrollPos(int pos) {
        scrollPos = pos;
        setVerticalScrollbarPosition(pos == 1 ? SCROLLBAR_POSITION_LEFT : SCROLLBAR_POSITION_DEFAULT);
    }

    public void scrollToPos(int x, int y) {
        scrollTo(x, y);
    }

    public void setThemeColor(int color, int light) {
        themeColor = color;
        themeLight = light;
        useDefColor = false;
        colorPending = false;
    }

    public int getDarkThemeColor() {
        return themeColor;
    }

    public int getThemeLight() {
        return themeLight;
    }

    public void setBackPlay(boolean backPlay) {
        this.backPlay = backPlay;
    }

    // A page playing in the background keeps running while the screen is paused.
    @Override
    public void onPause() {
        if (backPlay) {
            return;
        }
        super.onPause();
    }

    @Override
    public void destroy() {
        isReleased = true;
        isClosed = true;
        super.destroy();
    }

    public float getPageX() {
        return getTranslationX();
    }

    public void setPageX(float x) {
        setTranslationX(x);
    }

    public void setSwipeMode(boolean swipe) {
        swipeMode = swipe;
    }

    // Starts a page swipe of type; false while one is running or the page is not loaded.
    public boolean startSwipe(int type, boolean toNext) {
        if (swipeMode || !isPageLoaded()) {
            return false;
        }
        swipeMode = true;
        if (webAnimListener != null) {
            webAnimListener.onAnim(type, false);
        }
        swipeMode = false;
        if (animListener != null) {
            animListener.onAnimEnd();
        }
        return true;
    }

    public boolean isPageLoaded() {
        return getProgress() >= 100 && !TextUtils.isEmpty(getUrl());
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        this.clampedX = clampedX;
        this.clampedY = clampedY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    // The page is pulled past its top or bottom.
    public boolean isBouncing() {
        return clampedY;
    }

    // The page is at its left or right end.
    public boolean isAtEdge() {
        return clampedX;
    }

    public boolean isScrollableX() {
        return canScrollHorizontally(1) || canScrollHorizontally(-1);
    }

    // A released page (its tab closing) takes no more swipes.
    public boolean isLocked() {
        return isReleased;
    }

    public boolean isInAction() {
        return swipeMode;
    }

    public boolean canHandleTouch() {
        return !swipeMode && !isReleased;
    }

    public boolean isQuickShown() {
        return quickView != null && quickView.getVisibility() == VISIBLE;
    }

    // The quick view's entries are read again from the table.
    public void refreshQuick() {
        if (quickView != null) {
            quickView.loadList();
        }
    }

    public void reloadNews() {
        if (quickView != null) {
            quickView.refreshNews(true);
        }
    }

    public void closeOverlay() {
        mOverlayShown = false;
        if (sslView != null) {
            removeView(sslView);
            sslView = null;
        }
        sslShown = false;
    }

    public void setSslView(boolean show) {
        if (sslView != null) {
            sslView.setVisibility(show && sslShown ? VISIBLE : GONE);
        }
    }

    // Media lists of the page at url are cleared when another page is loaded.
    public void setUrlChanged(String url) {
        if (!MainUtil.isEquals(downUrl, url)) {
            setDownInfo(null);
            downUrl = url;
        }
    }

    public void setDownInfo(String url) {
        downUrl = url;
        downVideo = null;
        downList.clear();
        downPoster.clear();
        downloaded.clear();
        downFail.clear();
    }

    public void addDownUrl(String url) {
        if (TextUtils.isEmpty(url) || downList.contains(url)) {
            return;
        }
        downList.add(url);
        if (downVideo == null) {
            downVideo = url;
        }
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getDownVideo() {
        return downVideo;
    }

    public List<String> getDownList() {
        return downList;
    }

    // A video's poster image that the page script found (uuid names the video element). The
    // script calls in on a worker thread, so the poster is listed on the view's thread.
    public void onPostDetected(String uuid, final String url, String html) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!downPoster.contains(url)) {
                    downPoster.add(url);
                }
            }
        });
    }

    public List<String> getDownPoster() {
        return downPoster;
    }

    public List<String> getDownloaded() {
        return downloaded;
    }

    public List<String> getDownFail() {
        return downFail;
    }

    public void setImageLoaded(String url) {
        downloaded.add(url);
    }

    public void setImageFailed(String url) {
        downFail.add(url);
    }

    public void setFaceList(List<WebViewActivity.FaceItem> list) {
        faceList = list;
    }

    public List<WebViewActivity.FaceItem> getPubList() {
        return faceList;
    }

    // A media address the page at url loads (with its poster) is listed as the page's video.
    public void evaluateScript(String url, String video, String poster) {
        if (!MainUtil.isEquals(url, getUrl())) {
            return;
        }
        addDownUrl(video);
    }

    public void setErrorUrl(String url) {
        errorUrl = url;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void markFailed(String url) {
        errorUrl = url;
    }

    public void setBookUrl(String url) {
        bookUrl = url;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setAdsUrl(String url) {
        adsUrl = url;
    }

    public void setAdsChanged(boolean changed) {
        adsChanged = changed;
    }

    public void setAdsRunning(boolean running) {
        adsRunning = running;
    }

    // Ad filtering of the page at url ran; applied stays until the filter changes.
    public void applyAdsFilter(String url, String host, boolean force) {
        if (adsApplied && !adsChanged && !force) {
            return;
        }
        adsApplied = true;
        adsRunning = false;
        adsUrl = url;
    }

    public int getBlockedCount() {
        return blockedCount;
    }

    public void setBlockedCount(int count) {
        blockedCount = count;
    }

    // Records the visit of url in the history table.
    public void saveHistory(String url, String title, boolean newVisit) {
        DbBookHistory.addHistory(getContext(), url, title, null, newVisit);
    }

    // The app keeps no user scripts, so a page has none to load or run.
    public void loadUserScript(String title, String url, boolean skip) {
    }

    public void runUserScript(String url, String host, boolean finished) {
    }

    // Remembers the page icon; false when url is not this view's page.
    public boolean setPageIcon(String url, Bitmap icon) {
        if (!MainUtil.isEquals(url, getUrl())) {
            return false;
        }
        pageIcon = icon;
        return true;
    }

    public Bundle getWebBundle() {
        Bundle bundle = new Bundle();
        saveState(bundle);
        return bundle;
    }

    // Saves the tab's page state with its url and title; listener hears when it is kept.
    public void saveTabState(WebNestFrame frame, String url, String title, WebBundleListener listener) {
        if (!mSkipSave) {
            tabBundle = getWebBundle();
            tabBundle.putString("url", url);
            tabBundle.putString("title", title);
        }
        if (listener != null) {
            listener.onReady();
        }
    }

    // Brings back a saved page state, or loads url when there is none.
    public void restoreTab(WebNestFrame frame, Bundle state, String url, Runnable done) {
        if (state == null || restoreState(state) == null) {
            loadWithReferer(url, null);
        }
        if (done != null) {
            done.run();
        }
    }

    public static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (Exception e) {
            return null;
        }
        return json.toString();
    }

    // The page state of bundleToJson: number lists come back as the byte arrays they were.
    public static Bundle jsonToBundle(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray keys = obj.names();
            for (int i = 0; keys != null && i < keys.length(); i++) {
                String key = keys.getString(i);
                Object value = obj.get(key);
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    byte[] bytes = new byte[array.length()];
                    for (int j = 0; j < bytes.length; j++) {
                        bytes[j] = (byte) array.getInt(j);
                    }
                    bundle.putByteArray(key, bytes);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return bundle;
    }

    // The activity's scroll bar and cover view read the page's scroll sizes.
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }
}
