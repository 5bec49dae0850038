package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;

/**
 * This activity hosts the browser WebView and its bars, dialogs and overlays. loadUrl resets
 * per-page state whenever the URL changes.
 */
public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;

    public QuickSearch quickSearch;
    public QuickControl quickControl;
    public DialogTabMain tabMainDialog;
    public boolean fixedBar;
    public QuickEdit quickEdit;
    public boolean filterOff;
    public boolean isBookmarkAdded;
    public boolean isRefreshing;
    public WebSearchAdapter searchAdapter;
    public String anchorSrc;
    public MyProgressBar progressBar;
    public String remotePlayUrl;
    public WebNestFrame nestFrame;
    public boolean barHidden;
    public DialogDownUrl downUrlDialog;
    public WebNestView nestView;
    public boolean backFlag;
    public boolean fullscreenLocked;
    public boolean autoPrintOn;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public SettingListAdapter settingAdapter;
    public int tabIndex;
    public int findMatchIndex;
    public boolean isMenuHidden;
    public boolean darkMode;
    public DialogSeekBright brightDialog;
    public int findMatchCount;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public boolean isFirstPageDone;
    public DialogSetDark darkDialog;
    public boolean isFullScreen;
    public boolean cleanPending;
    public DialogSetUseTts ttsDialog;
    public boolean isNavBarDark;
    public String lastUrl2;
    public WebHandView handView;
    public MyAddrView addrView;
    public RecyclerView tabListView;
    public boolean isAddrBarHidden;
    public boolean isOrientationLocked;
    public boolean isSwipeEnabled;
    public DialogSetGesture gestureDialog;
    public ArrayList historyList;
    public RelativeLayout brightLayout;
    public boolean isFullRequest;
    public MyButtonImage menuButton;
    public int scrollState;
    public View arrowButton;
    public boolean initialized;
    public PictureInPictureParams.Builder pipBuilder;
    public TextView arrowText;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isAdLoaded;
    public boolean dayNightFlag;
    public boolean launchedActivity;
    public MyAdNative adView;
    public WebTabBarSubView tabBarSubView;
    public WebPassView passView;
    public DialogSetCookie cookieDialog;
    public boolean isDarkMode;
    public MyAdNative adView2;
    public boolean isMenuOpen;
    public String lastTitle2;
    public KeyHelper keyHelper;
    public MyBrightRelative brightLayout2;
    public AppBarLayout appBar;
    public String currentUrl3;
    public JsResult jsResult;
    public String pageHost;
    public int downloadState;
    public MySnackbar snackbar;
    public WebVideoFrame videoFrame;
    public String fallbackUrl;
    public boolean fullscreenFlag;
    public boolean adsBlocked;
    public View overlayView;
    public Handler handler2;
    public PermissionRequest permissionRequest;
    public boolean hlsFound;
    public boolean hasZoomChanged;
    public boolean hasZoomReset;
    public Context appContext;
    public boolean isNoReload2;
    public int drawStatus;
    public WebManaView managerView;
    public DialogNewsSearch newsSearchDialog;
    public boolean isPaused;
    public int barState;
    public String lastSnsUrl;
    public boolean downVideoCheck;
    public boolean desktopMode;
    public boolean adUseFlag;
    public MyIconView backIcon;
    public WebHmgLoad hmgLoad;
    public boolean isRemoteConnected;
    public int pageState;

    /**
     * This does nothing until the activity is initialized and the WebView exists. Every posted
     * step checks nestView again, because it can be released between frames.
     */
    public final void loadUrl(String url, boolean isForeground) {
        // This is set before the readiness check, so a call that returns early still leaves the
        // flag for the next call that runs the posted steps. A background load (isForeground
        // false) skips the URL update thread at the end of the chain, and that step clears the
        // flag.
        isNoReload2 = !isForeground;
        if (!initialized || nestView == null) {
            return;
        }
        hideFindBar();
        if (pipBuilder != null) {
            applyYoutubeLayout(true, false);
        }
        boolean isSameDomain = MainUtil.isEqual(currentUrl3, url);
        // This compares the whole URL, not only the domain. The state below is reset when the URL
        // changed, or when no host is known yet, even if the URL is the same.
        if (!isSameDomain || TextUtils.isEmpty(pageHost)) {
            String oldPageHost = pageHost;
            currentUrl3 = url;
            pageHost = MainUtil.getHost(currentUrl3, true);
            fallbackUrl = currentUrl3;
            // darkMode is true only on the bundled shortcut page. Most branches below use it to
            // mean that page is showing: scroll to top, quick guide, forced progress and the quick
            // menu. The site filter is checked only for other pages.
            darkMode = "file:///android_asset/shortcut.html".equals(fallbackUrl);
            filterOff = !darkMode ? MainUtil.isFilterSite(pageHost, false) : false;
            isFirstPageDone = false;
            cleanPending = false;
            lastUrl2 = null;
            historyList = null;
            // The password view is reset on a later message of handler2, not inline. It is checked
            // again because it may be gone by then.
            if (passView != null && handler2 != null) {
                handler2.post(() -> {
                    if (passView != null) {
                        passView.resetView();
                    }
                });
            }
            hasZoomChanged = true;
            hasZoomReset = false;

            hlsFound = false;
            lastSnsUrl = null;
            lastTitle2 = null;
            nestView.setUrlChanged(currentUrl3);
            finishActionMode();
            // A new host expands the app bar, and the shortcut page also scrolls to the top. The
            // URL field is refreshed in both branches.
            if (!MainUtil.isEqual(oldPageHost, pageHost)) {
                if (darkMode) {
                    nestView.scrollToPos(0, 0);
                }
                appBar.setExpanded(true);
                setUrlInput(getShareUrl());
            } else {
                setUrlInput(getShareUrl());
            }
        }
        if (nestView == null) {
            return;
        }
        // Each step runs on its own frame so the page can settle in between.
        nestView.post(() -> {
            if (nestView == null) {
                return;
            }
            // hasZoomChanged is set only when the URL or host changed. If the preferred text zoom
            // is not 100, it is applied one step low here and hasZoomReset is set. A later call
            // for the same URL skips the reset block and reaches the else branch, which restores
            // the exact value. For example, 120 becomes 119 here and 120 on the next call. A zoom
            // of 100 is never adjusted.
            if (hasZoomChanged) {
                hasZoomChanged = false;
                if (PrefZone.textZoom != 100) {
                    hasZoomReset = true;
                    if (nestView != null) {
                        nestView.getSettings().setTextZoom(PrefZone.textZoom - 1);
                    }
                }
                if (tabBarAdapter != null) {
                    tabBarAdapter.selectTab(tabIndex);
                }
                if (nestView != null) {
                    // This runs off the main thread. "mLastQuick" is written to preferences only
                    // when the shortcut state changes. On a foreground load of a new URL, the
                    // identical thread at the end of the chain also runs, but its write is skipped
                    // if this one already stored the value.
                    new Thread() {
                        @Override
                        public void run() {
                            adUseFlag = isGestureEnabled(WebViewActivity.this);
                            updateUrl(WebViewActivity.this, currentUrl3);
                            boolean isShortcut = darkMode;
                            if (PrefSecret.mLastQuick != isShortcut) {
                                PrefSecret.mLastQuick = isShortcut;
                                PrefSet.putBoolean(
                                        appContext,
                                        9, "mLastQuick", isShortcut);
                            }
                        }
                    }.start();
                }
            } else if (hasZoomReset) {
                hasZoomReset = false;
                if (nestView != null) {
                    nestView.getSettings().setTextZoom(PrefZone.textZoom);
                }
            }
            nestView.post(() -> {
                if (nestView == null) {
                    return;
                }
                int barColor = getDarkThemeColor();
                int lightColor = getLightThemeColor();
                changeTab(barColor, lightColor);
                updateNavButtons();
                nestView.post(() -> {
                    if (nestView == null) {
                        return;
                    }
                    if (nestFrame != null && nestView != null) {
                        boolean needJs = false;
                        boolean desktopFlag = false;
                        if (!TextUtils.isEmpty(currentUrl3)) {
                            if (currentUrl3.startsWith("https://www.google.com/")) {
                                needJs = currentUrl3.length() != 23
                                        && currentUrl3.startsWith("search", 23);
                            } else if (currentUrl3.startsWith("https://www.pinterest.")) {
                                desktopFlag = true;
                            }
                        }
                        downVideoCheck = needJs;
                        if (PrefWeb.quickColor && isDarkMode != darkMode) {
                            isDarkMode = darkMode;
                            updateViewState(getDarkThemeColor(),
                                    getLightThemeColor(), getNavHeight());
                        }
                        if (desktopMode != desktopFlag) {
                            desktopMode = desktopFlag;
                            CoordinatorLayout.LayoutParams params =
                                    (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
                            if (params != null) {
                                // With the bar at the bottom, the margin starts as bar height plus
                                // gap, otherwise 0. Desktop pages add the tab bar height and
                                // another gap, and also the bar height if it is at the top. For
                                // example, with bar 56, gap 4 and tab bar 40, the bottom bar gives
                                // 104 and the top bar gives 100. Layout is requested only when the
                                // value actually changes.
                                int newMargin = PrefWeb.bottomBar
                                        ? PrefPdf.barHeight + MainUtil.getBarGap() : 0;
                                if (desktopMode) {
                                    if (!PrefWeb.bottomBar) {
                                        newMargin += PrefPdf.barHeight;
                                    }
                                    newMargin += MainUtil.getTabBarHeight() + MainUtil.getBarGap();
                                }
                                if (params.bottomMargin != newMargin) {
                                    params.bottomMargin = newMargin;
                                    nestFrame.requestLayout();
                                    nestFrame.notifyLayout();
                                }
                                if (desktopMode && appBar != null) {
                                    appBar.setExpanded(true);
                                }
                            }
                        }
                    }
                    nestView.post(() -> {
                        if (nestView == null) {
                            return;
                        }
                        reloadWebViewAds();
                        nestView.post(() -> {
                            if (nestView == null) {
                                return;
                            }
                            updateFloatButton(false);
                            if (nestView != null) {
                                String downUrl = nestView.getUrl();
                                final boolean isSameDown;
                                // isSameDown is true when the download URL recorded on the view
                                // differs from the page URL, so the download info belongs to
                                // another page and is cleared. With a video frame open and
                                // downloadState 4 it is forced false, so the current download
                                // state survives the navigation.
                                if (videoFrame != null && downloadState == 4) {
                                    isSameDown = false;
                                } else {
                                    isSameDown = !MainUtil.isEqual(
                                            nestView.getDownUrl(), downUrl);
                                }
                                if (isSameDown) {
                                    nestView.setDownInfo(null);
                                    fullscreenLocked = false;
                                    if (videoFrame != null) {
                                        videoFrame.setDownEnabled(false);
                                    }
                                } else {
                                    String downVideo =
                                            nestView.getDownVideo();
                                    if (URLUtil.isNetworkUrl(downVideo)) {
                                        fullscreenLocked = true;
                                        if (videoFrame != null) {
                                            videoFrame.setDownEnabled(true);
                                        }
                                    }
                                }
                                if (PrefZone.showDown && downView != null) {
                                    if (isSameDown) {
                                        MyButtonImage downButton = downView.downButton;
                                        if (downButton != null) {
                                            downButton.checked = false;
                                            downButton.updateState(false);
                                        }
                                        downView.hideDown();
                                    } else {
                                        String downVideo =
                                                nestView.getDownVideo();
                                        if (URLUtil.isNetworkUrl(downVideo)) {
                                            downView.showVideo(pageHost, false);
                                            if (isMediaDownloadable(downUrl, downVideo)) {
                                                downView.showDown(pageHost, false);
                                            }
                                        }
                                    }
                                }
                                // This consumes the background-load flag so that the next
                                // foreground load runs the update thread again.
                                if (isNoReload2) {
                                    isNoReload2 = false;
                                } else {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            adUseFlag = isGestureEnabled(WebViewActivity.this);
                                            updateUrl(WebViewActivity.this, currentUrl3);
                                            boolean isShortcut = darkMode;
                                            if (PrefSecret.mLastQuick != isShortcut) {
                                                PrefSecret.mLastQuick = isShortcut;
                                                PrefSet.putBoolean(
                                                        appContext,
                                                        9,
                                                        "mLastQuick", isShortcut);
                                            }
                                        }
                                    }.start();
                                }
                            }
                            if (PrefZtri.handMode) {
                                updateHandView(false);
                            }
                            if (PrefZtri.zoomMode) {
                                updateZoom(WebViewActivity.this,
                                        false);
                            }
                            updateFloatingButtons(true, false);
                            // The manager view exists only for hosts that start with "manatoki"
                            // and end with ".net", or URLs MainUtil.isManaUrl accepts. It is
                            // removed and dropped for an empty host and for every other site.
                            if (TextUtils.isEmpty(pageHost)) {
                                if (managerView != null) {
                                    if (brightLayout2 != null) {
                                        brightLayout2.removeView(managerView);
                                    }
                                    managerView = null;
                                }
                            } else if (pageHost.startsWith("manatoki") && pageHost.endsWith(".net")) {
                                initManaView();
                                updateManagerView();
                            } else if (MainUtil.isManaUrl(currentUrl3, pageHost)) {
                                initManaView();
                                updateManagerView();
                            } else if (managerView != null) {
                                if (brightLayout2 != null) {
                                    brightLayout2.removeView(managerView);
                                }
                                managerView = null;
                            }
                            // Any open menu state is closed on navigation, and its second ad view
                            // is destroyed and released.
                            if (isMenuOpen) {
                                isMenuOpen = false;
                                if (adView2 != null) {
                                    adView2.destroy();
                                    adView2 = null;
                                }
                            }
                            if (PrefZtri.mGuideQuick && darkMode) {
                                showQuickGuide(WebViewActivity.this);
                            }
                            // The shortcut page is local, so an unfinished progress bar is forced
                            // to 100.
                            if (darkMode && progressBar != null && !progressBar.finished) {
                                updateProgress(100);
                            }
                        });
                    });
                });
            });
        });
    }

    public final void showOneHandNoti() {
        if (!PrefTts.handMode) {
            return;
        }
        MyBrightRelative brightRoot = brightLayout2;
        if (brightRoot == null) {
            return;
        }
        // When the notice option is off, only the root's own noti view is initialized, once. The
        // inflated layout is built only when the option is on, and just once while brightLayout is
        // non-null.
        if (!PrefTts.mHandNoti) {
            boolean isShortcut = darkMode;
            int color = getDarkThemeColor();
            if (brightRoot.notiView == null) {
                brightRoot.initNoti(this, isShortcut, color);
            }
            return;
        }
        if (brightLayout != null) {
            return;
        }
        brightLayout = (RelativeLayout) LayoutInflater.from(appContext)
                .inflate(R.layout.one_hand_noti, brightLayout2, false);
        arrowButton = brightLayout.findViewById(R.id.noti_image);
        arrowText = brightLayout.findViewById(R.id.noti_text);
        arrowButton.setAlpha(0.7f);
        applyTheme(getDarkThemeColor());
        // The notice is inserted at index 0, so it sits behind the views already in the root. Its
        // height comes from getBrightLevel.
        brightLayout2.addView(brightLayout, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getBrightLevel()));
    }

    /**
     * This returns null when there is no WebView or no URL, and shows a toast only if showError is
     * set. Local file URLs other than the shortcut page are replaced by the view's file URL, and
     * that is null if empty.
     */
    public final String getCurrentUrl(boolean showError) {
        WebView webView = nestView;
        if (webView == null) {
            return null;
        }
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (showError) {
                MainUtil.showToast(appContext, R.string.empty);
            }
            return null;
        }
        if (url.startsWith("file:///")
                && !"file:///android_asset/shortcut.html".equals(url)) {
            url = nestView.getFileUrl();
            if (TextUtils.isEmpty(url)) {
                if (showError) {
                    MainUtil.showToast(appContext, R.string.invalid_url);
                }
                return null;
            }
        }
        return url;
    }

    /**
     * The field is cleared even if the dialog was never shown, so the next open creates a fresh
     * one.
     */
    public final void dismissCookieDialog() {
        if (cookieDialog != null && cookieDialog.isShowing()) {
            cookieDialog.dismiss();
        }
        cookieDialog = null;
    }

    /**
     * The quick menu is allowed only on the shortcut page. Sync lock, full mode, open news or
     * download dialogs, fixed or hidden bars, quick edit, a video frame and picture-in-picture
     * each block it.
     */
    public final boolean isQuickMenuAllowed() {
        if (PrefSync.syncLock) {
            return false;
        }
        WebNestView webView = nestView;
        if (webView == null || !darkMode) {
            return false;
        }
        if (webView.isFullMode()) {
            return false;
        }
        if (newsSearchDialog != null || downUrlDialog != null) {
            return false;
        }
        return !fixedBar && !barHidden && quickEdit == null
                && videoFrame == null && pipBuilder == null;
    }

    public final void updateDarkMode() {
        if (nestView == null) {
            return;
        }
        int barColor = getDarkThemeColor();
        int lightColor = getLightThemeColor();
        nestView.setDarkUi(MainApp.nightMode);
        updateViewState(barColor, lightColor, getNavHeight());
        if (quickSearch != null) {
            quickSearch.updateColor(darkMode, true);
        }
        if (quickControl != null) {
            quickControl.setColor(darkMode);
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        if (adView != null) {
            adView.setDarkMode(true);
        }
    }

    public final void updateSystemBars(final boolean fullScreen, final boolean navBarDark, boolean force) {
        // This is a no-op unless force is set or either flag differs from the current state.
        if (!force && isFullScreen == fullScreen && isNavBarDark == navBarDark) {
            return;
        }
        if (brightLayout2 == null || appBar == null) {
            return;
        }

        // Before Android R the top padding is managed by hand. It equals the status bar height
        // only in full screen with a light nav bar and no video frame, and it is 0 otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            final int topPadding;
            if (fullScreen && !navBarDark && videoFrame == null) {
                topPadding = MainUtil.getStatusHeight(appContext, getWindow());
            } else {
                topPadding = 0;
            }
            if (brightLayout2.getPaddingTop() != topPadding) {
                brightLayout2.setPadding(0, topPadding, 0, 0);
            }
        }

        // This uses the fields' previous values, because they are assigned only below. The new
        // state is applied by the delayed block after 300 ms, which reads the updated fields.
        if (!isFullScreen || !isNavBarDark) {
            MainUtil.setSystemBar(getWindow(), isFullScreen, isNavBarDark, false, true);
            updatePipBounds(getDarkThemeColor());
        }
        isFullScreen = fullScreen;
        isNavBarDark = navBarDark;

        if (keyHelper != null
                && (keyHelper.fullScreen != fullScreen || keyHelper.navBarDark != navBarDark)) {
            keyHelper.fullScreen = fullScreen;
            keyHelper.navBarDark = navBarDark;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (fullScreen && navBarDark
                        && keyHelper.keyView != null && keyHelper.keyView.getPaddingBottom() != 0) {
                    keyHelper.keyView.setPadding(0, 0, 0, 0);
                }
            }
        }

        appBar.setExpanded(true);
        // Insets and bar colors are applied again after 300 ms, once the window has settled. The
        // app bar is expanded once more on the following frame. Each step returns if the activity
        // has released the app bar in the meantime.
        appBar.postDelayed(() -> {
            if (appBar == null) {
                return;
            }
            MainUtil.setSystemBar(getWindow(), isFullScreen, isNavBarDark, false, true);
            updatePipBounds(getDarkThemeColor());
            applyLayoutInsets();
            appBar.post(() -> {
                if (appBar == null) {
                    return;
                }
                appBar.setExpanded(true);
            });
        }, 300);
    }

    @Override
    public final void launchActivityForResult(Intent intent, int requestCode) {
        // This marks that another activity was launched, before the request is sent. The
        // EXTRA_PREF extra is added only when the app was opened from preferences.
        launchedActivity = true;
        if (MainApp.prefSecret) {
            intent.putExtra("EXTRA_PREF", true);
        }
        launchForRequest(intent, requestCode);
    }

    public final void initHandView() {
        // The hand view is created once and starts hidden. Later calls return while it exists, or
        // while there is no root to add it to.
        if (handView != null || brightLayout2 == null) {
            return;
        }
        try {
            handView = new WebHandView(appContext);
            handView.setup();
            handView.setVisibility(View.GONE);
            handView.setHandListener(new WebTtsView.TtsListener() {
                @Override
                public final void onAction() {
                    // One-hand mode toggles only in portrait. In landscape only a toast is shown.
                    if (!isPortraitLayout()) {
                        MainUtil.showToast(appContext, R.string.not_support_land);
                        return;
                    }
                    if (PrefTts.handMode) {
                        animateHandModeOff();
                    } else {
                        startHandModeAnimation();
                    }
                }
            });
            brightLayout2.addView(handView, MainApp.handButtonSize, MainApp.handButtonSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This prefers the web frame width, then the root width, then 0. A view that has not been laid
     * out yet also reports 0.
     */
    public final int getContentWidth() {
        if (nestFrame != null) {
            return nestFrame.getWidth();
        }
        if (brightLayout2 != null) {
            return brightLayout2.getWidth();
        }
        return 0;
    }

    /**
     * The field is cleared whether or not the dialog was showing.
     */
    public final void dismissDarkDialog() {
        if (darkDialog != null && darkDialog.isShowing()) {
            darkDialog.dismiss();
        }
        darkDialog = null;
    }
}
