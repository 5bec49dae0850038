package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public View barView;
    public MyIconView backIcon;
    public WebBmgLoad bmgLoad;
    public boolean isLoading;
    public MyFadeFrame bottomFadeFrame;
    public boolean isMenuShown;
    public int tabShowDelay;
    public View introPageTwo;
    public MyIconView downIcon;
    public QuickSearch quickSearch;
    public boolean isPaused;
    public MyDialogBottom bottomDialog;
    public DialogAdNative adNativeDialog;
    public boolean isClosing;
    public View contentView;
    public MyIconView findDownIcon;
    public QuickControl quickControl;
    public int tabMode;
    public DialogEditText editTextDialog;
    public DialogTabMain tabMainDialog;
    public boolean searchActive;
    public View anchorView;
    public QuickEdit quickEdit;
    public DialogTabMini tabMiniDialog;
    public DialogListBook listBookDialog;
    public boolean isDestroyed;
    public SearchTask searchTask;
    public boolean isDialogShown;
    public MyDialogBottom videoBottomDialog;
    public WebNestFrame nestFrame;
    public int adCount;
    public WebNestView nestView;
    public MyButtonImage backButton;
    public WebEmgDialog emgDialog;
    public boolean isSearchMode;
    public boolean fixedBar;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public DialogPreview previewDialog;
    public WebNestView extraWebView;
    public int tabIndex;
    public WebNestFrame pendingFrame;
    public boolean isRefreshing;
    public boolean darkMode;
    public DialogSeekBright seekBrightDialog;
    public int dragState;
    public DialogSeekWebText seekTextDialog;
    public WebNestFrame pausedFrame;
    public boolean dropFlag;
    public boolean isNightMode;
    public String lastQuery;
    public PictureInPictureParams.Builder pipBuilder;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isDivided;
    public DialogOpenType openTypeDialog;
    public boolean isBookmarkAdded;
    public MyAdNative adView;
    public WebTabBarSubView tabBarSubView;
    public DialogPopupMenu popupMenuDialog;
    public PopupMenu contextPopup;
    public ItemTouchHelper itemTouchHelper;
    public MyDialogBottom editSheetDialog;
    public String pipTitle;
    public boolean hasPendingBack;
    public DialogWebCerti certiDialog;
    public MyBrightRelative brightLayout;
    public boolean gestureOn;
    public MyCoverView coverView;
    public MyWebCoord webCoord;
    public DialogBlockImage blockImageDialog;
    public AppBarLayout appBar;
    public MyDialogBottom bottomMenuDialog;
    public String pageUrl;
    public MyBarFrame topBarFrame;
    public MyBarFrame bottomBarFrame;
    public String openUrl;
    public int lastTopMargin;
    public WebVideoFrame videoFrame;
    public JsPromptResult jsPromptResult;
    public int lastBottomMargin;
    public boolean isPipAutoEnter;
    public Handler handler;
    public PermissionRequest permissionRequest;
    public String defaultUrl;
    public WebTtsView ttsView;
    public MySnackbar snackbar;
    public PopupMenu barPopup;
    public String blockedUrl;
    public PopupMenu tabPopup;
    public GeolocationPermissions.Callback geolocationCallback;
    public Context appContext;
    public boolean isLoadingUrl;
    public int barMode;
    public PopupMenu menuPopup;
    public WebNewsView newsView;
    public MyButtonImage backButton2;
    public View dimView;
    public MyButtonImage backButton3;
    public MyFadeFrame topFadeFrame;
    public TextView titleView;
    public boolean isVideoPending;
    public final Object tabLock = new Object();

    /**
     * Acts on the current tab only and does nothing when there is none; only values 0 to 5 do
     * anything, and any other value is ignored.
     */
    public static void performMenuAction(WebViewActivity activity, int which) {
        WebView currentWebView = activity.nestView;
        if (currentWebView == null) return;
        switch (which) {
            case 0:
                String targetUrl = currentWebView.getUrl();
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith("file:///") && !TextUtils.isEmpty(activity.nestView.getFileUrl())) {
                    targetUrl = activity.nestView.getFileUrl();
                }
                if (TextUtils.isEmpty(targetUrl)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                } else {
                    MainUtil.copyText(activity.appContext, "Copied URL", targetUrl);
                }
                break;
            case 1: {
                String bookmarkUrl = currentWebView.getUrl();
                if (!TextUtils.isEmpty(bookmarkUrl) && bookmarkUrl.startsWith("file:///") && !TextUtils.isEmpty(activity.nestView.getFileUrl())) {
                    bookmarkUrl = activity.nestView.getFileUrl();
                }
                if (TextUtils.isEmpty(bookmarkUrl)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                } else {
                    activity.isBookmarkAdded = MainUtil.addBookmark(activity, bookmarkUrl, activity.nestView.getTitle());
                }
                break;
            }
            case 2: {
                String defaultUrl = MainUtil.getClipText(activity.appContext);
                if (TextUtils.isEmpty(defaultUrl)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                } else {
                    // defaultUrl holds the clipboard text only while setAddrEditMode runs and is
                    // cleared right after, so a later edit mode does not pick it up.
                    activity.defaultUrl = defaultUrl;
                    activity.setAddrEditMode(true);
                    activity.defaultUrl = null;
                }
                break;
            }
            case 3: {
                String url = MainUtil.getClipText(activity.appContext);
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                } else {
                    activity.loadUrl2(url, null);
                }
                break;
            }
            case 4: {
                String appUrl = currentWebView.getUrl();
                // Unlike copy and bookmark, an empty URL gets no toast here and is passed to
                // showOpenAppDialog as is.
                activity.showOpenAppDialog(!TextUtils.isEmpty(appUrl) && appUrl.startsWith("file:///")
                        && !TextUtils.isEmpty(activity.nestView.getFileUrl()) ? activity.nestView.getFileUrl() : appUrl);
                break;
            }
            case 5: {
                // The certificate dialog is not opened on top of another dialog or after
                // destruction.
                if (activity.isDestroyed || activity.hasAnyDialog()) return;
                activity.dismissCertDialog();
                activity.certiDialog = new DialogWebCerti(activity, activity.nestView);
                // Clearing the field on dismiss lets the next request build a new dialog.
                activity.certiDialog.setOnDismissListener(dialog -> activity.certiDialog = null);
                activity.certiDialog.show();
                break;
            }
        }
    }

    /**
     * Allows at most one preview at a time. The scroll navigator is hidden before the URL check,
     * so it is hidden even when the URL is empty.
     */
    public static void showPreviewDialog(WebViewActivity activity, String url, String title, boolean useTextPreview) {
        if (activity.nestView == null || activity.isDestroyed || activity.previewDialog != null) return;
        activity.hideScrollNavi();
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(activity.appContext, R.string.invalid_url);
            return;
        }
        // isRefreshing is set before the dialog is built and is not reset here when the dialog
        // closes.
        activity.isRefreshing = useTextPreview;
        activity.previewDialog = new DialogPreview(activity, url, activity.pageUrl, null, title, new DialogPreview.PreviewDialogListener() {
            @Override
            public void onConfirm(String previewUrl) {
                if (previewUrl == null) return;
                activity.loadUrl2(previewUrl, null);
            }

            @Override
            public void onClose() {
                // Only dismisses; the field itself is cleared by the dismiss listener set below.
                if (activity.previewDialog != null) {
                    activity.previewDialog.dismiss();
                }
            }
        });
        activity.previewDialog.setOnDismissListener(dialog -> activity.previewDialog = null);
        activity.previewDialog.show();
    }

    /**
     * Does nothing when both autoMode and autoFlags are zero. Any earlier search is cleared first,
     * then the new task starts on a later pass of the view's queue.
     */
    public final void startSearchTask() {
        if (PrefWeb.autoMode == 0 && PrefWeb.autoFlags == 0) return;
        clearSearch(false);
        View view = nestView;
        if (view == null) return;
        view.post(() -> {
            // searchActive and nestView are checked again because either may change between post
            // and run.
            if (!searchActive) return;
            WebView webView = nestView;
            if (webView == null) return;
            // History entries are only needed when history suggestions are on
            WebBackForwardList naviList = PrefZtwo.autoHistory || (PrefWeb.autoFlags & 8) == 8 ? webView.copyBackForwardList() : null;
            searchTask = new SearchTask(this, naviList);
            searchTask.execute(new Void[0]);
        });
    }

    public final void dismissBottomDialog() {
        Dialog dialog = videoBottomDialog;
        if (dialog != null && dialog.isShowing()) {
            videoBottomDialog.dismiss();
        }
        // Immersive mode is reset only when a video frame exists and this dialog had been set. The
        // field is cleared even if the dialog was not showing.
        if (videoFrame != null && videoBottomDialog != null) {
            isVideoPending = false;
            MainUtil.setImmersive(this, false);
        }
        videoBottomDialog = null;
    }

    public final void dismissMainPopup() {
        if (this.menuPopup != null) {
            this.menuPopup.dismiss();
            this.menuPopup = null;
        }
    }

    /**
     * With no handler the view is left in place. Removal runs later on the handler, so ttsView is
     * checked again there.
     */
    public final void removeTtsView() {
        if (this.ttsView == null || this.handler == null) return;
        this.handler.post(() -> {
            if (ttsView != null) {
                if (brightLayout != null) {
                    brightLayout.removeView(ttsView);
                }
                ttsView = null;
            }
        });
    }

    /**
     * secureMode 0, or a secure lock while sync is not unlocked, forces the flag off. secureMode 1
     * forces it on. Any other mode keeps the caller's value: mode 2 with sync unlocked and true
     * passed turns it on.
     */
    public final void setSecureWindow(boolean enableSecure) {
        int securityMode = PrefSecret.secureMode;
        if (securityMode == 0) {
            enableSecure = false;
        } else if (PrefSecret.secureLock && !PrefSync.syncUnlocked) {
            enableSecure = false;
        } else if (securityMode == 1) {
            enableSecure = true;
        }
        // gestureOn mirrors the window flag, so the window is touched only when the state really
        // changes.
        if (this.gestureOn == enableSecure) return;
        this.gestureOn = enableSecure;
        if (enableSecure) {
            getWindow().addFlags(8192);
        } else {
            getWindow().clearFlags(8192);
        }
    }

    public final void updateNewsView(boolean show) {
        if (newsView == null) return;
        if (!show) {
            newsView.setVisibility(View.GONE);
            return;
        }
        // When show is true but newsShow is off, the current visibility is left unchanged.
        if (PrefZtwo.mNewsOn) {
            if (isQuickMenuAllowed()) {
                newsView.setVisibility(View.VISIBLE);
            } else {
                newsView.setVisibility(View.GONE);
            }
        }
    }

    public final void disableHandMode() {
        if (!PrefTts.handMode) return;
        // The flag is cleared and saved before the listener, top margin and overlay are rebuilt,
        // so those steps run with hand mode already off.
        PrefTts.handMode = false;
        PrefSet.putBoolean(appContext, 12, "mHandMode", false);
        initBodyListener();
        updateBarTopMargin(false);
        removeOverlayLayout();
    }

    public final void dismissEditSheet() {
        if (this.editSheetDialog != null && this.editSheetDialog.isShowing()) {
            this.editSheetDialog.dismiss();
        }
        this.editSheetDialog = null;
    }

    public final void dismissContextPopup() {
        if (this.contextPopup != null) {
            this.contextPopup.dismiss();
            this.contextPopup = null;
        }
    }

    /**
     * Renumbers positions 0..n-1 in list order and writes only the tabs whose position changed.
     * For positions [0, 2, 1] the result is [0, 1, 2], and only the second and third tabs are
     * written.
     */
    public final void saveTabOrder(List<WebTabAdapter.WebTabItem> tabList) {
        if (tabList == null || tabList.isEmpty()) return;
        List<WebTabAdapter.WebTabItem> changedTabs = null;
        try {
            int index = 0;
            for (WebTabAdapter.WebTabItem tab : tabList) {
                // Null entries are skipped and take no index.
                if (tab == null) continue;
                boolean changed = tab.position != index;
                tab.position = index;
                index++;
                if (!changed) continue;
                if (changedTabs == null) {
                    changedTabs = new ArrayList<>();
                }
                // Only id and position are copied into a new item for the database update.
                WebTabAdapter.WebTabItem changedTab = new WebTabAdapter.WebTabItem();
                changedTab.id = tab.id;
                changedTab.position = tab.position;
                changedTabs.add(changedTab);
            }
            if (changedTabs != null && !changedTabs.isEmpty()) {
                DbBookTab.updatePositions(appContext, changedTabs);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * The highlighted element gets alpha 0.8 and the other three get 0.2. Page 0 hides
     * backButton2. Any value other than 0, 1 or 2 is treated as the last page and hides
     * backButton3.
     */
    public final void setIntroPage(int page) {
        if (barView == null) return;
        if (page == 0) {
            barView.setAlpha(0.8f);
            introPageTwo.setAlpha(0.2f);
            contentView.setAlpha(0.2f);
            anchorView.setAlpha(0.2f);
            titleView.setText(R.string.intro_text_1);
            backButton2.setVisibility(View.GONE);
            backButton3.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            barView.setAlpha(0.2f);
            introPageTwo.setAlpha(0.8f);
            contentView.setAlpha(0.2f);
            anchorView.setAlpha(0.2f);
            titleView.setText(R.string.intro_text_2);
            backButton2.setVisibility(View.VISIBLE);
            backButton3.setVisibility(View.VISIBLE);
        } else if (page == 2) {
            barView.setAlpha(0.2f);
            introPageTwo.setAlpha(0.2f);
            contentView.setAlpha(0.8f);
            anchorView.setAlpha(0.2f);
            titleView.setText(R.string.intro_text_3);
            backButton2.setVisibility(View.VISIBLE);
            backButton3.setVisibility(View.VISIBLE);
        } else {
            barView.setAlpha(0.2f);
            introPageTwo.setAlpha(0.2f);
            contentView.setAlpha(0.2f);
            anchorView.setAlpha(0.8f);
            titleView.setText(R.string.intro_text_4);
            backButton2.setVisibility(View.VISIBLE);
            backButton3.setVisibility(View.GONE);
        }
    }

    public final void showBlockedPopSnack(String targetUrl) {
        // Empty and "about:blank" targets are ignored.
        if (TextUtils.isEmpty(targetUrl) || "about:blank".equals(targetUrl)) return;
        MainUtil.clearToast();
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        loadNativeAd();
        setFirstResume(true);
        // A newer blocked URL replaces the older one, so Open and Menu always act on the latest.
        this.blockedUrl = targetUrl;
        isLoadingUrl = false;
        if (snackbar != null) {
            // Restart the auto-hide timer of the visible snackbar
            if (snackbar.handler != null) {
                snackbar.handler.removeMessages(0);
                snackbar.handler.sendEmptyMessageDelayed(0, 3000L);
            }
        } else {
            snackbar = MainUtil.showSnackbar(appContext, webCoord, R.id.bot_view, bottomBarFrame, R.string.pop_blocked, R.string.new_url, R.string.list_menu, PrefZone.popNoti, new MySnackbar.SnackbarListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onMenu() {
                    showPopupMenu(WebViewActivity.this.blockedUrl, false, PrefZone.popNoti);
                    // The popup notice is shown once, then turned off in memory and saved.
                    if (PrefZone.popNoti) {
                        PrefZone.popNoti = false;
                        PrefSet.putBoolean(appContext, 15, "mPopNoti", false);
                    }
                }

                @Override
                public void onOpen() {
                    // When an extra WebView exists it loads the blocked URL with the current page
                    // as referer. isLoadingUrl then keeps it alive when the snackbar closes.
                    if (WebViewActivity.this.extraWebView != null) {
                        WebViewActivity.this.extraWebView.loadWithReferer(WebViewActivity.this.blockedUrl, WebViewActivity.this.pageUrl);
                        WebViewActivity.this.isLoadingUrl = true;
                    }
                    // If the blocked URL cannot be opened in a tab frame, the extra WebView is
                    // destroyed.
                    if (!loadWebFrame(null, WebViewActivity.this.blockedUrl, true, PrefTts.tabBackground)) {
                        WebViewActivity.this.destroyExtraWebView();
                    }
                }
            });
        }
        if (snackbar != null) {
            snackbar.setListener(() -> {
                // While the popup menu dialog is open, neither the extra WebView nor the ad is
                // released, because the menu may still use them.
                if (popupMenuDialog == null) {
                    if (!isLoadingUrl) {
                        destroyExtraWebView();
                    }
                    releaseAdIfIdle();
                }
                blockedUrl = null;
                isLoadingUrl = false;
                snackbar = null;
            });
        }
    }

    public final void exitPictureInPicture() {
        // Below API 26 the app object handles the exit. From 26 on, a null pipBuilder means no
        // picture-in-picture is active, so repeated calls are no-ops.
        if (Build.VERSION.SDK_INT < 26) {
            MainApp app = MainApp.getInstance(getApplicationContext());
            if (app != null) {
                app.exitPip();
            }
            return;
        }
        if (pipBuilder == null) return;
        pipBuilder = null;
        pipTitle = null;
        removeCoverView();
        setKeepScreen(webCoord, false);
        // The margins saved on entry are restored before the bars are shown again.
        applyLayoutMargins(false, lastTopMargin, lastBottomMargin, isPipAutoEnter);
        applyYoutubeLayout(false, false);
        appBar.setVisibility(View.VISIBLE);
        topBarFrame.setVisibility(View.VISIBLE);
        bottomBarFrame.setVisibility(View.VISIBLE);
        updateScrollBarPosition();
        // Bar insets are applied again only in landscape, and only when either inset is non-zero.
        if ((PrefTts.barInsetTop != 0 || PrefTts.barInsetBot != 0) && MainUtil.isLandscape(appContext)) {
            setFrameMargins(true);
        }
        // Page settings are left as they are when keepPipPage is set. Otherwise the video setting
        // or the youtube.com host setting is reverted, whichever was used.
        if (MainApp.keepPipPage) return;
        if (MainApp.pipBySetting) {
            MainUtil.setVideoSetting(nestView.getSettings(), false);
            return;
        }
        MainUtil.setHostSetting(nestView, "youtube.com", "youtube.com", false);
    }

    public final void dismissListDialog() {
        isDialogShown = false;
        if (this.listBookDialog != null && this.listBookDialog.isShowing()) {
            this.listBookDialog.dismiss();
        }
        this.listBookDialog = null;
    }

    public final void activateCoverView() {
        if (coverView == null || coverView.isActivated()) return;
        coverView.setActivated(true);
        coverView.showCover(true);
    }

    public final void updateTabPosition(float y, boolean isPreVisit) {
        // Pre-visit step: the pending frame moves to state 2. Only if that change is accepted is
        // the current view paused and the frame recorded as paused. pendingFrame is cleared either
        // way.
        if (isPreVisit) {
            if (pendingFrame != null) {
                if (pendingFrame.changeState(2)) {
                    if (nestView != null) {
                        nestView.onPause();
                    }
                    dragState = 2;
                    pausedFrame = pendingFrame;
                    dropFlag = false;
                }
                pendingFrame = null;
            }
            return;
        }
        // The previous tab wraps around: tabIndex 0 with 5 tabs gives 4. With one tab it gives 0,
        // equal to tabIndex, so nothing is prepared but pendingFrame is still set.
        int previousIndex = tabIndex - 1;
        if (tabItems == null) return;
        if (previousIndex < 0) {
            previousIndex = tabItems.size() - 1;
        }
        if (nestFrame == null || tabItems == null || previousIndex < 0 || previousIndex >= tabItems.size()) return;
        synchronized (tabLock) {
            if (previousIndex != tabIndex) {
                WebTabAdapter.WebTabItem tabItem = tabItems.get(previousIndex);
                if (tabItem == null) return;
                if (tabItem.frame == null) {
                    // Frames are created lazily the first time a tab is shown behind the current
                    // one.
                    tabItem.frame = createShortcutFrame(tabItem.id, tabItem.url, tabItem.isSecret);
                }
                WebNestView prefetchFrame = tabItem.frame.getWebView();
                // Theme colors that were deferred while the frame was hidden are applied now.
                if (prefetchFrame != null && prefetchFrame.colorPending) {
                    prefetchFrame.applyColors(getDarkThemeColor(), getLightThemeColor());
                }
                if (tabItem.frame.getVisibility() != View.VISIBLE) {
                    // Place the previous tab right below the current one
                    int hostIndex = webCoord.indexOfChild(tabItem.frame);
                    int headIndex = webCoord.indexOfChild(nestFrame);
                    if (hostIndex == -1) {
                        if (tabItem.frame.needsLayout()) {
                            tabItem.frame.setLayoutParams(createWebLayoutParams(tabItem.frame));
                        }
                        webCoord.addView(tabItem.frame, headIndex);
                    } else if (hostIndex > headIndex) {
                        webCoord.removeViewAt(hostIndex);
                        if (tabItem.frame.needsLayout()) {
                            tabItem.frame.setLayoutParams(createWebLayoutParams(tabItem.frame));
                        }
                        webCoord.addView(tabItem.frame, headIndex);
                    }
                    tabItem.frame.prepareShow(false);
                    tabItem.frame.setVisibility(View.VISIBLE);
                }
            }
            // The current frame becomes pending and carries the drag offset; the pre-visit branch
            // later consumes it.
            pendingFrame = nestFrame;
            pendingFrame.setTabY(y);
        }
    }

    public final void updatePipBounds(int width) {
        // Does nothing below API 30.
        if (Build.VERSION.SDK_INT < 30) return;
        applySystemBarColors(width, getNavHeight());
    }

    public final void toggleQuickEdit(boolean show, int mode) {
        if (webCoord == null) return;
        if (show) {
            // A second show request while the editor exists is ignored, so only one QuickEdit is
            // ever attached.
            if (quickEdit != null) return;
            quickEdit = new QuickEdit(appContext, mode, darkMode, new QuickView.QuickViewListener() {
                @Override
                public void onItemChanged(QuickAdapter.QuickItem groupItem, boolean changed) {
                }

                @Override
                public void onScrollReset(boolean resetPos) {
                }

                @Override
                public void onItemClick(QuickAdapter.QuickItem item) {
                }

                @Override
                public void onEditMode(boolean toggleOn) {
                    applyDisabled(WebViewActivity.this, toggleOn);
                    // Leaving edit mode closes and releases the whole editor.
                    if (toggleOn) return;
                    toggleQuickEdit(false, -1);
                }

                @Override
                public void onRefresh() {
                    if (nestView != null) {
                        nestView.refreshQuick();
                    }
                    if (quickSearch != null) {
                        quickSearch.refresh();
                    }
                }

                @Override
                public void onClose() {
                }

                @Override
                public void onItemEdit(QuickAdapter.QuickItem item) {
                    showQuickEdit(WebViewActivity.this, item);
                }

                @Override
                public void onItemLongClick(QuickAdapter.QuickItem item, int position) {
                    showItemDialog(WebViewActivity.this, item, position);
                }

                @Override
                public void onAddMode(boolean add) {
                }

                @Override
                public void onItemMoved(int value1, int value2, int value3, int value4, String tag) {
                }

                @Override
                public void onAnchorView(View anchor) {
                }

                @Override
                public void onUndo(boolean undo) {
                }

                @Override
                public void onTitleChanged(int flag, String title) {
                }
            });
            webCoord.addView(quickEdit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // The view and control are released and the listener dropped, so the removed editor
            // calls nothing back.
            if (quickEdit == null) return;
            webCoord.removeView(quickEdit);
            QuickView quickView = quickEdit.quickView;
            if (quickView != null) {
                quickView.release();
                quickEdit.quickView = null;
            }
            QuickControl control = quickEdit.quickControl;
            if (control != null) {
                control.release();
                quickEdit.quickControl = null;
            }
            quickEdit.listener = null;
            quickEdit = null;
        }
    }
}
