package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MySnackbar;

/**
 * Web browsing activity. The many prev* fields hold a snapshot of preference values taken in
 * onPause; they are only refreshed when onPause runs past the lock early return.
 */
public class WebViewActivity extends MainActivity
{
    public boolean prevHideTop;
    public MyFadeFrame fadeFrame;
    public boolean isSecureMode;
    public QuickSearch quickSearch;
    public boolean prevHideBottom;
    public QuickControl quickControl;
    public int prevEditMode;
    public boolean prevDeskMode;
    public boolean prevPdfView;
    public DialogWebBookList bookListDialog;
    public boolean prevTtsOn;
    public DialogListBook listBookDialog;
    public DialogQuickEdit quickEditDialog;
    public int prevTabAlpha;
    public DialogEditShort editShortDialog;
    public boolean isPaused;
    public int prevZoneType;
    public boolean willFinish;
    public int prevTtsRate;
    public int prevTtsPitch;
    public WebNestFrame webFrame;
    public int prevTtsLang;
    public WebGridDialog gridDialog;
    public WebNestView webView;
    public boolean prevShowClose;
    public WebEmgDialog emgDialog;
    public ActionMode actionMode;
    public boolean layoutReady;
    public int prevLineSpace;
    public WebHmgDialog hmgDialog;
    public MySwipeRefreshLayout swipeLayout;
    public boolean prevQuickBar;
    public boolean isActive;
    public WebNestView tempWebView;
    public int prevIconColor;
    public DialogPreview previewDialog;
    public int tabIndex;
    public int prevFloatSize;
    public MyCoverView coverView;
    public DialogPreImage preImageDialog;
    public boolean initDone;
    public int prevFloatAlpha;
    public boolean quickShown;
    public int prevBarMode;
    public int prevFloatColor;
    public boolean viewsCreated;
    public String prevSkinPath;
    public int prevFloatPosX;
    public WebNestFrame tabFrame;
    public String prevSkinName;
    public int prevFloatPosY;
    public String prevSkinData;
    public int prevFloatIcon;
    public boolean menuOpened;
    public boolean prevLoadImage;
    public int prevDarkColor;
    public DialogSetUseTts useTtsDialog;
    public boolean prevUseJs;
    public boolean prevUseHome;
    public int prevBarColor;
    public String prevHomePath;
    public DialogViewRead viewReadDialog;
    public int prevBarTextColor;
    public int prevHomeType;
    public DialogSetDesk setDeskDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public int prevTextZoom;
    public boolean prevDarkTheme;
    public boolean barHidden;
    public int prevFontSize;
    public boolean prevUseGesture;
    public DialogSetPrivacy setPrivacyDialog;
    public boolean prevPdfNight;
    public int prevMenuColor;
    public boolean backPlaying;
    public int prevPdfColor;
    public boolean prevTabSwipe;
    public MyAdNative adNative;
    public int prevNaviColor;
    public boolean prevNightMode;
    public boolean blockBackPlay;
    public int prevNaviTextColor;
    public boolean prevSecretMode;
    public DialogWebView webViewDialog;
    public String prevHomeUrl;
    public boolean prevShowNews;
    public MyBrightRelative mainLayout;
    public String prevHomeTitle;
    public boolean inMultiWindow;
    public int prevBarAlpha;
    public ValueCallback<Uri[]> filePathCallback;
    public AppBarLayout appBarLayout;
    public String prevAgentStr;
    public Uri captureUri;
    public String prevLangStr;
    public boolean captureStarted;
    public boolean finishOnPause;
    public WebNestFrame subFrame;
    public int prevThemeMode;
    public int chooserType;
    public MySnackbar snackbar;
    public boolean prevUnsetZone;
    public WebVideoFrame videoFrame;
    public boolean skipLockOnPause;
    public boolean prevZoneMargin;
    public boolean coverVisible;
    public int pageProgress;
    public boolean prevAppNight;
    public boolean needUnlock;
    public boolean prevAppDim;
    public int prevNavHeight;
    public boolean prevHideStatus;
    public String pendingUrl;
    public MyAddrView addrView;
    public boolean prevHideNavi;
    public Context context;
    public int prevPdfMode;
    public PopupMenu menuPopup;
    public int prevTopSize;
    public int prevTextColor;
    public int prevBackColor;
    public DialogNewsSearch newsSearchDialog;
    public int prevBottomSize;
    public PopupMenu tabPopup;
    public boolean prevShowBar;
    public boolean videoFullScreen;
    public Runnable delayRunnable;
    public boolean prevFullMode;
    public boolean prevBlockAds;

    /**
     * Order matters here: the lock handling and willFinish are settled first, and the later save,
     * back play and cleanup steps all branch on them.
     */
    @Override
    public final void onPause() {
        applyFullScreen(false);
        // Drops any pending delayed task so it cannot run while the activity is paused.
        if (delayRunnable != null && mainLayout != null) {
            mainLayout.removeCallbacks(delayRunnable);
        }
        if (MainConst.USE_LOCK) {
            // Early return: when set, none of the snapshot, tab saving, WebView pausing or dialog
            // pausing below runs for this pause.
            if (skipLockOnPause) {
                super.onPause();
                return;
            }
            // finishOnPause takes priority over the app lock, so needUnlock is not raised on this
            // path.
            if (finishOnPause) {
                super.finish();
            } else if (MainApp.mAppLocked) {
                needUnlock = true;
                // The flag is written only when it changes, which avoids a preference write on
                // every pause.
                if (!PrefSync.mLockSkip) {
                    PrefSync.mLockSkip = true;
                    PrefSet.putBoolean(context, 11, "mLockSkip", true);
                }
            }
        }
        // Bars hidden by the browser are shown again while paused, but only where the matching
        // app-wide mode is 0.
        if ((PrefMain.mStatusType == 0 && PrefWeb.mHideStatus)
                || ((PrefMain.mNaviType == 0 && PrefWeb.mHideNavi))) {
            MainUtil.showSystemBars(context, getWindow());
        }
        // Captured once and reused below, so every step agrees on whether this pause ends the
        // activity.
        willFinish = isFinishing();
        stopSpeech();
        super.onPause();
        isPaused = true;
        isActive = false;
        // The snapshot below reads values such as getBarColor(), which may depend on the loaded
        // resources.
        if (!MainApp.mResLoaded) {
            MainApp.loadResources(context, getResources());
        }
        // Remember the current settings
        prevBarMode = PrefZtwo.mBarMode;
        prevSkinPath = PrefMain.mSkinPath;
        prevSkinName = PrefMain.mSkinName;
        prevSkinData = PrefMain.mSkinData;
        prevLoadImage = PrefWeb.mLoadImage;
        prevUseJs = PrefWeb.enableJs;
        prevBarColor = MainUtil.getBarColor();
        prevBarTextColor = MainUtil.getBarTextColor();
        prevTextZoom = PrefWeb.mTextZoom;
        // 0 stands for no custom font, so turning the font off counts as a change even when
        // mFontSize is kept.
        prevFontSize = PrefWeb.mUseFont ? PrefEditor.mFontSize : 0;
        prevPdfNight = PrefPdf.mPdfNight;
        prevPdfColor = PrefPdf.mPdfColor;
        prevNaviColor = MainUtil.getNaviColor();
        prevNaviTextColor = MainUtil.getNaviTextColor();
        prevHomeUrl = PrefMain.mHomeUrl;
        prevHomeTitle = PrefMain.mHomeTitle;
        prevBarAlpha = PrefEditor.mBarAlpha;
        prevAgentStr = PrefMain.mAgentStr;
        prevLangStr = PrefMain.mLangStr;
        prevThemeMode = PrefMain.mThemeMode;
        prevUnsetZone = hasUnsetZone();
        prevZoneMargin = hasZoneMargin();
        prevAppNight = MainApp.nightMode;
        prevAppDim = MainApp.mDimMode;
        prevNavHeight = getNavHeight();
        prevHideStatus = PrefWeb.mHideStatus;
        prevHideNavi = PrefWeb.mHideNavi;
        prevPdfMode = PrefPdf.mPdfMode;
        prevTopSize = PrefZone.mTopSize;
        prevTextColor = PrefEditor.mTextColor;
        prevBackColor = PrefEditor.mBackColor;
        prevBottomSize = PrefZone.mBottomSize;
        prevShowBar = PrefZtwo.mShowBar;
        prevFullMode = PrefZone.mFullMode;
        prevBlockAds = PrefWeb.adsBlock;
        prevHideTop = PrefZone.mHideTop;
        prevHideBottom = PrefZone.mHideBottom;
        prevEditMode = PrefEditor.mEditMode;
        prevDeskMode = PrefWeb.deskMode;
        prevPdfView = PrefPdf.mPdfView;
        prevTtsOn = PrefTts.ttsEnabled;
        prevTabAlpha = PrefEditor.mTabAlpha;
        prevZoneType = PrefZone.sZoneType;
        prevTtsRate = PrefTts.mTtsRate;
        prevTtsPitch = PrefTts.mTtsPitch;
        prevTtsLang = PrefTts.mTtsLang;
        prevShowClose = PrefZtri.mShowClose;
        prevLineSpace = PrefEditor.mLineSpace;
        prevQuickBar = PrefZtri.mQuickBar;
        prevIconColor = PrefEditor.mIconColor;
        prevFloatSize = PrefFloat.mFloatSize;
        prevFloatAlpha = PrefFloat.mFloatAlpha;
        prevFloatColor = PrefFloat.mFloatColor;
        prevFloatPosX = PrefFloat.mFloatPosX;
        prevFloatPosY = PrefFloat.mFloatPosY;
        prevFloatIcon = PrefFloat.mFloatIcon;
        prevDarkColor = getDarkThemeColor();
        prevUseHome = PrefZtwo.mUseHome;
        prevHomePath = PrefZtwo.mHomePath;
        prevHomeType = PrefWeb.homeType;
        prevDarkTheme = MainApp.isDarkTheme();
        prevUseGesture = PrefZtri.mUseGesture;
        prevMenuColor = PrefEditor.mMenuColor;
        prevTabSwipe = PrefZtwo.mTabSwipe;
        prevNightMode = MainUtil.isNightMode();
        prevSecretMode = PrefSecret.mSecretOn;
        prevShowNews = PrefZtwo.mShowNews;
        if (webFrame != null) {
            webFrame.setExternal(false);
        }
        if (webView != null) {
            webView.clearFocus();
            // Tab state is saved only for a pause that is not finishing, and not when the view
            // asks to skip it. Nothing is saved if tabIndex has no tab item.
            if (!willFinish && !webView.mSkipSave) {
                WebTabAdapter.WebTabItem item = getTabItem2(tabIndex);
                if (item != null) {
                    webView.saveTabState(webFrame, item.mTabId, item.mTabData, null);
                }
            }
            WebVideoFrame frame = videoFrame;
            // Neither background play nor the normal WebView pause happens while the video frame
            // is showing or a picture-in-picture builder exists. The page keeps running in both
            // cases.
            if ((frame == null || !frame.isShowing()) && pipBuilder == null) {
                // Background play needs the setting on and must not be blocked. It is refused
                // while finishing, in video full screen, and for a blank URL.
                if (PrefZone.mBackPlay && !willFinish
                        && !blockBackPlay && !videoFullScreen
                        && !MainUtil.isBlankUrl(webView.getUrl())) {
                    backPlaying = true;
                    webView.setBackPlay(true);
                    // Keep the page running and report video play and pause events
                    Thread thread = new Thread() {
                        @Override
                        public final void run() {
                            // The field is read again inside the thread, because it may have been
                            // set to null since the thread was started.
                            final WebNestView webView = WebViewActivity.this.webView;
                            if (webView != null) {
                                // The appended code uses `ele`, which the prefix returned by
                                // newVideoScript(null) is expected to set. If it is not playing,
                                // the null callback reports that no listener was added.
                                StringBuilder script = MainUtil.newVideoScript(null);
                                script.append("if(ele&&!ele.paused){android.onVideoAddListener(ele.src,false,true);");
                                // The second argument of onVideoPaused is the paused state, so
                                // "playing" reports false and "pause" reports true.
                                script.append("function myVideoPlaying(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,false);}");
                                script.append("function myVideoPaused(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,true);}");
                                script.append("ele.addEventListener(\"playing\",myVideoPlaying);");
                                script.append("ele.addEventListener(\"pause\",myVideoPaused);}");
                                script.append("else{android.onVideoAddListener(null,false,false);}");
                                MainUtil.runJavascript(webView, script.toString(), true);
                            }
                        }
                    };
                    thread.start();
                } else {
                    // WebView.pauseTimers() is global and pauses JavaScript timers in every
                    // WebView of the process, not only this one.
                    webView.onPause();
                    webView.pauseTimers();
                }
            }
        }
        if (swipeLayout != null) {
            swipeLayout.stopRefresh();
        }
        finishActionMode();
        boolean finishing = willFinish;
        // A finishing pause tears down views and text-to-speech. A plain pause only hides
        // transient views and turns on the secure window.
        if (finishing) {
            refreshAll();
            resetViews();
            shutdownTts();
        } else {
            if (coverView != null) {
                clearCoverView();
            }
            if (tempWebView != null) {
                destroyTempWebView();
            }
            hideSubViews();
            setSecureWindow(true);
        }
        if (bookListDialog != null) {
            MainListView2 listView = bookListDialog.mListView;
            if (listView != null) {
                listView.onActivityPause(finishing);
            }
            // Keep-screen is released whenever the book list dialog exists, even if its list view
            // is null.
            MainUtil.setKeepScreen(context, false);
        }
        if (listBookDialog != null) {
            listBookDialog.onActivityPause(finishing);
        }
        if (webViewDialog != null) {
            WebNestView dialogView = webViewDialog.mWebView;
            if (dialogView != null) {
                dialogView.onPause();
            }
        }
        if (gridDialog != null) {
            gridDialog.onActivityPause(finishing);
        }
        if (emgDialog != null) {
            emgDialog.onActivityPause(finishing);
        }
        if (hmgDialog != null) {
            hmgDialog.onActivityPause(finishing);
        }
        if (previewDialog != null) {
            previewDialog.pausePreview();
        }
        if (preImageDialog != null) {
            WebView imageView = preImageDialog.mWebView;
            if (imageView != null) {
                imageView.onPause();
            }
        }
        if (useTtsDialog != null) {
            DialogSetTts setTts = useTtsDialog.mSetTts;
            if (setTts != null) {
                setTts.stopTts();
            }
        }
        if (viewReadDialog != null) {
            DialogSetTts setTts = viewReadDialog.mSetTts;
            if (setTts != null) {
                setTts.stopTts();
            }
            MainReadAdapter adapter = viewReadDialog.mReadAdapter;
            if (adapter != null) {
                adapter.pauseRead();
            }
        }
        // The native ad is destroyed on every pause, not only when finishing, so a new one has to
        // be created afterwards.
        if (adNative != null) {
            adNative.destroyAd();
            adNative = null;
        }
        // PrefSync.save gets the finishing flag and commits when finishing.
        PrefSync.save(context, finishing);
        // Written only when the quick bar visibility differs from the stored value.
        if (PrefSecret.mLastQuick != quickShown) {
            PrefSecret.mLastQuick = quickShown;
            PrefSet.putBoolean(context, 9, "mLastQuick", quickShown);
        }
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 29 is always consumed by the quick edit dialog when it exists, whether granted
        // or denied. Other codes fall through to the handlers below.
        if (quickEditDialog != null) {
            boolean isResult = false;
            if (requestCode == 29) {
                isResult = true;
                // An empty grantResults array counts as denial.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    quickEditDialog.mCaptureUri = MainUtil.startCapture(quickEditDialog.mActivity, false, 9);
                }
            }
            if (isResult) {
                return;
            }
        }
        // Each dialog checks in turn whether the request code belongs to it, and the first one
        // that handles it stops the search. A code claimed by more than one dialog goes only to
        // the earliest.
        if (editShortDialog != null) {
            if (editShortDialog.checkPermissionResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        if (gridDialog != null) {
            DialogCreateAlbum album = gridDialog.mCreateAlbum;
            if (album != null && album.checkPermissionResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        if (emgDialog != null) {
            DialogCreateAlbum album = emgDialog.mCreateAlbum;
            if (album != null && album.checkPermissionResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        if (hmgDialog != null) {
            DialogCreateAlbum album = hmgDialog.mCreateAlbum;
            if (album != null && album.checkPermissionResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        switch (requestCode) {
            // Codes 27 and 28 differ only in the boolean passed to startCapture. Denial, or a null
            // capture URI, ends in resetFileChooser, so the chooser request is never left hanging.
            case 27:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureUri = MainUtil.startCapture(this, false, 9);
                    if (captureUri != null) {
                        captureStarted = true;
                    } else {
                        resetFileChooser();
                    }
                } else {
                    resetFileChooser();
                }
                break;
            case 28:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureUri = MainUtil.startCapture(this, true, 9);
                    if (captureUri != null) {
                        captureStarted = true;
                    } else {
                        resetFileChooser();
                    }
                } else {
                    resetFileChooser();
                }
                break;
            // Unlike 27 and 28, a denial or a null URI here does nothing further, and
            // captureStarted stays as it was.
            case 30:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureUri = MainUtil.startCapture(this, false, 12);
                    if (captureUri != null) {
                        captureStarted = true;
                    }
                }
                break;
            // This request needs both of two permissions. The length > 1 check guards the read of
            // index 1, and a partial grant is treated as denied.
            case 20:
                if (grantResults != null && grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionResult(requestCode, true);
                    MainUtil.showToast(context, R.string.permission_granted);
                } else {
                    onPermissionResult(requestCode, false);
                    MainUtil.showToast(context, R.string.permission_denied);
                }
                break;
            // Single-permission requests share one handler. Any code not listed in the switch is
            // ignored.
            case 23:
            case 22:
            case 21:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionResult(requestCode, true);
                    MainUtil.showToast(context, R.string.permission_granted);
                } else {
                    onPermissionResult(requestCode, false);
                    MainUtil.showToast(context, R.string.permission_denied);
                }
                break;
        }
    }
}
