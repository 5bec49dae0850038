package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabIdBase = MainApp.tabIdBase;
    public MyFadeFrame dragBar;
    public int windowBackColor;
    public MyDialogBottom searchDialog;
    public DialogAdNative adNativeDialog;
    public boolean pageReloaded;
    public DialogEditText editTextDialog;
    public DialogTabMain tabMainDialog;
    public EditText addressEdit;
    public DialogWebBookEdit webBookEditDialog;
    public DialogTabMini tabMiniDialog;
    public MyTextFast titleText;
    public boolean webFlag;
    public DialogWebBookList webBookListDialog;
    public MyDialogBottom quickDialog;
    public DialogListBook listBookDialog;
    public boolean tabFlag;
    public DialogQuickEdit quickEditDialog;
    public DialogEditShort editShortDialog;
    public DialogLoadImg loadImgDialog;
    public DialogQuickSub quickSubDialog;
    public DialogUrlLink urlLinkDialog;
    public DialogLoadEmg loadEmgDialog;
    public MyDialogBottom quickMenuDialog;
    public MyDialogBottom linkMenuDialog;
    public DialogLoadHmg loadHmgDialog;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int barState;
    public MyDialogBottom linkOpenDialog;
    public DialogLoadBmg loadBmgDialog;
    public WebNestFrame nestFrame;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public WebNestView nestView;
    public MyButtonImage backButton;
    public WebEmgDialog emgDialog;
    public boolean prevPageVisible;
    public DialogSetDown setDownloadDialog;
    public WebHmgDialog hmgDialog;
    public MyDialogBottom downMenuDialog;
    public DialogVideoList videoListDialog;
    public List<WebTabAdapter.WebTabItem> tabList;
    public DialogPreview previewDialog;
    public int currentTab;
    public DialogPreImage preImageDialog;
    public int viewMode;
    public boolean menuFlag;
    public boolean darkMode;
    public DialogSeekBright seekBrightDialog;
    public int topState;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekWebTextDialog;
    public DialogDownPage downPageDialog;
    public DialogSetFull setFullDialog;
    public boolean topStateFlag;
    public DialogPrintPage printPageDialog;
    public DialogSetDark setDarkDialog;
    public boolean lightStatus;
    public DialogSetTrans setTransDialog;
    public DialogSetUseTts setUseTtsDialog;
    public boolean lightNavi;
    public DialogSetGesture setGestureDialog;
    public String extraText;
    public DialogTranslate translateDialog;
    public DialogViewRead viewReadDialog;
    public boolean resumeFlag;
    public int loadState;
    public int layoutWidth;
    public int layoutHeight;
    public DialogSetDesk setDeskDialog;
    public WebReadTask readTask;
    public boolean specialUrl;
    public WebTabBarAdapter tabBarAdapter;
    public int layoutMode;
    public boolean barFlag;
    public DialogSetUrl setUrlDialog;
    public DialogViewSrc viewSrcDialog;
    public DialogOpenType openTypeDialog;
    public DialogSetPrivacy setPrivacyDialog;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSubView;
    public DialogPopupMenu popupMenuDialog;
    public DialogSetVpn setVpnDialog;
    public DialogSetCookie setCookieDialog;
    public int menuState;
    public DialogSetScrFil setScrFilDialog;
    public DialogWebView webViewDialog;
    public MyDialogBottom certiMenuDialog;
    public DialogWebCerti webCertiDialog;
    public MyBrightRelative brightLayout;
    public DialogAllowPopup allowPopupDialog;
    public boolean ttsFlag;
    public MyWebCoord webCoord;
    public DialogBlockImage blockImageDialog;
    public boolean tabBarFlag;
    public MyDialogBottom imageMenuDialog;
    public String pageUrl;
    public MyBarFrame topBarFrame;
    public String loadedUrl;
    public MyBarFrame bottomBarFrame;
    public int pageState;
    public MyDialogBottom imageSaveDialog;
    public WebVideoFrame videoFrame;
    public DialogEditAuth editAuthDialog;
    public String loadReferer;
    public int botState;
    public MyDialogBottom authMenuDialog;
    public View dimView;
    public DialogPassInfo passInfoDialog;
    public boolean botStateFlag;
    public Context appContext;
    public MySnackbar snackbar;
    public int menuIndex;
    public String blockUrl;
    public DialogWebSelect webSelectDialog;
    public WebManaView managerView;
    public DialogNewsSearch newsSearchDialog;
    public DialogMenuMain menuMainDialog;
    public DialogMenuList menuListDialog;
    public MyFadeFrame fadeFrame;
    public View menuView;
    public MyFadeFrame fadeFrame3;
    public MyFadeFrame fadeFrame2;
    public boolean isVideoPending;

    /**
     * Returns true while any tracked dialog, menu or tabBarSubView reference is held. Dismiss
     * methods such as dismissSetDeskDialog() clear their field, so a new dialog field must be
     * added here or it will not count as open.
     */
    public final boolean hasMainDialog() {
        if (quickDialog != null) {
            return true;
        }
        if (quickEditDialog != null) {
            return true;
        }
        if (quickSubDialog != null) {
            return true;
        }
        if (quickMenuDialog != null) {
            return true;
        }
        if (tabEditDialog != null) {
            return true;
        }
        if (newsSearchDialog != null) {
            return true;
        }
        if (searchDialog != null) {
            return true;
        }
        if (editTextDialog != null) {
            return true;
        }
        if (webBookEditDialog != null) {
            return true;
        }
        if (webBookListDialog != null) {
            return true;
        }
        if (listBookDialog != null) {
            return true;
        }
        if (editShortDialog != null) {
            return true;
        }
        if (urlLinkDialog != null) {
            return true;
        }
        if (linkMenuDialog != null) {
            return true;
        }
        if (linkOpenDialog != null) {
            return true;
        }
        if (downUrlDialog != null) {
            return true;
        }
        if (setDownloadDialog != null) {
            return true;
        }
        if (downMenuDialog != null) {
            return true;
        }
        if (captureDialog != null) {
            return true;
        }
        if (downPageDialog != null) {
            return true;
        }
        if (printPageDialog != null) {
            return true;
        }
        if (setTransDialog != null) {
            return true;
        }
        if (translateDialog != null) {
            return true;
        }
        if (setDeskDialog != null) {
            return true;
        }
        if (setUrlDialog != null) {
            return true;
        }
        if (openTypeDialog != null) {
            return true;
        }
        if (popupMenuDialog != null) {
            return true;
        }
        if (webViewDialog != null) {
            return true;
        }
        if (allowPopupDialog != null) {
            return true;
        }
        if (blockImageDialog != null) {
            return true;
        }
        if (imageMenuDialog != null) {
            return true;
        }
        if (imageSaveDialog != null) {
            return true;
        }
        if (editAuthDialog != null) {
            return true;
        }
        if (authMenuDialog != null) {
            return true;
        }
        if (passInfoDialog != null) {
            return true;
        }
        if (webSelectDialog != null) {
            return true;
        }
        if (menuMainDialog != null) {
            return true;
        }
        if (menuListDialog != null) {
            return true;
        }
        if (adNativeDialog != null) {
            return true;
        }
        if (tabMainDialog != null) {
            return true;
        }
        if (tabMiniDialog != null) {
            return true;
        }
        if (loadImgDialog != null) {
            return true;
        }
        if (loadEmgDialog != null) {
            return true;
        }
        if (loadHmgDialog != null) {
            return true;
        }
        if (loadBmgDialog != null) {
            return true;
        }
        if (gridDialog != null) {
            return true;
        }
        if (emgDialog != null) {
            return true;
        }
        if (hmgDialog != null) {
            return true;
        }
        if (videoListDialog != null) {
            return true;
        }
        if (previewDialog != null) {
            return true;
        }
        if (preImageDialog != null) {
            return true;
        }
        if (seekBrightDialog != null) {
            return true;
        }
        if (seekWebTextDialog != null) {
            return true;
        }
        if (setFullDialog != null) {
            return true;
        }
        if (setDarkDialog != null) {
            return true;
        }
        if (setUseTtsDialog != null) {
            return true;
        }
        if (setGestureDialog != null) {
            return true;
        }
        if (viewReadDialog != null) {
            return true;
        }
        if (viewSrcDialog != null) {
            return true;
        }
        if (setPrivacyDialog != null) {
            return true;
        }
        if (setVpnDialog != null) {
            return true;
        }
        if (setCookieDialog != null) {
            return true;
        }
        if (setScrFilDialog != null) {
            return true;
        }
        if (certiMenuDialog != null) {
            return true;
        }
        if (webCertiDialog != null) {
            return true;
        }
        return tabBarSubView != null;
    }

    /**
     * Nothing is done below API 23 or without a window.
     */
    public final void updateNavBar(Window window) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 23) {
            return;
        }
        if (window == null) {
            return;
        }
        int themeColor = getThemeColor();
        int dimColor = getDimColor();
        boolean isDark = MainApp.nightMode;
        MainUtil.setNavBarStyle(window,
                isDark || (PrefWeb.useBackImage && darkMode) || (PrefZone.useTheme && themeColor != 0), isDark);
        // Navigation bar color starts as opaque black. From API 26 it is replaced by
        // MainApp.barColor when the theme is light, and any dim color is then blended over
        // it.
        int navColor = -16777216;
        if (sdk >= 26 && !MainApp.nightMode) {
            navColor = MainApp.barColor;
        }
        if (dimColor != 0) {
            navColor = MainUtil.blendColor(navColor, dimColor);
        }
        // The color is set only when it differs from the window's current one.
        if (window.getNavigationBarColor() != navColor) {
            window.setNavigationBarColor(navColor);
        }
        if (sdk >= 30) {
            MainUtil.setSystemBars(window, PrefPdf.statusBarMode, PrefPdf.naviBarMode);
        }
    }

    /**
     * Reapplies the window background and bar colors only when the chosen background changes,
     * because windowBackColor caches the last choice. The dark-mode flag of the page frame is
     * still updated on every call.
     */
    public final void updateWindowBackground(int position, int tabIndex) {
        if (webCoord == null) {
            return;
        }
        int backColor;
        // 1234 marks the background image instead of a color
        if (PrefWeb.useBackImage && darkMode) {
            backColor = 1234;
        } else if (MainApp.nightMode) {
            backColor = -16777216;
        } else {
            backColor = -1;
        }
        // Window background, bar appearance, status, bar and tab colors are all redone together
        // here. Comparing the cached value first keeps repeated calls from redrawing them.
        if (windowBackColor != backColor) {
            windowBackColor = backColor;
            if (backColor == 1234) {
                try {
                    String path = MainUtil.getBackImagePath(appContext);
                    getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), path));
                } catch (Exception e) {
                    e.printStackTrace();
                    getWindow().setBackgroundDrawable(new ColorDrawable(-16777216));
                }
                View view = nestView;
                if (view != null) {
                    // Makes the page view transparent so the window's background image shows
                    // through it.
                    view.setBackgroundColor(0);
                }
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(windowBackColor));
            }
            if (Build.VERSION.SDK_INT >= 30) {
                MainUtil.setBarAppearance(getWindow(), lightStatus, lightNavi, false, true);
                setStatusColor(position);
            }
            setBarColor(position);
            setTabColor(position, tabIndex, true);
        }
        // While the previous page is kept visible under the new one, the frame's dark mode is left
        // unchanged.
        if (!prevPageVisible) {
            WebNestFrame frame = nestFrame;
            if (frame != null) {
                frame.setDarkMode(darkMode);
            }
        }
    }

    /**
     * Creates the manager view once, and only after brightLayout exists. It starts hidden (8 is
     * View.GONE) and fills the layout at MainApp.fullSize in both dimensions.
     */
    public final void initManaView() {
        if (this.managerView == null && this.brightLayout != null) {
            try {
                this.managerView = new WebManaView(this.appContext);
                this.managerView.initView();
                this.managerView.setVisibility(8);
                this.managerView.setManaListener(new WebTtsView.TtsListener() {
                    @Override
                    public final void onRefresh() {
                        WebViewActivity activity = WebViewActivity.this;
                        // A refresh reloads when the page URL matches the loaded one. Otherwise it
                        // loads pageUrl, so a URL that never finished loading is requested fresh.
                        if (MainUtil.isSameUrl(activity.pageUrl, activity.loadedUrl)) {
                            activity.reloadPage(activity.pageUrl, false);
                        } else {
                            activity.loadPage(activity.pageUrl, false);
                        }
                    }
                });
                ViewGroup layout = this.brightLayout;
                WebManaView manaView = this.managerView;
                int size = MainApp.fullSize;
                layout.addView(manaView, size, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * nestView must be non-null. The body height is the view height minus both bar heights,
     * clamped at 0. For example 2000 − 150 − 120 gives 1730, while 200 − 150 − 120 gives 0.
     */
    public final int getWebBodyHeight() {
        int height = nestView.getHeight() - MainUtil.getTopBarHeight() - MainUtil.getBotBarHeight();
        return height < 0 ? 0 : height;
    }

    /**
     * Dismisses only a showing dialog, but always clears the field so hasMainDialog() stops
     * counting it.
     */
    public final void dismissSetDeskDialog() {
        Dialog dialog = setDeskDialog;
        if (dialog != null && dialog.isShowing()) {
            setDeskDialog.dismiss();
        }
        setDeskDialog = null;
    }

    /**
     * Returns true while a sync is running, a fade frame or drag bar exists, a dialog is open or a
     * video frame is shown. It also returns true when brightLayout is null, so a missing layout is
     * treated as busy.
     */
    public final boolean hasActiveOverlay() {
        if (PrefSync.isSyncing) {
            return true;
        }
        if (fadeFrame != null) {
            return true;
        }
        if (fadeFrame3 != null) {
            return true;
        }
        if (fadeFrame2 != null) {
            return true;
        }
        if (dragBar != null) {
            return true;
        }
        if (hasMainDialog()) {
            return true;
        }
        if (videoFrame != null) {
            return true;
        }
        return brightLayout == null;
    }

    /**
     * A video frame takes priority. Its pending flag counts even before the frame reports full
     * screen. Only without such a video does a capture dialog in full mode get full screen.
     */
    public final void applyFullScreen(boolean show) {
        WebVideoFrame frame = this.videoFrame;
        if (frame != null && (isVideoPending || frame.isFullScreen())) {
            MainUtil.setFullScreen(this, show);
            return;
        }
        DialogCapture capture = captureDialog;
        if (capture != null && capture.isFullMode) {
            MainUtil.setFullScreen(this, show);
        }
    }

    /**
     * Shows a snackbar offering to open a blocked app link. A new snackbar is built only when none
     * exists. blockUrl is updated on every call, so listeners of an existing snackbar read the
     * latest value.
     */
    public final void showAppBlockSnackbar(String appUrl, String webUrl, boolean useBlockUrl) {
        MainUtil.hideToast();
        MyButtonImage image = backButton;
        if (image != null) {
            image.setVisibility(8);
        }
        // Set before the snackbar is built because its listeners read blockUrl when clicked, not
        // when created.
        blockUrl = appUrl;
        if (this.snackbar == null) {
            // Three layouts: with useBlockUrl, the URL button opens blockUrl. With a non-empty
            // webUrl, it opens webUrl. Otherwise only an open button is shown, since the second
            // label is 0 and onUrlClick does nothing.
            if (useBlockUrl) {
                this.snackbar = MainUtil.showSnackbar(appContext, webCoord, com.mycompany.app.soulbrowses.R.id.bot_view, bottomBarFrame,
                        com.mycompany.app.soulbrowses.R.string.app_block_noti,
                        com.mycompany.app.soulbrowses.R.string.open_app, com.mycompany.app.soulbrowses.R.string.new_url,
                        new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onShow() {}

                    @Override
                    public final void onUrlClick() {
                        WebViewActivity activity = WebViewActivity.this;
                        activity.openNewTab(null, activity.blockUrl, true, PrefTts.tabBackground);
                    }

                    @Override
                    public final void onOpenClick() {
                        if (MainUtil.openAppUrl(WebViewActivity.this, appUrl)) {
                            return;
                        }
                        // If a later call changed blockUrl away from appUrl, that newer URL is
                        // tried as a second chance before the "no apps" toast.
                        if (!MainUtil.isSameText(appUrl, WebViewActivity.this.blockUrl)) {
                            WebViewActivity activity = WebViewActivity.this;
                            if (MainUtil.openIntentUrl(activity, activity.blockUrl)) {
                                return;
                            }
                        }
                        MainUtil.showToast(WebViewActivity.this, com.mycompany.app.soulbrowses.R.string.apps_none);
                    }
                });
            } else if (!TextUtils.isEmpty(webUrl)) {
                this.snackbar = MainUtil.showSnackbar(appContext, webCoord, com.mycompany.app.soulbrowses.R.id.bot_view, bottomBarFrame,
                        com.mycompany.app.soulbrowses.R.string.app_block_noti,
                        com.mycompany.app.soulbrowses.R.string.open_app, com.mycompany.app.soulbrowses.R.string.new_url,
                        new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onShow() {}

                    @Override
                    public final void onOpenClick() {
                        if (MainUtil.openAppUrl(WebViewActivity.this, appUrl)) {
                            return;
                        }
                        if (!MainUtil.isSameText(appUrl, WebViewActivity.this.blockUrl)) {
                            WebViewActivity activity = WebViewActivity.this;
                            if (MainUtil.openAppUrl(activity, activity.blockUrl)) {
                                return;
                            }
                        }
                        MainUtil.showToast(WebViewActivity.this, com.mycompany.app.soulbrowses.R.string.apps_none);
                    }

                    @Override
                    public final void onUrlClick() {
                        WebViewActivity activity = WebViewActivity.this;
                        String url = webUrl;
                        boolean inBack = PrefTts.tabBackground;
                        activity.openNewTab(null, url, true, inBack);
                    }
                });
            } else {
                this.snackbar = MainUtil.showSnackbar(appContext, webCoord, com.mycompany.app.soulbrowses.R.id.bot_view, bottomBarFrame,
                        com.mycompany.app.soulbrowses.R.string.app_block_noti,
                        com.mycompany.app.soulbrowses.R.string.open, 0, new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onShow() {}

                    @Override
                    public final void onUrlClick() {}

                    @Override
                    public final void onOpenClick() {
                        if (MainUtil.openAppUrl(WebViewActivity.this, appUrl)) {
                            return;
                        }
                        if (!MainUtil.isSameText(appUrl, WebViewActivity.this.blockUrl)) {
                            WebViewActivity activity = WebViewActivity.this;
                            if (MainUtil.openAppUrl(activity, activity.blockUrl)) {
                                return;
                            }
                        }
                        MainUtil.showToast(WebViewActivity.this, com.mycompany.app.soulbrowses.R.string.apps_none);
                    }
                });
            }
        }
        MySnackbar bar = this.snackbar;
        if (bar != null) {
            // The hide listener is replaced on every call. It clears both snackbar and blockUrl so
            // the next call builds a fresh snackbar.
            bar.setListener(new MySnackbar.SnackHideListener() {
                @Override
                public final void onHide() {
                    WebViewActivity activity = WebViewActivity.this;
                    activity.snackbar = null;
                    activity.blockUrl = null;
                }
            });
        }
    }

    /**
     * Opens a URL in a new page view stacked above the current one instead of navigating the
     * existing view. Returns false when there is no frame or when interceptUrl() handles the URL;
     * otherwise it returns true.
     */
    public final boolean loadInNewPage(String url, String referer) {
        if (nestFrame == null) {
            return false;
        }
        // An open video is closed before the page is swapped.
        if (videoFrame != null) {
            closeVideo(false);
        }
        if (interceptUrl(url)) {
            return false;
        }
        // specialUrl and the page state are reset before any view is replaced, so nothing from the
        // previous URL carries over.
        specialUrl = MainUtil.isSpecialUrl(url);
        clearPageState();
        int top = topState;
        if (top != 0) {
            resetTopState(top, topStateFlag);
        }
        int bot = this.botState;
        if (bot != 0) {
            resetBotState(bot, botStateFlag);
        }
        WebNestView view = nestView;
        boolean deskMode;
        int themeColor;
        int textColor;
        if (view != null) {
            deskMode = view.isDeskMode;
            themeColor = getThemeColor();
            textColor = getThemeTextColor();
            // The old view loses its clients and download listener and is paused before the new
            // view is created. This stops callbacks from the old page from updating activity state
            // that now belongs to the new page.
            nestView.setWebViewClient(null);
            nestView.setWebChromeClient(null);
            nestView.setDownloadListener(null);
            nestView.onPause();
            // In dark mode the old view is hidden. Otherwise it stays visible, and prevPageVisible
            // records which case applies for updateWindowBackground().
            if (darkMode) {
                nestView.setVisibility(8);
                prevPageVisible = false;
            } else {
                prevPageVisible = true;
            }
            // Finishes the old page's progress so the bar does not stay partly filled.
            if (!progressBar.isDone) {
                updateProgress(100);
            }
        } else {
            // Without an earlier view, the new view starts in mobile mode with theme colors of 0.
            deskMode = false;
            themeColor = 0;
            textColor = 0;
        }
        // The new view inherits the old view's desk mode and theme colors.
        nestView = new WebNestView(this);
        nestView.setDeskMode(deskMode);
        nestView.setThemeColors(themeColor, textColor);
        WebNestFrame frame = nestFrame;
        // The new view goes one index above the current page, so the previous view stays in the
        // frame underneath.
        addPageView(frame, nestView, frame.getPageIndex() + 1);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
        if (layoutParams != null) {
            // Only a scrolling, unfixed top bar gets the scroll behavior. Otherwise the
            // translation is reset to 0 so a frame left shifted by an earlier scroll does not keep
            // its offset.
            if (!PrefWeb.fixTopBar && MainUtil.isTopBarScroll()) {
                layoutParams.setBehavior(new MyBehaviorWebTop(appContext, nestFrame, topBarFrame));
            } else {
                nestFrame.setTranslationY(0.0F);
                layoutParams.setBehavior(null);
            }
        }
        updateBarLayout();
        setupPage(nestFrame, nestView, 0);
        // The address bar shows the fixed URL that is actually loaded, not the raw argument.
        String fixedUrl = nestView.fixUrl(url, false);
        setAddressText(fixedUrl, false);
        // Keeps the referer so later reloads can reuse it.
        this.loadReferer = referer;
        nestView.loadWithReferer(fixedUrl, referer);
        WebTabBarAdapter adapter = tabBarAdapter;
        if (adapter != null) {
            List<WebTabAdapter.WebTabItem> list = tabList;
            if (list != null) {
                // The tab bar is refreshed only when both the adapter and the tab list exist.
                adapter.setTabList(list, currentTab, darkMode, themeColor, textColor, true);
                updateTabColors(themeColor, textColor);
            }
        }
        pageReloaded = false;
        return true;
    }

    /**
     * Builds MATCH_PARENT (-1) params whose margins reserve space for fixed bars. For example, a
     * fixed 150 px top bar with an unfixed bottom bar gives topMargin 150 and bottomMargin 0.
     */
    public final CoordinatorLayout.LayoutParams getFrameParams(WebNestFrame frame) {
        boolean fixTop = PrefWeb.fixTopBar;
        int bottomMargin = 0;
        int topMargin = fixTop ? MainUtil.getTopBarHeight() : 0;
        if (PrefWeb.fixBotBar) {
            bottomMargin = MainUtil.getBotBarHeight();
        }
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
        // A fixed top bar never gets the scroll behavior, which matches the margin reserved for it
        // above.
        if (!PrefWeb.fixTopBar && MainUtil.isTopBarScroll()) {
            params.setBehavior(new MyBehaviorWebTop(appContext, frame, topBarFrame));
        } else {
            frame.setTranslationY(0.0F);
            params.setBehavior(null);
        }
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        return params;
    }

    public final void dismissSetDownDialog() {
        Dialog dialog = setDownloadDialog;
        if (dialog != null && dialog.isShowing()) {
            setDownloadDialog.dismiss();
        }
        // Checked before the field is cleared. When a video is open and this dialog existed, the
        // pending flag is dropped and full screen is left.
        if (videoFrame != null && setDownloadDialog != null) {
            isVideoPending = false;
            MainUtil.setFullScreen(this, false);
        }
        setDownloadDialog = null;
    }

    /**
     * Width equal to height counts as portrait. From API 24, multi-window mode always reports
     * non-portrait, and a missing layout reports false.
     */
    public final boolean isPortraitLayout() {
        View layout = this.brightLayout;
        if (layout != null && layout.getWidth() <= layout.getHeight()) {
            return Build.VERSION.SDK_INT < 24 || !isInMultiWindowMode();
        }
        return false;
    }
}
