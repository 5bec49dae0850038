package com.mycompany.app.web;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public boolean isLoading;
    public QuickSearch quickSearch;
    public boolean downFullOn;
    public MyDialogBottom bottomDialog;
    public MyIconView iconView4;
    public int buttonSize;
    public View baseView;
    public EditText addressEdit;
    public boolean isBookmarkSaved;
    public DialogTabMini tabMiniDialog;
    public boolean autoPrintOn;
    public DialogWebBookList bookListDialog;
    public boolean isDownloadShown;
    public DialogListBook listBookDialog;
    public boolean injectLoginScript;
    public int ctxMenuType;
    public boolean backPlayEnabled;
    public WebSearchAdapter searchAdapter;
    public int jumpType;
    public boolean backFlag;
    public int menuMode;
    public int menuGap;
    public int[] releaseBmgLoad;
    public WebNestFrame nestFrame;
    public int adCount;
    public WebGridDialog gridDialog;
    public int[] bottomColors;
    public WebNestView nestView;
    public MyButtonImage backButton;
    public boolean isBarHidden;
    public WebEmgDialog emgDialog;
    public boolean isMenuHidden;
    public int addrViewMode;
    public WebHmgDialog hmgDialog;
    public MySwipeRefreshLayout swipeRefresh;
    public WebDownView downView;
    public boolean isScrolling;
    public MyDialogBottom settingDialog;
    public boolean firstResume;
    public MyScrollNavi scrollNavi;
    public int orientationMode;
    public SettingListAdapter settingAdapter;
    public DialogPreview previewDialog;
    public boolean pendingFlag1;
    public MyScrollNavi scrollNaviBottom;
    public int floatIcon1;
    public DialogPreImage preImageDialog;
    public boolean pendingFlag2;
    public MyGesNoti gestureNoti;
    public int scrollState;
    public int settingPos;
    public boolean isStopped;
    public int contentScroll;
    public DialogSeekBright brightDialog;
    public boolean hasPendingBack;
    public int floatAlpha1;
    public DialogSeekWebText seekTextDialog;
    public PayHelper payHelper;
    public int floatAlpha2;
    public DialogDownPage downPageDialog;
    public PrintJob printJob;
    public boolean needUpdate;
    public int floatAlpha3;
    public String savedAlbumUrl;
    public boolean isViewReady;
    public FrameLayout bottomFrame;
    public int dayNightFlag;
    public DialogSetUseTts ttsDialog;
    public WebHandView handView;
    public RecyclerView tabRecycler;
    public boolean darkMode;
    public DialogSetGesture gestureDialog;
    public RelativeLayout recogLayout;
    public boolean isCleared;
    public MyButtonImage tabButton;
    public String lastUrl3;
    public DialogTranslate translateDialog;
    public DialogViewRead viewReadDialog;
    public int contentHeight;
    public int lastLayoutHeight;
    public DialogSetDesk setDeskDialog;
    public boolean isLocalFile;
    public boolean adsShown;
    public boolean isStarted;
    public int barState;
    public boolean isCastReady;
    public boolean isBookmarkAdded;
    public int lastHeight;
    public boolean isWebVideo;
    public WebPassView passView;
    public boolean albumApplied;
    public boolean isFullscreenMode;
    public boolean isNoReload;
    public MyAdNative adView2;
    public boolean isCastActive;
    public boolean isCastPlaying;
    public boolean appLoaded;
    public ItemTouchHelper touchHelper;
    public boolean isAdShown2;
    public DialogWebView webDialog;
    public String lastTitle2;
    public boolean isNightMode;
    public String pendingUrl;
    public MyBrightRelative brightLayout2;
    public boolean gesturePending;
    public DialogAllowPopup allowPopupDialog;
    public MyWebCoord webCoord;
    public int barHeight;
    public ValueCallback<Uri[]> fileCallback;
    public AppBarLayout appBar;
    public boolean isDragging;
    public String lastTitle3;
    public Uri pendingUri;
    public MyDialogBottom bottomDialog2;
    public String currentUrl3;
    public ListTask listTask;
    public String pendingTitle;
    public WebNestView nestView2;
    public String downloadName;
    public boolean isChooserCanceled;
    public String pageHost;
    public MyBarFrame bottomBarFrame;
    public WebNestFrame nestFrame2;
    public int hideMode;
    public int pageIndex;
    public MyDialogBottom promptDialog;
    public MyBehaviorTop behaviorTop;
    public MySnackbar snackbar;
    public boolean blockPopup;
    public WebVideoFrame videoFrame;
    public JsPromptResult promptResult;
    public boolean isPaused3;
    public boolean gestureSwipeOn;
    public boolean isRecreated;
    public MyBarView topBarView;
    public boolean lastDarkMode;
    public boolean appRestartFlag;
    public MyBarView barView2;
    public boolean lastBlackMode;
    public Handler handler2;
    public int statusColor;
    public int lastThemeMode;
    public MyPopupMenu popupMenu;
    public WebTtsView ttsView;
    public int naviColor;
    public boolean isNightPref;
    public String dialogUrl;
    public WebZoomView zoomView;
    public MyAddrView addrView2;
    public boolean isLoadBlocked;
    public WebFltView fltView1;
    public Context appContext;
    public MyIconView iconView;
    public int scrollOffset2;
    public WebFltView centerFloatView;
    public boolean isPaused;
    public MyIconView iconView2;
    public MySnackbar snackbar2;
    public int lastPageState;
    public PopupMenu popupMenu2;
    public WebFltView fltView3;
    public boolean backPressed;
    public MyEditAuto editAuto;
    public int cachedIndex;
    public DialogWebSelect selectDialog;
    public String dataUrl;
    public int lastEditMode;
    public DialogNewsSearch newsSearchDialog;
    public boolean floatShown;
    public WebNewsView newsView;
    public int lastFlags;
    public String lastQuery;
    public boolean addPageOn;
    public View customView;
    public boolean translateOn;
    public MyAddrView addrView3;
    public boolean isDialogShown2;
    public boolean gestureOn;
    public MyIconView iconView3;
    public WebHmgLoad hmgLoad;
    public boolean hmgOn;
    public MyFadeFrame fadeFrame3;
    public boolean zoomFlag;
    public int scrollPos;
    public int viewIndex;
    public boolean saveFlag;
    public int lastIndex;

    @Override
    public final void onResume() {
        // Cleared on every resume, including the early-return paths below.
        injectLoginScript = false;

        if (appContext == null) {
            appContext = getApplicationContext();
        }

        // Placed before the CHECK_RESUME early returns, so the shortened resume paths also get the
        // image loader initialised.
        if (ImageLoader.f().a == null) {
            MainApp.initImageLoader(appContext);
        }

        if (MainConst.CHECK_RESUME) {
            // While isPaused3 is set, the resume does nothing beyond super.onResume.
            if (isPaused3) {
                super.onResume();
                return;
            }

            if (appRestartFlag) {
                appRestartFlag = false;

                MainApp.setResources(appContext, getResources());
            }

            // With lockResume set and sync off, only super.onResume and loadPageState run.
            // handler2 may stay null on this path; every later post checks for that.
            if (MainApp.lockResume && !PrefSync.sSyncOn) {
                super.onResume();
                loadPageState(null, false, false);
                return;
            }
        }

        // Runnables posted to this main-looper handler run after onResume returns, so the view
        // removals below happen after the rest of this method.
        if (handler2 == null) {
            handler2 = new Handler(Looper.getMainLooper());
        }

        isPaused = MainUtil.isScreenLocked(appContext);

        // Full screen is applied before super.onResume. The condition is status type 0 with hidden
        // status, or navigation type 0 with hidden navigation.
        if (PrefMain.mStatusType == 0 && PrefWeb.mHideStatus ||
                PrefMain.mNaviType == 0 && PrefWeb.mHideNavi) {
            MainUtil.applyFullScreen(appContext, getWindow());
        }

        super.onResume();

        // backPressed is captured, then cleared, so it affects only this resume. When set, only
        // the window background is refreshed and the preference sync below is skipped.
        boolean returnFlag = backPressed;
        backPressed = false;
        backPlayEnabled = false;
        backFlag = false;
        dataUrl = null;

        MainUtil.setWindowFlags(getWindow(), PrefPdf.mScreenOn, PrefPdf.mScreenBright);

        // Picture-in-picture is left only when no video frame exists.
        if (videoFrame != null) {
            videoFrame.prepareResume();
        } else {
            exitPictureInPicture();
        }

        // Audio is released, and the video state cleared, when a web video was flagged or a TTS
        // reset is pending.
        if (isWebVideo || PrefTts.mTtsReset) {
            isWebVideo = false;
            isNoReload = false;
            lastTitle2 = null;
            MainUtil.releaseAudio(appContext);
        }

        isBookmarkAdded = false;
        isCastPlaying = false;

        // The data cache is kept while any of gridDialog, emgDialog or hmgDialog exists.
        if (gridDialog == null && emgDialog == null && hmgDialog == null) {
            clearDataCache();
        }

        albumApplied = false;
        // The chooser is reset unless it was cancelled. The flag is then cleared, so a
        // cancellation protects only the next resume.
        if (!isChooserCanceled) {
            resetFileChooser();
        }
        isChooserCanceled = false;

        int resColor1 = getDarkThemeColor();
        int resColor2 = getLightThemeColor();

        if (returnFlag) {
            updateWindowBackground(resColor1, resColor2);
        } else {
            // Tabs are refreshed only on the first resume that is not a return from a back press.
            if (!firstResume) {
                firstResume = true;
                refreshTabs();
            }

            if (nestView != null) {
                nestView.onResume();
            }

            boolean isSystemUpdated = false;
            // All preference syncing depends on webCoord. Without it, only the dialog and print
            // handling below runs.
            if (webCoord != null) {
                refreshPrefLayout(resColor1, resColor2);

                refreshBars(true);

                if (!PrefAlbum.mAlbumOn || PrefAlbum.mAlbumType != 0) {
                    savedAlbumUrl = null;
                }

                // 앱 설정값 반영
                if (barHeight != PrefPdf.mBarHeight) {
                    // Each block below compares a cached field with its preference and applies
                    // changes only on a mismatch. The cached fields start at Java defaults, so a
                    // preference equal to its default is not applied on the first resume.
                    barHeight = PrefPdf.mBarHeight;
                    if (nestFrame != null) {
                        nestFrame.updateBarHeight();
                    }
                }
                if (!MainUtil.equalsText(lastTitle3, PrefMain.mTopColors)) {
                    lastTitle3 = null;
                    releaseBmgLoad = MainUtil.parseColors(PrefMain.mTopColors);
                }
                if (!MainUtil.equalsText(downloadName, PrefMain.mBotColors)) {
                    downloadName = null;
                    bottomColors = MainUtil.parseColors(PrefMain.mBotColors);
                }
                if (hideMode != PrefMain.mScreenMode) {
                    hideMode = PrefMain.mScreenMode;
                    MainUtil.updateScreen(this);
                }
                boolean hasUnsetZone = hasUnsetZone();
                // The scroll navigators exist only while hasUnsetZone is true. Both are released
                // and set to null when it turns false.
                if (blockPopup != hasUnsetZone) {
                    blockPopup = hasUnsetZone;
                    if (hasUnsetZone) {
                        initScrollNavi();
                    } else {
                        if (scrollNavi != null) {
                            scrollNavi.release();
                            scrollNavi = null;
                        }
                        if (scrollNaviBottom != null) {
                            scrollNaviBottom.release();
                            scrollNaviBottom = null;
                        }
                    }
                }
                boolean hasZoneMargin = hasZoneMargin();
                // The gesture notice view is created when hasZoneMargin turns true and removed
                // from webCoord when it turns false.
                if (gestureSwipeOn != hasZoneMargin) {
                    gestureSwipeOn = hasZoneMargin;
                    if (hasZoneMargin) {
                        initGestureNotice();
                    } else if (gestureNoti != null) {
                        if (webCoord != null) {
                            webCoord.removeView(gestureNoti);
                        }
                        gestureNoti = null;
                    }
                }
                // isNightPref and isLoadBlocked mirror the status and navigation hide flags. Both
                // are updated before the system bars are redrawn.
                if (isNightPref != PrefWeb.mHideStatus || isLoadBlocked != PrefWeb.mHideNavi) {
                    isNightPref = PrefWeb.mHideStatus;
                    updateSystemBars(PrefWeb.mHideStatus, isLoadBlocked = PrefWeb.mHideNavi, false);
                }
                if (scrollOffset2 != PrefPdf.mScrollOffset) {
                    scrollOffset2 = PrefPdf.mScrollOffset;
                    applyShareUrl(getShareUrl());
                }
                if (contentHeight != PrefPdf.mTabPos) {
                    contentHeight = PrefPdf.mTabPos;
                    if (bottomFrame != null && tabRecycler != null) {
                        // A tab position of 0 removes the tab button and its margin. Position 3
                        // reserves barIconSize on the right; any other nonzero value reserves it
                        // on the left.
                        if (contentHeight == 0) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabRecycler.getLayoutParams();
                            if (lp != null) {
                                lp.setMargins(0, 0, 0, 0);
                            }
                            tabRecycler.requestLayout();
                            if (tabButton != null) {
                                bottomFrame.removeView(tabButton);
                                tabButton = null;
                            }
                        } else {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabRecycler.getLayoutParams();
                            if (lp != null) {
                                if (PrefPdf.mTabPos == 3) {
                                    lp.setMargins(0, 0, MainApp.iconSize, 0);
                                } else {
                                    lp.setMargins(MainApp.iconSize, 0, 0, 0);
                                }
                            }
                            tabRecycler.requestLayout();
                            addTabButton(getDarkThemeColor(), getLightThemeColor());
                        }
                    }
                }
                if (lastPageState != PrefZone.mZoneMode) {
                    lastPageState = PrefZone.mZoneMode;
                    applyZoneMode();
                }
                if (cachedIndex != PrefEditor.mEditIndex) {
                    cachedIndex = PrefEditor.mEditIndex;
                    applyEditorStyle(resColor1);
                }
                if (lastEditMode != PrefEditor.mEditMode) {
                    lastEditMode = PrefEditor.mEditMode;
                    applyEditorMode();
                }
                if (lastFlags != PrefZone.mBotButton) {
                    lastFlags = PrefZone.mBotButton;
                    if (lastFlags != 0) {
                        updateBotButton();
                        updateFloatButton(false);
                    } else if (backButton != null) {
                        backButton.setVisibility(View.GONE);
                    }
                }
                if (isLoading != PrefZone.videoDown) {
                    isLoading = PrefZone.videoDown;
                    boolean showVideo = false;
                    if (isLoading) {
                        // nestView is dereferenced without a check here. This branch needs it set
                        // whenever webCoord is.
                        initDownView(null);
                        String pageUrl = nestView.getUrl();
                        String videoUrl = nestView.getDownVideo();
                        // Buttons are shown only for a network video URL recorded for the current
                        // page. Otherwise the down button is unchecked and both buttons are
                        // hidden.
                        if (URLUtil.isNetworkUrl(videoUrl) && MainUtil.equalsText(nestView.getDownUrl(), pageUrl)) {
                            downView.showDownButton(pageHost, false);
                            if (checkDownVideo(pageUrl, videoUrl)) {
                                downView.showFullButton(pageHost, false);
                            }
                            showVideo = true;
                        }
                    }
                    if (!showVideo && downView != null) {
                        if (downView.downButton != null) {
                            downView.downButton.checked = false;
                            downView.downButton.updateChecked(false);
                        }
                        downView.hideButtons();
                    }
                }
                if (downFullOn != PrefZone.mDownFull) {
                    downFullOn = PrefZone.mDownFull;
                    if (downFullOn) {
                        // The full button is marked to show only if the down button is already
                        // visible and checkDownVideo passes for the current page.
                        if (downView != null && downView.isDownShown()
                                && checkDownVideo(nestView.getUrl(), nestView.getDownVideo())) {
                            downView.setFullNeedShow(true);
                        }
                    } else {
                        if (downView != null) {
                            downView.hideButtons();
                        }
                    }
                }
                if (buttonSize != PrefEditor.mButtonSize) {
                    buttonSize = PrefEditor.mButtonSize;
                    if (downView != null) {
                        if (downView.fullButton != null) {
                            downView.fullButton.setSize(buttonSize, buttonSize);
                        }
                        if (downView.downButton != null) {
                            downView.downButton.setSize(PrefEditor.mButtonSize, PrefEditor.mButtonSize);
                        }
                        downView.updateButtons();
                    }
                    refreshBarLayout(false);
                }

                if (addPageOn != PrefZtwo.mAddPage) {
                    addPageOn = PrefZtwo.mAddPage;
                    nestView.setAddPage(PrefZtwo.mAddPage);

                    if (nestFrame != null) {
                        nestFrame.setAddPage(PrefZtwo.mAddPage);
                    }
                }
                if (isDialogShown2 != PrefZone.mAddAny) {
                    isDialogShown2 = PrefZone.mAddAny;
                    updateMenuItem(6);
                }
                if (hmgOn != PrefWeb.mShowMedia) {
                    hmgOn = PrefWeb.mShowMedia;
                    updateMenuItem(49);
                }
                // isSystemUpdated is set only when bookmarks turn on for a page that is not a
                // local file.
                if (isBookmarkSaved != PrefWeb.mBookmarkOn) {
                    if (isBookmarkSaved != PrefWeb.mBookmarkOn) {
                        updateMenuItem(62);
                    }
                    isBookmarkSaved = PrefWeb.mBookmarkOn;
                    isSystemUpdated = !isLocalFile && isBookmarkSaved;
                }
                if (lastDarkMode != MainApp.nightMode || lastBlackMode != MainApp.isDarkWeb
                        || lastThemeMode != getThemeMode()) {
                    // The previous theme values are passed in before the fields are overwritten,
                    // so applyDarkTheme sees both the old and the new state.
                    applyDarkTheme(lastDarkMode, lastBlackMode, lastThemeMode);

                    lastDarkMode = MainApp.nightMode;
                    lastBlackMode = MainApp.isDarkWeb;
                    lastThemeMode = getThemeMode();
                }
                if (autoPrintOn != PrefPdf.mAutoPrint) {
                    autoPrintOn = PrefPdf.mAutoPrint;
                    if (autoPrintOn) {
                        nestView.applyPrintMode();
                    }
                }

                boolean needShow = PrefTts.ttsEnabled;
                if (isDownloadShown != needShow) {
                    isDownloadShown = needShow;
                    if (ttsDialog == null && needShow) {
                        // The TTS interface is added here only while no TTS dialog exists.
                        MainUtil.addTtsInterface(nestView);
                    }
                }
                if (ctxMenuType != PrefEditor.mTtsColor) {
                    ctxMenuType = PrefEditor.mTtsColor;
                    if (ttsView != null) {
                        ttsView.updateColor();
                    }
                }
                if (jumpType != PrefZone.mJumpType) {
                    jumpType = PrefZone.mJumpType;
                    // Every jump type except 2 attaches a touchstart listener to elements whose
                    // inline style contains 'translate'. Only elements present now are covered.
                    if (jumpType != 2 && nestView != null) {
                        String index_js = "var elw=document.querySelectorAll(\"*[style*='translate']\");" +
                                "if(elw&&(elw.length>0)){" +
                                "for(var i=0;i<elw.length;i++){" +
                                "elw[i].addEventListener(\"touchstart\",function(){" +
                                "android.onSlideDet();" +
                                "});}}";
                        MainUtil.runScript(nestView, index_js, true);
                    }
                }
                if (menuMode != PrefTts.mRecogPos || menuGap != PrefTts.mRecogGap) {
                    menuMode = PrefTts.mRecogPos;
                    menuGap = PrefTts.mRecogGap;

                    setFrameMargins(MainUtil.isLandscape(appContext));
                }
                if (adCount != PrefTts.mRecogTop) {
                    adCount = PrefTts.mRecogTop;
                    // The recognition top margin and height are recalculated only in portrait with
                    // recognition on.
                    if (PrefTts.mRecogOn && !MainUtil.isLandscape(appContext)) {
                        updateBarTopMargin(true);
                        if (PrefTts.mRecogOn && PrefTts.mRecogFull && recogLayout != null && brightLayout2 != null) {
                            int resHeight = getRecogHeight();
                            if (recogLayout.getHeight() != resHeight) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recogLayout.getLayoutParams();
                                lp.height = resHeight;
                                recogLayout.requestLayout();
                            }
                        }
                    }
                }
                if (isBarHidden != PrefZtri.handMode) {
                    isBarHidden = PrefZtri.handMode;
                    if (isBarHidden) {
                        initHandView();
                        updateHandView(false);
                    } else if (handView != null) {
                        if (brightLayout2 != null) {
                            brightLayout2.removeView(handView);
                        }
                        handView = null;
                    }
                }
                if (addrViewMode != PrefEditor.mHandColor) {
                    addrViewMode = PrefEditor.mHandColor;
                    if (handView != null) {
                        handView.updateColor();
                    }
                }
                if (isScrolling != PrefZtri.zoomMode) {
                    isScrolling = PrefZtri.zoomMode;
                    if (isScrolling) {
                        initZoomView();
                    } else {
                        if (zoomView != null) {
                            if (brightLayout2 != null) {
                                brightLayout2.removeView(zoomView);
                            }
                            zoomView = null;
                        }
                    }
                }
                if (orientationMode != PrefEditor.mZoomColor) {
                    orientationMode = PrefEditor.mZoomColor;
                    if (zoomView != null) {
                        zoomView.updateColor();
                    }
                }
                if (floatIcon1 != PrefFloat.mIcon1) {
                    floatIcon1 = PrefFloat.mIcon1;
                    updateFltView(0);
                    if (fltView1 != null) {
                        fltView1.setIconView(PrefFloat.mIcon1);
                    }
                }
                if (scrollState != PrefFloat.mIcon2) {
                    scrollState = PrefFloat.mIcon2;
                    updateFltView(1);
                    if (centerFloatView != null) {
                        centerFloatView.setIconView(PrefFloat.mIcon2);
                    }
                }
                if (contentScroll != PrefFloat.mIcon3) {
                    contentScroll = PrefFloat.mIcon3;
                    updateFltView(2);
                    if (fltView3 != null) {
                        fltView3.setIconView(PrefFloat.mIcon3);
                    }
                }
                if (floatAlpha1 != PrefFloat.mAlpha1) {
                    floatAlpha1 = PrefFloat.mAlpha1;
                    if (fltView1 != null) {
                        fltView1.updateAlpha();
                    }
                }
                if (floatAlpha2 != PrefFloat.mAlpha2) {
                    floatAlpha2 = PrefFloat.mAlpha2;
                    if (centerFloatView != null) {
                        centerFloatView.updateAlpha();
                    }
                }
                if (floatAlpha3 != PrefFloat.mAlpha3) {
                    floatAlpha3 = PrefFloat.mAlpha3;
                    if (fltView3 != null) {
                        fltView3.updateAlpha();
                    }
                }
                updateFloatingButtons(true, false);

                if (dayNightFlag != resColor1) {
                    dayNightFlag = resColor1;
                    changeTab(resColor1, resColor2);
                }
                // This test reads darkMode and lastUrl3 before the block below updates them. It
                // must stay above that block, or a news on/off or language change would never
                // reach the news view.
                if (darkMode != PrefZtwo.mNewsOn || isCastReady != PrefZtri.mNewsHome
                        || !MainUtil.equalsText(lastUrl3, PrefZtwo.mNewsLang)) {
                    isCastReady = PrefZtri.mNewsHome;
                    // The news view is removed when news is off, not on the home page, or
                    // QuickView is open. Otherwise it is created if missing.
                    if (!PrefZtwo.mNewsOn || !isCastReady || QuickView.isOpen()) {
                        if (newsView != null && handler2 != null) {
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    // newsView is read again when the posted task runs, so a view
                                    // already removed in the meantime is skipped.
                                    WebNewsView view = newsView;
                                    if (view == null) {
                                        return;
                                    }
                                    ViewParent parent = view.getParent();
                                    if (parent instanceof ViewGroup) {
                                        ((ViewGroup) parent).removeView(view);
                                    }
                                    newsView = null;
                                }
                            });
                        }
                    } else if (newsView == null && handler2 != null) {
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                // Creation is posted too, which keeps the order of a removal
                                // followed by a creation.
                                initNewsView();
                            }
                        });
                    }
                }
                if (lastHeight != PrefEditor.mNewsColor) {
                    lastHeight = PrefEditor.mNewsColor;
                    if (newsView != null) {
                        newsView.updateColor();
                    }
                }
                boolean isUserMode = MainApp.showAds();
                // This block is the only place darkMode and lastUrl3 are written. Both news checks
                // depend on it running after the block above.
                if (darkMode != PrefZtwo.mNewsOn || lastLayoutHeight != PrefZtwo.mNewsType
                        || adsShown != isUserMode || !MainUtil.equalsText(lastUrl3, PrefZtwo.mNewsLang)) {
                    darkMode = PrefZtwo.mNewsOn;
                    lastUrl3 = null;
                    lastLayoutHeight = PrefZtwo.mNewsType;
                    if (adsShown != isUserMode) {
                        adsShown = isUserMode;
                        if (darkMode) {
                            DataNews news = DataNews.getInstance();
                            List<QuickAdapter.QuickItem> list = news.items;
                            int size = list == null ? 0 : list.size();
                            // Lists of three or fewer items are never changed, in either
                            // direction. With ads off, type-7 items are stripped only from longer
                            // lists.
                            if (size > 3) {
                                if (isUserMode) {
                                    // insert a type-7 item at index 3 and then after every ten items
                                    int count = 0;
                                    while (true) {
                                        // Markers go in at indices 3, 13, 23 and so on, counted in
                                        // the list as it grows. Each insert shifts the later items
                                        // by one, so nine original items sit between markers. With
                                        // 25 items: insert at 3 (26 items), at 13 (27), at 23
                                        // (28); then 28 is not above 33, so the loop stops with
                                        // three markers.
                                        int gap = count * 10 + 3;
                                        count++;
                                        list = news.items;
                                        // news.items is read again on every pass because the size
                                        // grows with each insert. The loop ends as soon as the
                                        // list is null or not longer than the next gap.
                                        if (list != null && list.size() > gap) {
                                            QuickAdapter.QuickItem quickItem = new QuickAdapter.QuickItem();
                                            quickItem.type = 7;
                                            news.items.add(gap, quickItem);
                                        } else {
                                            break;
                                        }
                                    }
                                    // Indices are renumbered from zero over the non-null items, so
                                    // every inserted marker gets its own slot. Null entries stay
                                    // in the list with no new index.
                                    int idx = 0;
                                    for (QuickAdapter.QuickItem item : news.items) {
                                        if (item == null) {
                                            continue;
                                        }
                                        item.index = idx++;
                                    }
                                    news.time = System.currentTimeMillis();
                                } else {
                                    // Builds a new list without nulls and type-7 items, then
                                    // assigns it to news.items. The survivors are renumbered 0, 1,
                                    // 2, and so on.
                                    ArrayList<QuickAdapter.QuickItem> tempList = new ArrayList<>();
                                    int idx = 0;
                                    for (QuickAdapter.QuickItem item : news.items) {
                                        if (item == null || item.type == 7) {
                                            continue;
                                        }
                                        item.index = idx++;
                                        tempList.add(item);
                                    }
                                    news.items = tempList;
                                    news.time = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    QuickView quickView = nestView.quickView;
                    if (quickView != null) {
                        quickView.refresh(true);
                    }
                }

                if (isFullscreenMode != PrefZtwo.mFullMode) {
                    isFullscreenMode = PrefZtwo.mFullMode;
                    applyFullMode();
                }
                // The IME flags on both edit fields are reapplied only when the secure keyboard
                // setting changes.
                boolean needReset2 = MainUtil.useSecureKeyboard();
                if (isCastActive != needReset2) {
                    isCastActive = needReset2;
                    MainUtil.setImeFlags(editAuto);
                    MainUtil.setImeFlags(addressEdit);
                }
                // Default bookmarks are applied on a background thread, and only while the
                // activity is not stopped.
                if (isSystemUpdated && nestView != null && !isStopped) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            applyDefaultBookmarks();
                        }
                    };
                    thread.start();
                }
                // The pass view is shown while both secret mode and pass are on. Otherwise it is
                // removed through a post that reads passView again when it runs.
                if (PrefSecret.mSecretOn && PrefZtri.mPassOn) {
                    initPassView();
                } else if (passView != null && handler2 != null) {
                    handler2.post(new Runnable() {
                        @Override
                        public void run() {
                            WebPassView view = passView;
                            if (view == null) {
                                return;
                            }
                            ViewParent parent = view.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(view);
                            }
                            passView = null;
                        }
                    });
                }
                if (isAdShown2 != PrefSecret.mSecretOn) {
                    isAdShown2 = PrefSecret.mSecretOn;
                    // Secret mode is applied only on the switch to on.
                    if (isAdShown2) {
                        applySecretMode();
                    }
                }
                if (isNightMode != PrefZtwo.mAutoUnmute) {
                    isNightMode = PrefZtwo.mAutoUnmute;
                    // When auto-unmute turns on for a YouTube page, the script clicks the first
                    // button whose class contains ytp-unmute.
                    if (isNightMode && MainUtil.isYoutube(currentUrl3)) {
                        if (nestView != null) {
                            String index_js = "var ele=document.querySelector(\"button[class*='ytp-unmute']\");" +
                                    "if(ele){ele.click();}";
                            MainUtil.runScript(nestView, index_js, true);
                        }
                    }
                }

                // With the global gesture setting on, gestures are enabled everywhere. Otherwise
                // the per-page lookup for the current URL and host decides.
                gestureOn = PrefAlbum.mGestureAll ? true : DataBookGesture.getInstance().hasGesture(currentUrl3, pageHost);
            }

            if (printJob != null) {
                // With no brightLayout2, the print job is dropped unchecked. Otherwise its result
                // is toasted, or a still pending job is cancelled.
                if (brightLayout2 == null) {
                    printJob = null;
                } else {
                    try {
                        if (printJob.isCompleted()) {
                            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.print_success);
                        } else if (printJob.isFailed()) {
                            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.print_fail);
                        } else if (!printJob.isCancelled()) {
                            printJob.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared in every case, so a print result is reported at most once.
                    printJob = null;
                }
            }
            if (quickSearch != null) {
                quickSearch.resume();
            }
            if (bookListDialog != null) {
                MainListView2 listView = bookListDialog.listView;
                if (listView != null) {
                    listView.refresh(true, false);
                }
            }
            if (listBookDialog != null) {
                listBookDialog.refresh(true);
            }
            if (webDialog != null && webDialog.webView != null) {
                webDialog.webView.onResume();
            }
            if (gridDialog != null) {
                gridDialog.resume();
            }
            if (emgDialog != null) {
                emgDialog.resume();
            }
            if (hmgDialog != null) {
                hmgDialog.resume();
            }
            if (previewDialog != null) {
                previewDialog.resume();
            }
            if (preImageDialog != null) {
                WebView imageView = preImageDialog.webView;
                if (imageView != null) {
                    imageView.onResume();
                }
            }
            if (viewReadDialog != null) {
                MainReadAdapter adapter = viewReadDialog.adapter;
                if (adapter != null) {
                    // The read position is passed through checkPos and stored back into PrefRead.
                    PrefRead.mReadPos = adapter.checkPos(PrefRead.mReadPos);
                }
            }
            // The app bar is expanded only when no video frame exists.
            if (videoFrame != null) {
                videoFrame.resume();
            } else if (appBar != null) {
                appBar.setExpanded(true);
            }
            refreshBarLayout(false);
        }

        // Runs on both paths, including a return from a back press.
        updateSystemBarOffset(resColor1, getThemeMode());

        // TTS is started on a background thread when enabled, or shut down when disabled. Neither
        // happens while a TTS dialog exists.
        if (ttsDialog == null) {
            if (PrefTts.ttsEnabled) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        initTts(WebViewActivity.this);
                    }
                };
                thread.start();
            } else {
                shutdownTts();
            }
        }

        setSecureWindow(false);

        if (PrefSync.sSyncOn) {
            MainUtil.startSync(appContext);
        }
        if (returnFlag) {
            // The flag is cleared before the thread starts, so each time it is set the pending
            // downloads are rechecked only once.
            if (MainApp.checkDown) {
                MainApp.checkDown = false;

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Context downContext = appContext;
                        if (downContext != null) {
                            ArrayList<MainDownSvc.DownItem> list = null;
                            Cursor cursor = null;
                            try {
                                String[] args = {"3"};
                                // Rows with _status 3 are excluded in the query, and 4 and 5 are
                                // skipped below. Only the other statuses are collected.
                                cursor = DbUtil.query(DbBookDown.getHelper(downContext).getWritableDatabase(),
                                        "DbBookDown_table", null, "_status!=?", args, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    // A missing column gives index -1, and the following get call
                                    // throws. The catch below absorbs that, and the loop simply
                                    // stops.
                                    int idIdx = cursor.getColumnIndex("_id");
                                    int statusIdx = cursor.getColumnIndex("_status");
                                    int rsvIdx = cursor.getColumnIndex("_rsv4");
                                    do {
                                        int status = cursor.getInt(statusIdx);
                                        if (status != 3 && status != 4 && status != 5) {
                                            MainDownSvc.DownItem item = new MainDownSvc.DownItem();
                                            item.id = cursor.getLong(idIdx);
                                            item.status = status;
                                            if (status == 2) {
                                                // The _rsv4 column is read only for status 2, where
                                                // a value of 1 marks the row paused.
                                                item.paused = cursor.getInt(rsvIdx) == 1;
                                            }
                                            if (list == null) {
                                                list = new ArrayList<>();
                                            }
                                            list.add(item);
                                        }
                                    } while (cursor.moveToNext());
                                    if (list != null && !list.isEmpty()) {
                                        // reset unfinished downloads, leaving running ones untouched
                                        for (MainDownSvc.DownItem item : list) {
                                            // Example: rows with status 0, 1, 2 paused, and 2 not
                                            // paused. The first three are written back through
                                            // updateStatus; the unpaused 2 is left alone. Only the
                                            // database changes; the in-memory items are discarded.
                                            if (item == null || item.status == 2 && !item.paused) {
                                                continue;
                                            }
                                            item.status = 2;
                                            item.paused = false;
                                            DbBookDown.updateStatus(downContext, item.id, 0L, 0L, true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The close is wrapped in its own try so that a failure while closing
                            // cannot skip refreshDown.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // This runs even when the context was null or the query failed.
                        DbBookDown.refreshDown(WebViewActivity.this.appContext);
                    }
                };
                thread.start();
            }
        } else {
            // Ads are loaded only for state 1. The purchase check runs for any nonzero state.
            if (MainApp.adState != 0) {
                if (MainApp.adState == 1) {
                    loadAds();
                }

                if (payHelper != null) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // payHelper is copied to a local first, so it going null while the
                            // thread runs cannot crash the check.
                            PayHelper helper = payHelper;
                            if (helper != null) {
                                helper.checkPurchase(null, false);
                            }
                        }
                    };
                    thread.start();
                }
            }
        }
        // Brand detection runs off the main thread whenever brandChecked is still false.
        if (!MainUtil.brandChecked) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    MainUtil.checkBrand();
                }
            };
            thread.start();
        }

        // refresh the filters once the interval (in days) has passed
        if (PrefPdf.mFilterTime != 0L && PrefPdf.mFilterDays != 0) {
            long currentTime = System.currentTimeMillis();
            // The long literal makes the product long, so a large day count cannot wrap in int
            // arithmetic. For example, 7 days means a reload once 604800000 ms have passed since
            // mFilterTime.
            if (currentTime > PrefPdf.mFilterDays * 86400000L + PrefPdf.mFilterTime) {
                // The new time is saved before the background scan starts. A resume soon after
                // will not start a second reload, even if the scan then finds no active filter.
                PrefPdf.mFilterTime = currentTime;
                PrefCore core = PrefPdf.getInstance(appContext, false);
                core.putLong("mFilterTime", PrefPdf.mFilterTime);
                core.apply();

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Context context = appContext;

                        boolean existCheck = false;
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(DbBookFilter.getHelper(context).getWritableDatabase(),
                                    "DbBookFilter_table", null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int pathIdx = cursor.getColumnIndex("_path");
                                int useIdx = cursor.getColumnIndex("_use");

                                // Stops at the first row with _use equal to 1 and a non-empty
                                // _path. Only then is the filter reloaded.
                                do {
                                    if (cursor.getInt(useIdx) == 1
                                            && !TextUtils.isEmpty(cursor.getString(pathIdx))) {
                                        existCheck = true;
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (!existCheck) {
                            return;
                        }

                        // The application context is fetched when the thread runs, not when the
                        // thread is created.
                        MainApp mainApp = MainApp.getApp(WebViewActivity.this.getApplicationContext());
                        if (mainApp != null) {
                            mainApp.reloadFilter();
                        }
                    }
                };
                thread.start();
            }
        }

        // Runs last, after every path that reaches the end of the method.
        updateResumeState(true);
    }

}
