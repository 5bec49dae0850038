package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

/**
 * Browser activity that holds the current tab's web view, the dialogs opened over it and the
 * secret/normal mode switch. tabLock is held while tabItems is walked to detach tab frames.
 */
public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;
    public boolean hasPendingBack;
    public QuickSearch quickSearch;
    public DialogAdNative adDialog;
    public View contentView;
    public MyIconView iconView;
    public EditText addressEdit;
    public DialogTabMini tabMiniDialog;
    public MyTextFast titleText;
    public boolean backPlayEnabled;
    public int localAdCount;
    public boolean isDestroyed;
    public boolean isDialogShown;
    public MyProgressBar progressBar;
    public int lastTabIndex2;
    public WebNestFrame nestFrame;
    public int progressVideo;
    public DialogDownUrl downUrlDialog;
    public WebNestView nestView;
    public WebEmgDialog emgDialog;
    public ActionMode actionMode;
    public boolean isEditMode;
    public DialogSetDown setDownDialog;
    public String pendingUrl5;
    public DialogVideoList videoListDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public WebNestView extraWebView;
    public int tabIndex;
    public MyCoverView coverView;
    public int progressValue;
    public int adCount;
    public boolean darkMode;
    public int savedScrollY;
    public int dragState;
    public DialogSeekWebText seekTextDialog;
    public WebNestFrame subFrame;
    public boolean dropFlag;
    public String loadingUrl;
    public DialogTranslate translateDialog;
    public DialogViewRead viewReadDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public int barHeight;
    public boolean isBookmarkAdded;
    public MyAdNative adView;
    public DialogPopupMenu popupMenuDialog;
    public boolean isWebVideo;
    public boolean albumApplied;
    public String currentUrl2;
    public boolean isNoReload;
    public boolean isAdBlock;
    public boolean isBlankPage;
    public ItemTouchHelper touchHelper;
    public boolean isNightMode;
    public String lastTitle2;
    public boolean blockPopup;
    public boolean pageEnded;
    public MyBrightRelative brightLayout2;
    public int scrollState;
    public DialogAllowPopup allowPopupDialog;
    public MyWebCoord webCoord;
    public boolean docVideo;
    public AppBarLayout appBarLayout;
    public String currentUrl3;
    public MyBarFrame barFrame;
    public String pageTitle;
    public String pageHost;
    public boolean isRestarting;
    public int progressBase;
    public MyDialogBottom bottomDialog;
    public String lastSearchText;
    public MyBehaviorTop behaviorTop;
    public MySnackbar snackbar;
    public boolean isTabMoved;
    public WebVideoFrame videoFrame;
    public JsPromptResult promptResult;
    public List<String> textList;
    public MyBehaviorBot behaviorBot;
    public WebNestView subWebView;
    public boolean isTabOpened;
    public boolean isBarHidden;
    public int pendingCount;
    public boolean isKeyboardShown;
    public String pendingTitle;
    public View overlayView;
    public boolean pendingFlag1;
    public Handler handler2;
    public boolean isDeskPending;
    public boolean pendingFlag2;
    public String pendingTag;
    public PopupMenu popupMenu;
    public Context appContext;
    public MyIconView menuIconView;
    public boolean isPageLoading;
    public int actionModeType;
    public boolean isScrolling;
    public int pendingIndex;
    public MyEditAuto editAuto;
    public DialogMenuMain menuMainDialog;
    public PopupMenu menuPopup2;
    public DialogMenuList menuListDialog;
    public String instagramUrl;
    public int pornCount;
    public boolean isVideoPending;
    public final Object tabLock = new Object();

    /**
     * Runs a link action by code. Codes 1 to 7 close the link dialog first. Code 8 closes it only
     * once the copy succeeds, and code 9 leaves it open. Unknown codes do nothing.
     */
    public final void runAction(int action, String url, String title) {
        switch (action) {
            case 1:
                dismissUrlLinkDialog();
                showWebDialog(url, 0);
                break;
            case 2:
                dismissUrlLinkDialog();
                loadUrl2(url, currentUrl3);
                break;
            case 3:
                dismissUrlLinkDialog();
                loadWebFrame(null, url, true, PrefTts.tabBackground);
                break;
            case 4:
                dismissUrlLinkDialog();
                addTab(url);
                break;
            case 5:
                dismissUrlLinkDialog();
                // The URL reaches the worker thread through this field. The thread reads it and
                // clears it at once, so a later switch cannot pick up a stale URL.
                pendingUrl5 = url;
                new Thread() {
                    @Override
                    public void run() {
                        String tabUrl = pendingUrl5;
                        Cursor cursor = null;
                        pendingUrl5 = null;
                        // newVal is the mode being switched to. PrefSync.secretMode is flipped only
                        // after the new tab has been stored.
                        boolean newVal = !PrefSync.secretMode;
                        Context context = appContext;
                        int count;
                        if (context == null) {
                            count = 0;
                        } else {
                            // count the tabs already stored for the mode being switched to
                            String[] args = {newVal ? "1" : "0"};
                            try {
                                cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(),
                                        "DbBookTab2_table", null, "_secret=?", args, null);
                                if (cursor != null) {
                                    count = cursor.getCount();
                                } else {
                                    count = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                count = 0;
                            }
                            // The cursor is closed whether the query succeeded or threw.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        WebTabAdapter.WebTabItem tabItem = new WebTabAdapter.WebTabItem();
                        tabItem.id = DbBookTab.getNextId(tabItems);
                        // Stored tabs are indexed from 0, so index = count appends the new tab
                        // after the existing ones. For example, 3 stored tabs give index 3.
                        tabItem.index = count;
                        tabItem.url = tabUrl;
                        tabItem.title = getTabTitle(appContext, tabItem);
                        tabItem.setting = PrefWeb.mTabSetting;
                        DbBookTab.insertTab(appContext, tabItem, newVal);
                        // Leaving secret mode. The new tab's position is recorded as the
                        // normal-mode current tab before the mode is saved.
                        if (PrefSync.secretMode) {
                            PrefSync.normalIndex = count;
                            PrefSync.secretMode = newVal;
                            PrefSync.save(appContext, PrefSync.mBackup);
                            // Without handler2 the mode is still saved, but the page is not
                            // reloaded.
                            if (handler2 == null) {
                                return;
                            }
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadPageState(currentUrl3, true, false);
                                }
                            });
                        } else {
                            PrefSync.secretIndex = count;
                            // When a password guards secret mode, only the tab position is saved
                            // here. The mode flag is left unchanged and openSecretPage() takes
                            // over the switch.
                            if (PrefSecret.mLockType != 0 && PrefSecret.mPassSecret) {
                                PrefSync.saveSecretTab(appContext, false);
                                openSecretPage();
                                return;
                            }
                            PrefSync.secretMode = newVal;
                            PrefSync.save(appContext, PrefSync.mBackup);
                            if (handler2 == null) {
                                return;
                            }
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadPageState(currentUrl3, true, false);
                                }
                            });
                        }
                    }
                }.start();
                break;
            case 6:
                dismissUrlLinkDialog();
                MainUtil.copyText(appContext, "Copied URL", url);
                break;
            case 7:
                dismissUrlLinkDialog();
                isBookmarkAdded = MainUtil.shareLink(
                        WebViewActivity.this, url, title);
                break;
            case 8:
                // An empty title shows a toast and keeps the link dialog open.
                if (TextUtils.isEmpty(title)) {
                    MainUtil.showToast(appContext, R.string.save_empty);
                } else {
                    dismissUrlLinkDialog();
                    MainUtil.copyText(appContext, "Copied Title", title);
                }
                break;
            case 9:
                showOpenAppDialog(url);
                break;
            default:
                break;
        }
    }

    /**
     * Looks for a video element 1.5 s after the call, only while PrefWeb.mVideoDetect is on. The
     * HTML around the first video found goes to WebVideoHtmlThread.
     */
    public final void detectVideo() {
        if (!PrefWeb.mVideoDetect) {
            return;
        }
        View view = nestView;
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops if the page has changed since detection was scheduled. The same check is
                // repeated in the callback because the script result arrives asynchronously.
                if (!MainUtil.isSameUrl(instagramUrl, currentUrl3)) {
                    return;
                }
                WebView webView = nestView;
                if (webView == null) {
                    return;
                }
                // Returns the innerHTML of the first video's parent, or null when the page has no
                // video element.
                String jsCode = "(function(){var ele=document.querySelector(\"video\");if(ele){return ele.parentNode.innerHTML;}else{return null;}})();";
                webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String html) {
                        if (!MainUtil.isSameUrl(instagramUrl, currentUrl3)) {
                            return;
                        }

                        // evaluateJavascript hands back a JSON-encoded value, so a JavaScript null
                        // arrives as the text "null", not as a Java null.
                        if (!TextUtils.isEmpty(html) && !html.equals("null")) {
                            // Clearing instagramUrl makes any further pending attempt for this
                            // page stop at the URL check.
                            instagramUrl = null;
                            pornCount = 0;
                            new WebVideoHtmlThread(this, html).start();
                        } else {
                            // retry a couple of times while the page is still building its video
                            if (pornCount < 2) {
                                pornCount++;
                                detectVideo();
                            }
                        }
                    }
                });
            }
        }, 1500L);
    }

    public final void showPopupMenu(String url, boolean isHtml, boolean isVideo) {
        if (isDestroyed) {
            return;
        }
        if (hasAnyDialog()) {
            return;
        }
        // Any earlier popup is closed before the URL check, so an empty or about:blank URL still
        // closes it.
        dismissPopupDialog();
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }

        // The native ad is requested before the dialog is built so that adView can be passed into
        // it.
        loadNativeAd();

        currentUrl2 = url;
        // isAdBlock marks that the extra web view was handed to a new frame. While it is false,
        // dismissing the menu destroys that view.
        isAdBlock = false;

        popupMenuDialog = new DialogPopupMenu(this, url, isHtml, isVideo, adView, new DialogPopupMenu.PopupMenuListener() {
            @Override
            public void onItemClick(int type) {
                switch (type) {
                    case 1:
                        dismissPopupDialog();
                        showWebDialog(currentUrl2, 1);
                        break;
                    case 2:
                        if (extraWebView != null) {
                            extraWebView.setOpenUrl(currentUrl2, currentUrl3);
                            isAdBlock = true;
                        }
                        // If the frame cannot be opened, the extra web view is destroyed here,
                        // because isAdBlock may already be true and onDismiss would then skip it.
                        if (!loadWebFrame(null, currentUrl2, true, PrefTts.tabBackground)) {
                            destroyExtraWebView();
                        }
                        dismissPopupDialog();
                        break;
                    case 3:
                        dismissPopupDialog();
                        loadByType(currentUrl2, true);
                        break;
                    case 4:
                        dismissPopupDialog();
                        showLoadDialog(currentUrl2, true);
                        break;
                    case 5:
                        dismissPopupDialog();
                        handlePopupExtra(WebViewActivity.this);
                        break;
                }
            }
        });
        popupMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAdBlock) {
                    destroyExtraWebView();
                }
                currentUrl2 = null;
                isAdBlock = false;
                dismissPopupDialog();
                // The shared ad view is kept while the allow-popup dialog is open. Otherwise it is
                // released only when no other dialog needs it.
                if (allowPopupDialog == null) {
                    releaseAdIfIdle();
                }
            }
        });
        popupMenuDialog.show();
    }

    /**
     * Switches between secret and normal mode after the switch has been saved. In secret mode, or
     * with PrefSecret.mSaveTab, the current tab's state is saved first and the reset runs once
     * saving completes.
     */
    public final void loadPageState(String url, boolean isBrowse, boolean isFinish) {
        if (webCoord == null) {
            return;
        }
        hideSnackbars();
        hideFindBar();

        // Any playing video is stopped and picture-in-picture is left before the browser is torn
        // down.
        if (videoFrame != null) {
            videoFrame.stopVideo();
            closeVideoFrame(false);
        } else {
            MainApp mainApp = MainApp.getInstance(getApplicationContext());
            if (mainApp != null) {
                mainApp.setPlaying(false);
            }
            exitPictureInPicture();
        }
        WebTabAdapter.WebTabItem tabItem = null;
        if (PrefSync.secretMode || PrefSecret.mSaveTab) {
            // A temporary web view has no tab to save, so the reset runs at once.
            if (nestView != null && !nestView.isTemp) {
                tabItem = getTabItem2(tabIndex);
            }
        } else {
            // Stored tabs are cleared, and the secret-tab position is zeroed. It is written only
            // when it was not already 0.
            DbBookTab.clearTabs(appContext, true);
            if (PrefSync.secretIndex != 0) {
                PrefSync.secretIndex = 0;
                PrefSync.saveSecretTab(appContext, true);
            }
        }
        if (tabItem == null) {
            resetBrowser(url, isBrowse, isFinish);
            DbBookTab.sBackup = MainConst.USE_BACKUP && PrefSync.mBackup;
            return;
        }
        // The arguments are parked in fields because saveState completes later. The callback reads
        // them back on webCoord's thread.
        pendingTitle = url;
        pendingFlag1 = isBrowse;
        pendingFlag2 = isFinish;
        nestView.saveState(nestFrame, tabItem.id, tabItem.url, new WebNestView.WebBundleListener() {
            @Override
            public void onSaved() {
                if (webCoord == null) {
                    return;
                }
                webCoord.post(new Runnable() {
                    @Override
                    public void run() {
                        String title = pendingTitle;
                        boolean flag1 = pendingFlag1;
                        boolean flag2 = pendingFlag2;

                        pendingTitle = title;
                        pendingFlag1 = flag1;
                        pendingFlag2 = flag2;
                        resetBrowser(title, flag1, flag2);
                        // sBackup is set after the reset on both paths, immediate or deferred.
                        DbBookTab.sBackup = MainConst.USE_BACKUP && PrefSync.mBackup;
                    }
                });
            }
        });
    }

    public final void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    public final void dismissTabMiniDialog() {
        isDialogShown = false;
        if (tabMiniDialog != null && tabMiniDialog.isShowing()) {
            tabMiniDialog.dismiss();
        }
        tabMiniDialog = null;
    }

    /**
     * The ad view is shared by several dialogs. It is destroyed only when none of them is open and
     * albumApplied is false.
     */
    public final void releaseAdIfIdle() {
        if (albumApplied) {
            return;
        }
        if (menuMainDialog != null) {
            return;
        }
        if (menuListDialog != null) {
            return;
        }
        if (adDialog != null) {
            return;
        }
        if (downUrlDialog != null) {
            return;
        }
        if (popupMenuDialog != null) {
            return;
        }
        if (videoListDialog != null) {
            return;
        }
        if (viewReadDialog != null) {
            return;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public final void setFrameMargins(boolean isFullScreen) {
        // Margins are left untouched while picture-in-picture parameters exist.
        if (pipBuilder != null) {
            return;
        }
        View view = webCoord;
        if (view == null) {
            return;
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (param == null) {
            return;
        }

        if (isFullScreen) {
            param.leftMargin = PrefTts.mMarginLeft;
            param.rightMargin = PrefTts.mMarginRight;
        } else {
            param.leftMargin = 0;
            param.rightMargin = 0;
        }
    }

    public final void showSetDownDialog(String url, String arg1, String arg2) {
        if (isDestroyed) {
            return;
        }
        if (hasAnyDialog()) {
            return;
        }
        dismissPendingDialog();
        // While a video frame is open, the video is flagged as pending before the download dialog
        // takes focus.
        if (videoFrame != null) {
            isVideoPending = true;
            MainUtil.setVideoPending(this, true);
        }

        boolean isLegacy = MainUtil.isLegacyMode(appContext);
        int themeColor = getDarkThemeColor();
        setDownDialog = new DialogSetDown(this, url, arg2, isLegacy, darkMode, themeColor, new DialogSetDown.SetDownListener() {
            @Override
            public void onDown(String name, String pageTitle, String pageUrl) {
                isBookmarkAdded = MainUtil.startDownload(
                        WebViewActivity.this, pageTitle, pageUrl, url, currentUrl3, arg1, arg2);
            }
        });
        setDownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPendingDialog();
            }
        });
        setDownDialog.show();
    }

    /**
     * Applies the mode now stored in PrefSync.secretMode. With backup enabled the activity is
     * restarted or finished and the rest is skipped. Otherwise the tabs are torn down and reloaded
     * in place.
     */
    public final void resetBrowser(String url, boolean isBrowse, boolean isFinish) {
        if (webCoord == null) {
            return;
        }
        if (isWebVideo) {
            isWebVideo = false;
            isNoReload = false;
            lastTitle2 = null;
            MainUtil.stopBackPlay(appContext);
            if (backPlayEnabled && nestView != null) {
                nestView.setBackPlay(false);
                nestView.onPause();
            }
        }
        String oldHost = null;
        if (!PrefSync.secretMode) {
            // Only below Android O. From O on, WebViewDatabase.clearFormData is deprecated and has
            // no effect.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WebViewDatabase.getInstance(appContext).clearFormData();
            }
            if (!PrefSecret.mKeepData) {
                WebStorage.getInstance().deleteAllData();
                WebViewDatabase.getInstance(appContext).clearHttpAuthUsernamePassword();
                MainUtil.clearCookies(appContext);
                // The host is remembered only when site data was wiped. The page is then reloaded
                // at the end if it is still on that host.
                oldHost = pageHost;
            }
            if (PrefZtwo.mNewsType == 9) {
                PrefZtwo.mNewsType = 0;
                PrefZtwo.mNewsCode = "";
                PrefZtwo.saveNews(appContext);
                DataNews.getInstance().setNews(null);
            }
        }
        if (PrefSync.secretMode) {
            // With backup enabled, applySecretMode is skipped because the activity restarts
            // anyway.
            if (!MainConst.USE_BACKUP || !PrefSync.mBackup) {
                MainUtil.applySecretMode(appContext);
            }
        } else {
            MainUtil.applyNormalMode(appContext);
        }
        if (MainConst.USE_BACKUP && PrefSync.mBackup) {
            if (!PrefSync.mLockSkip) {
                PrefSync.mLockSkip = true;
                // mLockSkip is persisted once, on the first backup restart.
                PrefSet.putBoolean(appContext, 11, "mLockSkip", true);
            }
            if (MainConst.USE_BACKUP && MainApp.cleanOnExit) {
                WebClean.getInstance().reset();
            }
            if (isFinish) {
                super.finish();
                return;
            }
            isRestarting = true;
            Intent intent = MainUtil.getMainIntent(appContext);
            // EXTRA_START is 1 when the user browsed into the switch and 2 otherwise.
            if (isBrowse) {
                intent.putExtra("EXTRA_START", 1);
            } else {
                intent.putExtra("EXTRA_START", 2);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
            return;
        }
        updateBarState(21);
        if (quickSearch != null) {
            quickSearch.reloadBooks();
        }
        if (webCoord != null) {
            hideFindBar();
            // A pending tab drag and a pending page navigation are completed before the old tab
            // frames are removed.
            if (dragState != 0) {
                handleTabAction(dragState, dropFlag);
            }
            if (pendingCount != 0) {
                navigatePage(pendingCount, isDeskPending);
            }
            if (nestView != null) {
                // The old view is detached from its clients and hidden, so it sends no callbacks
                // while the new tabs load.
                nestView.setWebViewClient(null);
                nestView.setWebChromeClient(null);
                nestView.setDownloadListener(null);
                nestView.onPause();
                nestFrame.setExternal(false);
                nestFrame.setVisibility(View.GONE);
                // The progress bar is forced to 100 so a load cut off by the switch does not leave
                // it running.
                if (!progressBar.isDone) {
                    updateProgress(100);
                }
            }
            if (tabItems != null && !tabItems.isEmpty()) {
                // Frames are removed from webCoord and emptied under tabLock. Null tabs and tabs
                // without a frame are skipped.
                synchronized (tabLock) {
                    for (WebTabAdapter.WebTabItem tab : tabItems) {
                        if (tab == null) {
                            continue;
                        }
                        if (tab.frame == null) {
                            continue;
                        }
                        webCoord.removeView(tab.frame);
                        tab.frame.removeAllPages(null);
                    }
                }
            }
            // The URL to open is handed to WebTabLoadThread through pendingTag.
            pendingTag = url;
            new WebTabLoadThread(this).start();
        }
        if (!TextUtils.isEmpty(oldHost) && oldHost.equals(pageHost) && nestView != null) {
            nestView.reload();
        }
        if (isBrowse) {
            // The toast names the mode just entered.
            MainUtil.showToast(appContext, PrefSync.secretMode ? R.string.secret_mode : R.string.normal_mode);
        }
        MainUtil.clearEditFocus(editAuto);
        MainUtil.clearEditFocus(addressEdit);
        setSecureWindow(false);
    }

    public final void dismissPopupMenu() {
        if (menuPopup2 != null) {
            menuPopup2.dismiss();
            menuPopup2 = null;
        }
    }

    public final void dismissTranslateDialog() {
        if (translateDialog != null && translateDialog.isShowing()) {
            translateDialog.dismiss();
        }
        translateDialog = null;
    }

    /**
     * Removes the cover view. After 300 ms the web view is scrolled back to savedScrollY.
     */
    public final void clearCoverView() {
        if (coverView != null) {
            if (brightLayout2 != null) {
                brightLayout2.removeView(coverView);
            }
            coverView.setBackground(null);
            coverView.release();
            coverView = null;
        }
        if (webCoord == null) {
            return;
        }
        webCoord.setTouchViews(null, null);
        webCoord.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = nestView;
                if (view == null) {
                    return;
                }
                // savedScrollY is reset to 0 only when a scroll is applied. If the position
                // already matches, it is kept.
                if (savedScrollY != nestView.getScrollY()) {
                    nestView.scrollTo(0, savedScrollY);
                    savedScrollY = 0;
                }
            }
        }, 300L);
    }

}
