package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int APP_VALUE = MainApp.APP_VALUE;
    public Context appContext;
    public boolean activeFlag;

    public boolean dayNightFlag;
    public boolean isDestroyed;

    public RelativeLayout brightLayout;
    public boolean albumApplied;

    public DialogSetVpn vpnDialog;

    public boolean isAlbumOpened;

    public WebEmgLoad emgLoadView;
    public DialogLoadEmg loadEmgDialog;

    public WebHmgLoad hmgLoad;
    public DialogLoadHmg loadHmgDialog;

    public PictureInPictureParams.Builder pipBuilder;

    public WebVideoFrame videoFrame;
    public String anchorSrc;
    public boolean isBookmarked;

    public DialogLoadBmg loadBmgDialog;
    public String formUrl;
    public int formCount;

    public WebBmgLoad bmgLoader;

    /**
     * Reads the inline "initials-script" element of the current page 1.5 s after each call. If it
     * is absent, it retries while formCount is below 2, so a run starting at 0 evaluates at most
     * three times (0→1→2).
     */
    public final void checkInitialsScript() {
        if (!PrefWeb.mCheckScript) {
            return;
        }
        final WebView webView = nestView;
        if (webView == null) {
            return;
        }
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page may have navigated during the delay; only the page recorded in formUrl
                // is checked.
                if (!MainUtil.isSameUrl(formUrl, currentUrl3)) {
                    return;
                }
                WebView curView = nestView;
                if (curView == null) {
                    return;
                }
                String script = "(function(){" +
                        "var ele=document.querySelector(\"script[id='initials-script']\");" +
                        "if(ele){return ele.innerHTML;}else{return null;}" +
                        "})();";
                // evaluateJavascript hands back a JSON-encoded result, so a script that returns
                // null arrives as the string "null" rather than a Java null.
                curView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        // Checked again because the script result is delivered later, by which
                        // time the page may have changed.
                        if (!MainUtil.isSameUrl(formUrl, currentUrl3)) {
                            return;
                        }
                        if ((!TextUtils.isEmpty(value) && !value.equals("null"))) {
                            // A match stops further retries and resets the counter for the next
                            // page.
                            formUrl = null;
                            formCount = 0;
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                }
                            };
                            thread.start();
                            return;
                        }
                        // null or "null"
                        if (formCount < 2) {
                            ++formCount;
                            checkInitialsScript();
                        }
                    }
                });
            }
        }, 1500);
    }

    /**
     * Opens the BMG image dialog. loadState works as a single-flight guard: 7 marks BMG, and every
     * exit after it is set puts it back to 0, as does the dialog's dismiss listener.
     */
    public final void loadBmgImage(String path, final boolean isFile) {
        if (nestView == null || isDestroyed || hasAnyDialog()) {
            return;
        }
        dismissLoadBmgDialog();
        if (TextUtils.isEmpty(path) || "file:///android_asset/shortcut.html".equals(path)
                || "about:blank".equals(path)) {
            MainUtil.showToast(appContext, R.string.page_no_image);
            return;
        }
        // Another loader dialog (EMG 3, HMG 5, BMG 7) is already open, so this request is dropped.
        if (loadState != 0) {
            return;
        }
        loadState = 7;
        boolean isWeb = false;
        if (isFile) {
            // The loader is created only once and then reused; a later path does not replace the
            // one it was built with.
            if (bmgLoader == null) {
                bmgLoader = new WebBmgLoad(this, webCoord, path);
            }
        }
        else if (!TextUtils.isEmpty(nestView.getFileUrl())) {
            path = nestView.getFileUrl();
            isWeb = true;
            if ("file:///android_asset/shortcut.html".equals(path)
                    || "about:blank".equals(path)) {
                loadState = 0;
                MainUtil.showToast(appContext, R.string.page_no_image);
                return;
            }
            if (!URLUtil.isNetworkUrl(path)) {
                loadState = 0;
                MainUtil.showToast(appContext, R.string.invalid_url);
                return;
            }
            if (bmgLoader == null) {
                bmgLoader = new WebBmgLoad(this, webCoord, path);
            }
        }
        // With no loader, for a non-file call on a page without a file URL, the dialog runs on the
        // current page's WebView.
        WebView curView = bmgLoader != null ? bmgLoader.webView : nestView;
        if (curView == null) {
            return;
        }
        String finalPath = path;
        loadBmgDialog =
                new DialogLoadBmg(this, curView, finalPath, isWeb, isFile,
                        new DialogLoadImg.LoadImgListener() {
                            @Override
                            public void onViewImage() {
                                releaseBmgLoad(WebViewActivity.this);
                                dismissLoadBmgDialog();
                                isAlbumOpened = true;
                                // The native ad is shown only after 50 app opens and never on
                                // excluded hosts.
                                if (PrefMain.mShowAdsCnt < 50 || MainUtil.isExcludedHost(pageHost)) {
                                    return;
                                }
                                albumApplied = true;
                                loadNativeAd();
                            }

                            @Override
                            public boolean onImageList(String url, List<String> bookmarks) {
                                return false;
                            }

                            @Override
                            public void onLoadUrl(String url) {
                                releaseBmgLoad(WebViewActivity.this);
                                dismissLoadBmgDialog();
                                loadWebFrame(null, url, true, PrefTts.tabBackground);
                            }
                        });
        loadBmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal by any route frees the guard and the loader so the next request can
                // start.
                loadState = 0;
                releaseBmgLoad(WebViewActivity.this);
                dismissLoadBmgDialog();
            }
        });
        loadBmgDialog.show();
    }

    /**
     * Puts a page into the nest frame at index and drops every page after it, so moving to a new
     * page discards forward history.
     */
    public final void addPageView(WebNestFrame nestFrame, WebNestView webView, int index) {
        if (nestFrame == null || webView == null) {
            return;
        }
        try {
            nestFrame.addView(webView, index,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            nestFrame.setPageIndex(index);
            // 현재 페이지 이하의 자식은 모두 제거
            for (int i = index + 1; i < nestFrame.getChildCount();) {
                nestFrame.removeViewAt(i);
            }
            nestFrame.trimPages();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // addView fails if the view still has a parent, so the retry detaches it from
                // wherever it is before adding it again.
                ViewParent viewParent = webView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                nestFrame.addView(webView, index,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                nestFrame.setPageIndex(index);
                // 현재 페이지 이하의 자식은 모두 제거
                for (int i = index + 1; i < nestFrame.getChildCount();) {
                    nestFrame.removeViewAt(i);
                }
                nestFrame.trimPages();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The current page URL is passed as referer for the preview's image request.
     */
    public final void openImagePreview(String path, boolean shortcut) {
        Intent intent = new Intent(appContext, MainImagePreview.class);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_REFERER", currentUrl3);
        intent.putExtra("EXTRA_POPUP", shortcut);
        startActivity(intent);
    }

    /**
     * The reference is cleared even when the dialog is not showing, so a stale instance is never
     * reused.
     */
    public final void dismissVpnDialog() {
        if (vpnDialog != null && vpnDialog.isShowing()) {
            vpnDialog.dismiss();
        }
        vpnDialog = null;
    }

    public boolean isMenuOpen;
    public ValueCallback<Uri[]> fileCallback;
    public Uri pendingUri;
    public boolean isChooserCanceled;

    /**
     * The pending WebView file-chooser callback is answered with null so the page sees a cancel,
     * then cleared so it is never answered twice.
     */
    public final void resetFileChooser() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        pendingUri = null;
        isChooserCanceled = false;
    }

    // 핸드 모드
    public MyBrightRelative brightLayout2;

    public int scrollState;
    /**
     * The body listener is set only while hand mode is on; turning hand mode off removes it.
     */
    public final void initBodyListener() {
        if (brightLayout2 == null) {
            return;
        }
        if (!PrefTts.handMode) {
            brightLayout2.setListener(null);
            return;
        }
        brightLayout2.setListener(new MyBrightRelative.BodyListener() {
            @Override
            public void onBodyClick() {
                // Hand mode reacts only in portrait layout.
                if (!isPortraitLayout()) {
                    return;
                }
                // 핸드 모드 힌트 비활성화
                if (PrefTts.mHandNoti) {
                    // The first tap turns off the hand-mode hint for good by saving it to
                    // preferences.
                    PrefTts.mHandNoti = false;
                    PrefSet.putBoolean(appContext, 12, "mHandNoti", false);
                }
                if (PrefTts.handMode) {
                    animateHandModeOff();
                }
            }

            @Override
            public void onBodyLayout() {
                if (!PrefTts.handMode) {
                    return;
                }
                View view = webCoord;
                if (view == null) {
                    return;
                }
                // Posted so it runs after the current layout pass. The conditions are checked
                // again inside because they can change before the post runs.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hand-mode margins are left alone during fullscreen video or
                        // picture-in-picture.
                        if (!PrefTts.handMode
                                || videoFrame != null
                                || pipBuilder != null
                                || brightLayout2 == null) {
                            return;
                        }
                        boolean enable = isPortraitLayout();
                        updateBarTopMargin(enable);
                        if (brightLayout != null) {
                            brightLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses an image loader by URL type, in the order EMG, HMG, BMG, then the generic loader.
     * Only the first match runs.
     */
    public final void loadByType(String path, final boolean isFile) {
        if (isDestroyed) {
            return;
        }
        // EMG
        if (MainUtil.isEmgUrl(path)) {
            // EMG works on the URL derived from path, not on path itself; HMG and BMG use path as
            // given.
            String url = MainUtil.getEmgUrl(path);
            if (nestView == null || isDestroyed || hasAnyDialog()) {
                return;
            }
            dismissLoadEmgDialog();
            if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)
                    || "about:blank".equals(url)) {
                MainUtil.showToast(appContext, R.string.page_no_image);
                return;
            }
            if (loadState != 0) {
                return;
            }
            // 3 marks the EMG loader as active; 0 is restored on each failed check and on dismiss.
            loadState = 3;
            boolean isWeb = false;
            if (isFile) {
                if (emgLoadView == null) {
                    emgLoadView = new WebEmgLoad(this, webCoord, url);
                }
            }
            else if (!TextUtils.isEmpty(nestView.getFileUrl())) {
                url = nestView.getFileUrl();
                isWeb = true;
                if ("file:///android_asset/shortcut.html".equals(url)
                        || "about:blank".equals(url)) {
                    loadState = 0;
                    MainUtil.showToast(appContext, R.string.page_no_image);
                    return;
                }
                if (!URLUtil.isNetworkUrl(url)) {
                    loadState = 0;
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                if (emgLoadView == null) {
                    emgLoadView = new WebEmgLoad(this, webCoord, url);
                }
            }
            WebView curView = emgLoadView != null ? emgLoadView.webView : nestView;
            if (curView == null) {
                return;
            }
            final boolean finalIsWeb = isWeb;
            String finalUrl = url;
            loadEmgDialog =
                    new DialogLoadEmg(this, curView, finalUrl, finalIsWeb, isFile,
                            new DialogLoadImg.LoadImgListener() {
                                @Override
                                public void onViewImage() {
                                    dismissLoadEmgDialog();
                                    isAlbumOpened = true;
                                    if (PrefMain.mShowAdsCnt < 50 || MainUtil.isExcludedHost(pageHost)) {
                                        return;
                                    }
                                    albumApplied = true;
                                    loadNativeAd();
                                }

                                @Override
                                public boolean onImageList(String url, List<String> bookmarks) {
                                    return false;
                                }

                                @Override
                                public void onLoadUrl(String url) {
                                    dismissLoadEmgDialog();
                                    loadWebFrame(null, url, true, PrefTts.tabBackground);
                                }
                            });
            loadEmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadState = 0;
                    dismissLoadEmgDialog();
                }
            });
            loadEmgDialog.show();
            return;
        }
        // HMG
        if (MainUtil.isHmgUrl(path, MainUtil.getUrlDomain(path, true))) {
            if (nestView == null || isDestroyed || hasAnyDialog()) {
                return;
            }
            dismissLoadHmgDialog();
            if (TextUtils.isEmpty(path) || "file:///android_asset/shortcut.html".equals(path)
                    || "about:blank".equals(path)) {
                MainUtil.showToast(appContext, R.string.page_no_image);
                return;
            }
            if (loadState != 0) {
                return;
            }
            // 5 marks the HMG loader as active; 0 is restored on each failed check and on dismiss.
            loadState = 5;
            boolean isWeb = false;
            if (isFile) {
                if (hmgLoad == null) {
                    hmgLoad = new WebHmgLoad(this, webCoord, path);
                }
            }
            else if (!TextUtils.isEmpty(nestView.getFileUrl())) {
                path = nestView.getFileUrl();
                isWeb = true;
                if ("file:///android_asset/shortcut.html".equals(path)
                        || "about:blank".equals(path)) {
                    loadState = 0;
                    MainUtil.showToast(appContext, R.string.page_no_image);
                    return;
                }
                if (!URLUtil.isNetworkUrl(path)) {
                    loadState = 0;
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                if (hmgLoad == null) {
                    hmgLoad = new WebHmgLoad(this, webCoord, path);
                }
            }
            WebView curView = hmgLoad != null ? hmgLoad.webView : nestView;
            if (curView == null) {
                return;
            }
            final boolean finalIsWeb = isWeb;
            String finalPath = path;
            loadHmgDialog =
                    new DialogLoadHmg(this, curView, finalPath, finalIsWeb, isFile,
                            new DialogLoadImg.LoadImgListener() {
                                @Override
                                public void onViewImage() {
                                    dismissLoadHmgDialog();
                                    isAlbumOpened = true;
                                    if (PrefMain.mShowAdsCnt < 50 || MainUtil.isExcludedHost(pageHost)) {
                                        return;
                                    }
                                    albumApplied = true;
                                    loadNativeAd();
                                }

                                @Override
                                public boolean onImageList(String url, List<String> bookmarks) {
                                    return false;
                                }

                                @Override
                                public void onLoadUrl(String url) {
                                    dismissLoadHmgDialog();
                                    loadWebFrame(null, url, true, PrefTts.tabBackground);
                                }
                            });
            loadHmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadState = 0;
                    dismissLoadHmgDialog();
                }
            });
            loadHmgDialog.show();
            return;
        }
        // BMG
        if (MainUtil.isBmgUrl(path, MainUtil.getUrlDomain(path, true))) {
            loadBmgImage(path, isFile);
            return;
        }
        showLoadImage(path, isFile);
    }

    public WebZoomView zoomView;
    /**
     * -----------------------
     * 텍스트 줌
     * -----------------------
     */
    public final void initZoomView() {
        // Built only once, and only after the hand-mode layout that hosts it exists.
        if (zoomView != null || brightLayout2 == null) {
            return;
        }
        try {
            zoomView = new WebZoomView(appContext);
            zoomView.initView();
            // Hidden until text zoom is asked for; each change from the control is applied to the
            // page at once.
            zoomView.setVisibility(View.GONE);
            zoomView.setZoomListener(new WebTtsView.TtsListener() {
                @Override
                public void onUpdate() {
                    applyTextZoom();
                }
            });
            brightLayout2.addView(zoomView, MainApp.layoutSize, MainApp.layoutSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a text link in the built-in text viewer. It returns false, so the caller handles the
     * URL, unless the URL is a Language/values file on the GitHub repo page, a
     * raw.githubusercontent.com file or a host containing "easylist", and its MIME type starts
     * with "text".
     */
    public final boolean openTextLink(String url) {
        String host = MainUtil.getUrlHost(url, true);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        boolean isGithub = false;
        if (url.startsWith("https://github.com/example-dev/example-app/blob/master/Language/values")) {
            isGithub = true;
        } else if (!host.equals("raw.githubusercontent.com") && !host.contains("easylist")) {
            return false;
        }
        // The type comes from the URL as given, before any GitHub rewrite.
        String type = MainUtil.getMimeType(url);
        if (TextUtils.isEmpty(type) || !type.startsWith("text")) {
            return false;
        }
        if (isGithub) {
            int index = url.indexOf("/master");
            if (index != -1) {
                url = "https://raw.githubusercontent.com/example-dev/example-app" + url.substring(index);
            }
        }
        Intent intent = new Intent(appContext, MainTxtView.class);
        intent.putExtra("EXTRA_PATH", url);
        String name = getTabTitle(nestView, url);
        intent.putExtra("EXTRA_NAME", name);
        startActivity(intent);
        return true;
    }

    /**
     * The reference is cleared whether or not the sheet was showing.
     */
    public final void dismissSheetDialog() {
        if (bottomDialog3 != null && bottomDialog3.isShowing()) {
            bottomDialog3.dismiss();
        }
        bottomDialog3 = null;
    }

    public String currentUrl3;
    /**
     * 0 means no image loader dialog is open; any other value blocks new loader requests until
     * dismissal resets it.
     */
    public int loadState;

    public AppBarLayout appBar;
    public WebNestView nestView;
    public MyWebCoord webCoord;
    public QuickEdit quickEdit;

    public MyFadeFrame fadeFrame3;

    public String lastUrl3;

    public String lastTitle3;

    public MyDialogBottom bottomDialog3;

    public DialogSeekWebText seekTextDialog;

    public MyAdNative adView;
    public MyIconView backIcon;
    public MyIconView menuIcon;

    public String pageHost;

    public boolean disabled;
    public DialogAllowPopup allowPopupDialog;
    public DialogBlockImage blockImageDialog;

    public boolean dragging;
    public int[] indexes;

    public PopupWindow popupWindow;

    public MyDialogBottom bottomDialog8;
    public MyDialogBottom optionDialog;

    public WebGridDialog gridDialog;

    public int viewMode;
    public int barMode;
    public int pageMode;
}
