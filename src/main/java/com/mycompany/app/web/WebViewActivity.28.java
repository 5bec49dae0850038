package com.mycompany.app.web;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.setting.SettingMenu;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;
    public boolean hasPendingBack;
    public boolean isLocked;
    public boolean newTabPending;
    public CastSession castSession;
    public DialogTabMain tabMainDialog;
    public boolean viewFixed;
    public EditText addressEdit;
    public MyTextFast titleText;
    public boolean isLoadFinished;
    public DialogQuickEdit quickEditDialog;
    public DialogLoadImg loadImgDialog;
    public boolean backButtonDown;
    public WebSearchAdapter searchAdapter;
    public DialogQuickSub quickSubDialog;
    public boolean isDestroyed;
    public SearchTask searchTask;
    public boolean isDialogShown;
    public DialogTabEdit tabEditDialog;
    public int[] releaseBmgLoad;
    public WebNestFrame nestFrame;
    public boolean viewHidden;
    public int scrollOffset;
    public int[] bottomColors;
    public WebNestView nestView;
    public DialogSetDown setDownDialog;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public DialogPreImage preImageDialog;
    public boolean darkMode;
    public int dragState;
    public DialogSeekWebText seekTextDialog;
    public GestureDetector gestureDetector;
    public DialogDownPage downPageDialog;
    public DialogSetFull setFullDialog;
    public boolean dropFlag;
    public RecyclerView tabRecycler;
    public int loadState;
    public String lastUrl;
    public DialogTranslate translateDialog;
    public boolean isAlbumOpened;
    public View arrowButton;
    public PictureInPictureParams.Builder pipBuilder;
    public TextView arrowText;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isDeskPending;
    public ValueAnimator barAnimator;
    public boolean isChooserCanceled;
    public DialogOpenType openTypeDialog;
    public DialogSetPrivacy privacyDialog;
    public boolean isBookmarkAdded;
    public ValueAnimator fadeAnimator;
    public MyAdNative adView;
    public boolean albumApplied;
    public DialogSetCookie cookieDialog;
    public boolean isFavorite;
    public boolean isCastPlaying;
    public boolean nightMode;
    public boolean isBackHome;
    public MyBrightRelative brightLayout2;
    public MyWebCoord webCoord;
    public int hideMode;
    public DialogBlockImage blockImageDialog;
    public Uri pendingUri;
    public MyDialogBottom bottomDialog8;
    public String currentUrl3;
    public MyBarFrame topBarFrame;
    public int adCount;
    public String bookTitle;
    public boolean downLoading;
    public JsResult jsResult;
    public String pageHost;
    public MyBarFrame bottomBarFrame;
    public WebNestFrame nestFrameAlt;
    public int dragEndPos;
    public MyBehaviorTop behaviorTop;
    public WebVideoFrame videoFrame;
    public MyBarView topBarView;
    public int pendingCount;
    public boolean urlPlayPending;
    public MyBarView barView2;
    public boolean historyNavPending;
    public MySnackbar snackbar2;
    public int tabIndex2;
    public Context appContext;
    public MyIconView iconView;
    public int tabCount;
    public boolean isPaused4;
    public MyEditAuto editAuto;
    public DialogMenuMain menuMainDialog;
    public DialogMenuList menuListDialog;
    public WebLoadView loadView;
    public View dimView;
    public boolean isDarkMode2;
    public MyIconView backIcon;
    public MyFadeFrame fadeFrame3;
    public boolean isFinishing;

    // Sets the web container's top margin and the bright layout's theme color.
    public final void updateBarTopMargin(boolean animate) {
        if (webCoord == null) return;
        if (barAnimator != null) {
            barAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        int newMargin = 0;
        // The margin is non-zero only when animate is set, the bar is neither fixed nor hidden, no
        // video frame or picture-in-picture builder exists, and the layout is portrait. In every
        // other case both the margin and the theme color fall back to 0.
        if (animate && !viewFixed && !viewHidden && videoFrame == null && pipBuilder == null && isPortraitLayout()) {
            newMargin = getBrightLevel();
            brightLayout2.setThemeColor(getDarkThemeColor());
        } else {
            brightLayout2.setThemeColor(0);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
        // The theme color above is already applied even when this returns early for missing layout
        // params.
        if (params == null) return;
        // Layout is requested only when the margin really changes, so repeated calls with the same
        // state cost no layout pass.
        if (params.topMargin != newMargin) {
            params.topMargin = newMargin;
            webCoord.requestLayout();
        }
    }


    public final void showLoadImage(String title, boolean isCast) {
        if (nestView == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        if (hasAnyDialog()) {
            return;
        }

        // Any earlier image dialog is closed before the checks below, so it is gone even when this
        // call then returns with a toast.
        dismissLoadImgDialog();

        if (TextUtils.isEmpty(title) || "file:///android_asset/shortcut.html".equals(title) ||
                "about:blank".equals(title)) {
            MainUtil.showToast(appContext, R.string.page_no_image);
            return;
        }
        // loadState acts as a re-entry guard: 0 is idle, and a second call while it is non-zero
        // returns silently. Every early return after it is set to 1 puts it back to 0 first.
        if (loadState != 0) {
            return;
        }
        loadState = 1;

        String url;
        boolean isLoad = true;
        int mode = 0;
        // For casting, the title is used as the URL and the dialog is opened without loading.
        if (isCast) {
            if (loadView == null) {
                loadView = new WebLoadView(this, webCoord, title);
            }
            isLoad = false;
            url = title;
        } else {
            // With no file URL yet, a load task is started on the current view. The dialog opens
            // in mode 2 with the title as its URL and isLoad off.
            if (TextUtils.isEmpty(nestView.getFileUrl())) {
                WebLoadTask.getInstance().startLoad(nestView);
                url = title;
                isLoad = false;
                mode = 2;
            } else {
                url = nestView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
                    loadState = 0;
                    MainUtil.showToast(appContext, R.string.page_no_image);
                    return;
                }
                if (!URLUtil.isNetworkUrl(url)) {
                    loadState = 0;
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                if (loadView == null) {
                    loadView = new WebLoadView(this, webCoord, url);
                }
            }
        }

        loadImgDialog = new DialogLoadImg(this, url, isLoad, isCast, mode, new DialogLoadImg.LoadImgListener() {
            @Override
            public void onLoadUrl(String url) {
                resetLoadState(WebViewActivity.this);
                dismissLoadImgDialog();
                loadWebFrame(null, url, true, PrefTts.tabBackground);
            }

            @Override // DialogLoadImg.LoadImgListener
            public void onClose() {
                resetLoadState(WebViewActivity.this);
                dismissLoadImgDialog();

                isAlbumOpened = true;
                // An ad is requested only after 50 counted casts, and only on hosts that are not
                // ad-free.
                if (PrefMain.mShowAdsCnt >= 50 && !MainUtil.isAdFreeHost(pageHost)) {
                    albumApplied = true;
                    loadNativeAd();
                }
            }

            @Override
            public boolean onCastPlay(String str, List<String> list) {
                Session session = castSession;
                // Returning false leaves the dialog open and the load state untouched when there
                // is no session or c() is false.
                if (session == null || !session.c()) {
                    return false;
                }
                if (castSession != null) {
                    if (CastUtil.castImages(appContext, pageHost, list, 0, str, castSession.getRemoteMediaClient())) {
                        isCastPlaying = true;
                        Intent intent = new Intent(appContext, ExpandedControlsActivity.class);
                        // The first 50 successful casts open the controls directly and persist the
                        // count. After that, the tabs are refreshed, an ad may be loaded, and the
                        // controls open through request code 17.
                        if (PrefMain.mShowAdsCnt < 50) {
                            PrefMain.mShowAdsCnt++;
                            PrefSet.putInt(appContext, 5, "mShowAdsCnt", PrefMain.mShowAdsCnt);
                            startActivity(intent);
                        } else {
                            refreshAll();
                            if (!MainUtil.isAdFreeHost(pageHost)) {
                                albumApplied = true;
                                loadNativeAd();
                            }

                            launchRequest(intent, 17);
                        }
                    }
                    else {
                        MainUtil.showToast(appContext, R.string.play_error );
                    }
                }
                // This runs whether or not casting succeeded, and true is returned even after a
                // play error.
                resetLoadState(WebViewActivity.this);
                dismissLoadImgDialog();
                isAlbumOpened = true;
                return true;
            }
        });
        loadImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The dismiss listener is the one path that clears loadState here, whatever way
                // the dialog was closed.
                loadState = 0;
                resetLoadState(WebViewActivity.this);
                dismissLoadImgDialog();
            }
        });
        loadImgDialog.show();
    }

    public final void addTab(String str) {
        if (webCoord == null) {
            return;
        }
        // A pending tab drag action and pending history navigation are applied before the new tab
        // is built, so they act on the old tab set.
        if (dragState != 0) {
            handleTabAction(dragState, dropFlag);
        }
        if (pendingCount != 0) {
            navigatePage(pendingCount, historyNavPending);
        }

        // 웹뷰 생성
        WebNestView view = new WebNestView(this);
        view.setDeskMode(false);
        WebNestFrame frame = new WebNestFrame(appContext);
        // Only the shortcut page gets the dark frame color.
        frame.applyDarkColor("file:///android_asset/shortcut.html".equals(str));
        addPageView(frame, view, 0);

        frame.setLayoutParams(createWebLayoutParams(frame));

        view.setScrollPos(PrefZone.scrollPos);
        setupWebView(frame, view, 1);

        boolean isDesktop = MainUtil.isDeskUrl(str);
        String pageUrl = MainUtil.formatUrl(str, true);

        int tabNum = insertTab(getNextTabIndex(PrefTts.tabBackground), str, frame, PrefTts.tabBackground);
        // The new frame is inserted hidden, so the current page stays on screen while the new tab
        // loads behind it.
        frame.setVisibility(View.INVISIBLE);

        updateNestFrames();

        view.setWebViewClient(new NewTabWebClient(this, tabNum, view, pageUrl, isDesktop, frame, str));
        view.setWebChromeClient(new NewTabChromeClient(this, tabNum, view));
        view.loadPage(str, currentUrl3);

        // Animate the current frame once it or its parent has a width
        WebNestFrame current = nestFrame;
        // No new animation starts while one exists on the current frame. It also needs the frame
        // or its parent to have a width, because a zero-width view has nothing to draw into.
        if (current.loadAnim == null) {
            current.clearLoadAnim();
            boolean hasWidth = current.getWidth() != 0;
            if (!hasWidth) {
                ViewParent parent = current.getParent();
                hasWidth = parent != null && ((View) parent).getWidth() != 0;
            }
            if (hasWidth) {
                // The paint is created once per frame and reused by later animations.
                if (current.loadPaint == null) {
                    current.loadPaint = new Paint();
                    current.loadPaint.setStyle(Paint.Style.FILL);
                }
                // The value runs from 0 to twice ANIM_SIZE over 600 ms.
                current.loadAnim = ValueAnimator.ofInt(0, MainApp.ANIM_SIZE * 2);
                current.loadAnim.setDuration(600L);
                current.loadAnim.addUpdateListener(new NestFrameUpdateListener(current));
                current.loadAnim.addListener(new NestFrameAnimListener(current));
                current.loadAnim.start();
            }
        }

        // Frames are updated again after trimming, since trimming can remove tabs added to the
        // frame set above.
        trimTabs();

        // 각종 업데이트
        updateNestFrames();
        updateBarIcons();
        refreshTabBar(0, true);
        // This flag is cleared only at the end, after the tab is fully set up.
        newTabPending = false;
    }

    public final void startVoiceSearch() {
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", MainUtil.getLanguageModel(tabIndex2));
            launchRequest(intent, 16);
            setAddrEditMode(false);
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(appContext, R.string.apps_none);
        } catch (Exception e) {
            MainUtil.showToast(appContext, R.string.not_supported);
        }
    }

    public final void dismissTabEditDialog() {
        Dialog dialog = tabEditDialog;
        if (dialog != null && dialog.isShowing()) {
            tabEditDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later call starts fresh.
        tabEditDialog = null;
    }

    public final void handleMenuAction(int action, String url, String secondUrl, String referer) {
        switch (action) {
            case 1:
                // A preview dialog that is already open is kept, and the call is ignored.
                if (isDestroyed || preImageDialog != null) {
                    return;
                }
                dismissPreImageDialog();

                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                preImageDialog = new DialogPreImage(this, url, currentUrl3, new PreImageOpenListener(this, secondUrl));
                preImageDialog.setOnDismissListener(new PreImageDismissListener(this));
                preImageDialog.show();
                break;
            case 2:
                dismissUrlLinkDialog();
                openImagePreview(url, false);
                break;
            case 3:
                dismissUrlLinkDialog();
                loadWebFrame(null, url, true, PrefTts.tabBackground);
                break;
            case 4:
                startDownload(url, null, referer, 0, 4, null, false);
                break;
            case 6:
                // Dark mode is checked before the link dialog is dismissed, so the link dialog
                // stays open after this toast.
                if (darkMode) {
                    MainUtil.showToast(appContext, R.string.not_supported_page);
                    return;
                }

                dismissUrlLinkDialog();
                if (nestView == null || isDestroyed || hasAnyDialog()) {
                    return;
                }
                dismissBlockImageDialog();
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                blockImageDialog = new DialogBlockImage(this, currentUrl3, url, new BlockImageOpenListener(this));
                blockImageDialog.setOnDismissListener(new BlockImageDismissListener(this));
                blockImageDialog.show();
                break;
            case 7:
                dismissUrlLinkDialog();
                loadWebFrame(null, "https://www.google.com/searchbyimage?image_url=" + url, true, PrefTts.tabBackground);
                break;
            case 8:
                dismissUrlLinkDialog();
                MainUtil.copyText(appContext, "Copied URL", url);
                break;
            case 9:
                dismissUrlLinkDialog();
                this.isBookmarkAdded = MainUtil.addBookmark(this, url, secondUrl);
                break;
            case 10: {
                dismissUrlLinkDialog();
                Intent intent = new Intent(appContext, MainImageWallpaper.class);
                intent.putExtra("EXTRA_PATH", url);
                intent.putExtra("EXTRA_REFERER", currentUrl3);
                startActivity(intent);
                break;
            }
            case 11: {
                dismissUrlLinkDialog();
                WebView view = nestView;
                if (view == null) {
                    return;
                }
                showLoadDialog(view.getUrl(), false);
                break;
            }
            // Action 5 and any unlisted value do nothing.
            default:
                break;
        }
    }

    public final void applyTheme(int level) {
        MyBrightRelative layout = brightLayout2;
        if (layout == null) {
            return;
        }
        boolean isDark = darkMode;
        // Brightness is applied only when the layout has its bright view.
        if (layout.brightView != null) {
            layout.applyBright(this, isDark, level);
        }
        if (arrowButton != null && arrowText != null) {
            int bg = MainUtil.getBarColor(darkMode, level);
            int bg2 = MyIconView.getIconColor(bg, false);
            // A bar color of 0 takes the black arrow; any other color takes the dark variant. The
            // text color is derived from the same bar color.
            if (bg == 0) {
                arrowButton.setBackgroundResource(R.drawable.outline_keyboard_arrow_up_black_24);
            } else {
                arrowButton.setBackgroundResource(R.drawable.outline_keyboard_arrow_up_dark_24);
            }
            arrowText.setTextColor(bg2);
        }
    }


    public final void showDownMenu(View anchorView) {
        if (gestureDetector == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        if (hasAnyDialog()) {
            return;
        }
        // The list-style menu is not reopened while isFinishing is set.
        if (PrefMain.mMenuType == 0 && isFinishing) {
            return;
        }
        // 이전 메뉴 닫기
        dismissMenuDialogs();

        // 현재 탭 정보
        WebNestView nest = nestView;
        if (nest == null) {
            return;
        }

// 메뉴 설정 상태
        this.dimView = anchorView;
        // isDarkMode2 is the reopen flag set by onReopen. It is reset here so a reopened menu does
        // not loop unless asked again.
        this.isDarkMode2 = false;
        this.isFinishing = false;
        this.hasPendingBack = false;

// 바 숨김 여부
        boolean isBarHidden;
        // The bar-hidden state matters only for the list menu. It is true when the second bar is
        // not shown and either the top bar is shown or there is no bottom bar.
        if (PrefMain.mMenuType == 0) {
            if (barView2 == null || !barView2.barShown) {
                if (topBarView != null && topBarView.barShown || !MainUtil.hasBottomBar()) {
                    isBarHidden = true;
                } else {
                    isBarHidden = false;
                }
            } else {
                isBarHidden = false;
            }
        } else {
            isBarHidden = false;
        }

        // Menu item arrays are read from preferences once and cached. Later preference changes
        // take effect only after these fields are reset to null.
        if (releaseBmgLoad == null) {
            releaseBmgLoad = MainUtil.getMenuItems(PrefMain.mMenuMain);
        }
        if (bottomColors == null) {
            bottomColors = MainUtil.getMenuItems(PrefMain.mMenuSub);
        }

        boolean useExpandedMenu = MainApp.useExpandedMenu();
// 패드 모드 설정 확인
        boolean isPad = MainUtil.isTablet(appContext);

// 차단 횟수
        int isAdBlock;
        // The blocked count is shown only when some ad blocking is enabled; otherwise 0 is passed.
        if (PrefWeb.adsBlock || PrefWeb.mBlockType != 0) {
            isAdBlock = nest.getBlockedCount();
        } else {
            isAdBlock = 0;
        }

// 테마 설정
        int menuType = PrefMain.mMenuType;
        int menuTheme;
        // The expanded theme is used only for the non-list menu on phones. Tablets and the list
        // menu pass theme 0.
        if (menuType != 0 && !isPad) {
            menuTheme = R.style.DialogExpandTheme;
        } else {
            menuTheme = 0;
        }

// 메뉴 리스너 인터페이스 구현
        DialogMenuMain.DownMenuListener menuListener = new DialogMenuMain.DownMenuListener() {
            @Override
            public void onMenuItem(View view, int i) {
                handleMenuItem(i, view);
            }

            @Override
            public void onMenuClose() {
                isFinishing = false;
                hasPendingBack = false;
                dismissMenuDialogs();
                // On close, the menu is shown again on the same anchor if a reopen was requested.
                // Otherwise the ad is released when idle.
                if (isDarkMode2) {
                    showDownMenu(dimView);
                } else {
                    releaseAdIfIdle();
                }
            }

            @Override
            public void onCleanSetting() {
                if (nestView == null) {
                    return;
                }
                dismissMenuDialogs();
                Intent intent = new Intent(appContext, SettingClean.class);
                intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
                launchRequest(intent, 31);
            }

            @Override
            public void onReopen() {
                isDarkMode2 = true;
                dismissMenuDialogs();
            }

            @Override
            public void onMenuSetting() {
                dismissMenuDialogs();
                startActivity(new Intent(appContext, SettingMenu.class));
            }

            @Override
            public void onLoadAd() {
                // An ad is loaded only while one of the two menu dialogs exists.
                if (menuMainDialog == null) {
                    if (menuListDialog == null) {
                        return;
                    }
                }
                loadNativeAd();
            }

            @Override
            public void onMainSetting() {
                if (nestView == null) {
                    return;
                }
                dismissMenuDialogs();
                Intent intent = new Intent(appContext, SettingMain.class);
                intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
                launchRequest(intent, 1);
            }

            @Override
            public void onAdClick() {
                if (adView == null || !adView.isLoaded()) {
                    MainUtil.showToast(appContext, R.string.ads_retry);
                    return;
                }
                dismissMenuDialogs();
                showAdDialog(false);
            }
        };

// 메뉴 다이얼로그 생성 및 표시
        if (menuType == 0) {
            menuListDialog = new DialogMenuList(this, appContext,
                    brightLayout2, this.dimView, releaseBmgLoad, bottomColors, isBarHidden, isPad,
                    isPaused4, useExpandedMenu, isAdBlock, menuListener);
        } else {
            menuMainDialog = new DialogMenuMain(this, menuTheme, releaseBmgLoad, bottomColors,
                    isPad, isPaused4, useExpandedMenu, isAdBlock, menuListener);
            // Only the main menu dialog gets this dismiss listener. The list menu reaches the same
            // reopen-or-release step through onMenuClose.
            menuMainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissMenuDialogs();
                    if (isDarkMode2) {
                        showDownMenu(dimView);
                    } else {
                        releaseAdIfIdle();
                    }
                }
            });
            // Navigation bar and status bar adjustments apply only to the themed dialog window.
            if (menuTheme != 0) {
                applyNavigationBar(menuMainDialog.getWindow());
                if (!PrefWeb.showStatus) {
                    MainUtil.hideStatusBar(menuMainDialog.getWindow());
                }
            }
            menuMainDialog.show();
        }
    }

    public final void clearSearch(boolean clearText) {
        MyAsyncTask task = searchTask;
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            // cancel(false) lets a running search finish its work, but the task reference is
            // dropped either way.
            task.cancel(false);
        }
        searchTask = null;
        if (searchAdapter != null) {
            searchAdapter.release();
            searchAdapter = null;
        }

        // Suggestions are cleared only when auto-suggest is on.
        if (PrefZtwo.autoComplete && editAuto != null) {
            editAuto.clearSuggest();
        }
    }

    public final boolean hasUnsetZone() {
        // True when any one of the five gesture zones still holds 0.
        return PrefZone.mGestureUp == 0 || PrefZone.mGestureDown == 0 || PrefZone.mGestureLeft == 0
                || PrefZone.mGestureRight == 0 || PrefZone.mGestureTap == 0;
    }

    public final void dismissTabMainDialog() {
        // The shown flag is reset even when there is no dialog to dismiss.
        isDialogShown = false;
        Dialog dialog = tabMainDialog;
        if (dialog != null && dialog.isShowing()) {
            tabMainDialog.dismiss();
        }
        tabMainDialog = null;
    }
}
