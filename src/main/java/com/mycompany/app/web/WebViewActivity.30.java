package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;

public class WebViewActivity extends MainActivity {
    public static final int BASE_SIZE = MainApp.iconSize;
    public MyIconView closeIcon;
    public WebBmgLoad bmgLoader;
    public boolean hasPendingBack;
    public MyIconView findDownIcon;
    public QuickSearch quickSearch;
    public DialogAdNative adDialog;
    public boolean historyNavPending;
    public MyIconView downIcon;
    public QuickControl quickControl;
    public EditText addressEdit;
    public QuickEdit quickEdit;
    public DialogTabMini tabMiniDialog;
    public MyTextFast titleText;
    public boolean isQuickEditShown;
    public boolean isBackHome;
    public MyDialogBottom quickDialog;
    public DialogQuickEdit quickEditDialog;
    public DialogQuickSub quickSubDialog;
    public int screenMode;
    public DialogUrlLink urlLinkDialog;
    public boolean isDestroyed;
    public MyDialogBottom bottomDialog3;
    public DialogTabEdit tabEditDialog;
    public WebNestFrame nestFrame;
    public boolean isTabEditing;
    public DialogDownUrl downUrlDialog;
    public WebNestView nestView;
    public MyButtonImage downButton;
    public boolean isPaused;
    public boolean isDownShown;
    public WebDownView downView;
    public MyDialogBottom linkDialog;
    public DialogVideoList videoListDialog;
    public MyScrollNavi scrollNavi;
    public MyScrollNavi scrollNaviBottom;
    public MyGesNoti gestureNoti;
    public boolean darkMode;
    public int gestureType;
    public String pageUrl;
    public DialogSeekWebText seekTextDialog;
    public WebNestFrame subNestFrame;
    public String pageTitle;
    public String pageHost;
    public FrameLayout bottomFrame;
    public boolean isPageLoading;
    public RecyclerView tabRecycler;
    public boolean isPageLoaded;
    public boolean isLinkShown;
    public int loadProgress;
    public String lastUrl;
    public int tabListPos;
    public int touchX;
    public int touchY;
    public DialogSetUrl setUrlDialog;
    public boolean isTabListShown;
    public int touchSlop;
    public boolean isTouchDown;
    public int barHeight;
    public int barOffset;
    public DialogSetScrFil scrFilDialog;
    public int barState;
    public String searchWord;
    public String searchUrl;
    public MyWebCoord webCoord;
    public int searchCount;
    public AppBarLayout appBar;
    public boolean isTabMoving;
    public String blockedUrl;
    public Uri pendingUri;
    public MyDialogBottom bookmarkDialog;
    public MyBarFrame topBarFrame;
    public String fallbackUrl;
    public int appBarOffset;
    public boolean isRestarting;
    public MyBarFrame bottomBarFrame;
    public int fontSizeStep;
    public boolean isLoadingUrl;
    public WebVideoFrame videoFrame;
    public boolean isLoadBlocked;
    public DialogEditAuth editAuthDialog;
    public String pendingUrl;
    public boolean isClosing;
    public MyBarView topBarView;
    public int nestIndex;
    public boolean isMenuShown;
    public PopupMenu optionsMenu;
    public MyDialogBottom infoDialog;
    public boolean isPendingOpen;
    public MyBarView barView2;
    public WebNestView subNestView;
    public boolean isPaused2;
    public View popupAnchor;
    public DialogPassInfo passInfoDialog;
    public boolean isSubView;
    public int pendingCount;
    public WebTtsView ttsView;
    public MySnackbar snackbar;
    public boolean isFullScreen;
    public WebZoomView zoomView;
    public String snackbarUrl;
    public boolean isImmersive;
    public boolean isPendingReload;
    public WebFltView fltView1;
    public Context appContext;
    public boolean isSnackbarShown;
    public int foundMatchIndex;
    public WebFltView centerFloatView;
    public MySnackbar downSnackbar;
    public int foundMatchCount;
    public WebFltView fltView3;
    public String downSnackbarUrl;
    public int downloadCount;
    public MyScrollBar scrollBar;
    public int screenWidth;
    public WebNewsView newsView;
    public int scrollBarPos;
    public int screenHeight;
    public DialogMenuList menuListDialog;
    public WebLoadView loadView;
    public boolean disabled;
    public MyButtonImage backButton;
    public MyAddrView addrView3;
    public WebEmgLoad emgLoadView;
    public boolean isLocked;
    public boolean isPendingLoad;
    public MyIconView backIcon;
    public WebHmgLoad hmgLoad;
    public boolean isVideoPending;
    public final Object lockObject = new Object();

    /**
     * Hit-tests a touch against the menu list dialog. Masked action 0 is ACTION_DOWN, 1 is
     * ACTION_UP and 3 is ACTION_CANCEL. The verdict made on the down event is kept in
     * hasPendingBack and governs the rest of the gesture.
     */
    public final boolean handleMenuTouch(MotionEvent event) {
        boolean isInDialog;
        int actionMasked = event.getActionMasked();
        if (actionMasked == 0) {
            DialogMenuList dialog = menuListDialog;
            ViewGroup viewGroup = dialog.mainLayout;
            if (viewGroup == null) {
                isInDialog = false;
            } else {
                dialog.isTouchMoved = false;
                isInDialog = false;
                // A full layout counts the whole layout as inside. Otherwise only the list and
                // footer count, so a touch elsewhere in the layout closes the menu. Raw screen
                // coordinates are tested with MainApp.barMargin as slack.
                if (dialog.isFullLayout) {
                    isInDialog = MainUtil.isTouchInView(viewGroup, (int) event.getRawX(), (int) event.getRawY(), MainApp.barMargin);
                } else if (MainUtil.isTouchInView(dialog.listView, (int) event.getRawX(), (int) event.getRawY(), MainApp.barMargin) || MainUtil.isTouchInView(dialog.footView, (int) event.getRawX(), (int) event.getRawY(), MainApp.barMargin)) {
                    isInDialog = true;
                }
            }
            hasPendingBack = isInDialog;
        } else if ((actionMasked == 1 || actionMasked == 3) && !hasPendingBack) {
            dismissMenuDialogs();
        }
        // Touches that began inside the dialog go through normal dispatch. Touches that began
        // outside are consumed here, so views under the menu never see them.
        return hasPendingBack ? super.dispatchTouchEvent(event) : true;
    }

    public final void showSetUrlDialog(final boolean z) {
        if (nestView == null || isDestroyed || hasAnyDialog()) {
            return;
        }
        dismissSetUrlDialog();
        boolean z2 = false;
        if (Build.VERSION.SDK_INT >= 29 && !z) {
            WebNestView webNestView = nestView;
            if (webNestView != null) {
                String url = webNestView.getUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
                    z2 = true;
                }
            }
        }
        setUrlDialog = new DialogSetUrl(this, z, z2, new DialogSeekAudio.DialogSeekListener() {
            @Override
            public final void onSeek(int i) {
                // The dialog is closed before the choice is acted on, so a dialog opened by the
                // action is not blocked by this one.
                dismissSetUrlDialog();
                // Without z, the index is passed to performMenuAction. With z, indices 0 to 3
                // select bookmark edit, quick edit, shortcut edit and setting the home page.
                if (!z) {
                    WebViewActivity.performMenuAction(WebViewActivity.this, i);
                    return;
                }
                if (i == 0) {
                    showBookEditDialog();
                    return;
                }
                if (i == 1) {
                    WebViewActivity.showQuickEdit(WebViewActivity.this, null);
                    return;
                }
                if (i == 2) {
                    showEditShortDialog();
                    return;
                }
                if (i == 3) {
                    // An empty URL does nothing and shows no toast. The preference is written only
                    // when the home page really changes, but the toast appears either way.
                    String currentUrl = getCurrentUrl(true);
                    if (TextUtils.isEmpty(currentUrl)) {
                        return;
                    }
                    if (!currentUrl.equals(PrefWeb.homeUrl)) {
                        PrefWeb.homeUrl = currentUrl;
                        PrefSet.putString(appContext, 14, "mHomePage3", currentUrl);
                    }
                    MainUtil.showToast(appContext, R.string.setted);
                }
            }
        });
        // Clears the reference when the dialog is closed by back or an outside tap as well.
        this.setUrlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                dismissSetUrlDialog();
            }
        });
        this.setUrlDialog.show();
    }

    public final void openMainActivity() {
        // Returns when webCoord is null, before any preference is changed.
        if (webCoord == null) {
            return;
        }
        if (!PrefSync.mLockSkip) {
            PrefSync.mLockSkip = true;
            PrefSet.putBoolean(appContext, 11, "mLockSkip", true);
        }
        if (MainConst.USE_BACKUP && MainApp.cleanOnExit) {
            WebClean.getInstance().reset();
        }
        // isRestarting is set before the main activity starts. The new activity fades in and this
        // one has no exit animation.
        isRestarting = true;
        Intent intent = MainUtil.getMainIntent(appContext);
        intent.putExtra("EXTRA_START", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    /**
     * Closes every dialog, sheet and popup this activity can hold. Each dismiss method also clears
     * its own reference.
     */
    public final void refreshAll() {
        dismissBottomDialog2();
        dismissQuickEdit();
        dismissQuickSub();
        dismissSheetDialog();
        dismissTabEditDialog();
        dismissNewsSearch();
        dismissEditTextDialog();
        dismissWebBookEdit();
        dismissBookListDialog();
        dismissListDialog();
        dismissEditShortDialog();
        dismissUrlLinkDialog();
        dismissBottomDialog3();
        dismissBottomDialog();
        // dismissDownUrlDialog runs before dismissVideoListDialog. That method skips restoring the
        // video screen while downUrlDialog is still set.
        dismissDownUrlDialog();
        dismissPendingDialog();
        dismissSettingDialog();
        dismissCaptureDialog();
        dismissDownPageDialog();
        dismissMoreDialog();
        dismissTransDialog();
        dismissTranslateDialog();
        dismissWindowDialog();
        dismissSetUrlDialog();
        dismissPopupDialog();
        dismissWebDialog();
        dismissAllowPopup();
        dismissBlockImageDialog();
        dismissJsDialog();
        dismissDialogs();
        dismissEditAuthDialog();
        dismissInfoDialog();
        dismissPassInfoDialog();
        dismissSelectDialog();
        dismissActionDialog();
        dismissMenuDialogs();
        dismissAdDialog();
        dismissTabMainDialog();
        dismissTabMiniDialog();
        dismissLoadImgDialog();
        dismissLoadEmgDialog();
        dismissLoadHmgDialog();
        dismissLoadBmgDialog();
        dismissGridDialog();
        dismissEmgDialog();
        dismissHmgDialog();
        dismissVideoListDialog();
        dismissExtraDialog();
        dismissPreImageDialog();
        dismissSeekBrightDialog();
        dismissSeekDialog();
        dismissFullDialog();
        dismissDarkDialog();
        dismissTtsDialog();
        dismissGestureDialog();
        dismissViewReadDialog();
        dismissViewSrcDialog();
        dismissPrivacyDialog();
        dismissVpnDialog();
        dismissCookieDialog();
        dismissScrFilDialog();
        dismissEditSheet();
        dismissCertDialog();
    }

    /**
     * The reference is cleared even when the dialog is not showing, so this may be called when
     * nothing is open.
     */
    public final void dismissUrlLinkDialog() {
        Dialog dialog = urlLinkDialog;
        if (dialog != null && dialog.isShowing()) {
            urlLinkDialog.dismiss();
        }
        urlLinkDialog = null;
    }

    /**
     * Removes the find bar from the frame it was added to: the top frame when isBackHome is set,
     * otherwise the bottom frame. Find results are cleared first.
     */
    public final void closeFindBar() {
        MyAddrView myAddrView = addrView3;
        if (myAddrView == null) {
            return;
        }
        if (nestView != null) {
            nestView.setFindListener(null);
            nestView.clearMatches();
        }
        if (isBackHome) {
            topBarFrame.removeView(addrView3);
            addrView3.release();
            addrView3 = null;
            if (topBarView != null) {
                // A bar view is made visible again only if it has items. Visibility 0 is
                // View.VISIBLE.
                if (MainUtil.getSize(topBarView.barItems) != 0 && topBarView.getVisibility() != 0) {
                    topBarView.setVisibility(0);
                }
            }
            if (MainUtil.isFrameOnTop() && bottomFrame != null) {
                bottomFrame.setVisibility(0);
            }
            topBarFrame.setVisibility(0);
            bottomBarFrame.setVisibility(0);
            // Only the top bar path refreshes the top bar.
            refreshTopBar(true);
        } else {
            bottomBarFrame.removeView(addrView3);
            addrView3.release();
            addrView3 = null;
            if (barView2 != null) {
                if (MainUtil.getSize(barView2.barItems) != 0 && barView2.getVisibility() != 0) {
                    barView2.setVisibility(0);
                }
            }
            if (MainUtil.isFrameOnBottom() && bottomFrame != null) {
                bottomFrame.setVisibility(0);
            }
            topBarFrame.setVisibility(0);
            bottomBarFrame.setVisibility(0);
        }
        MyIconView myIconView = backIcon;
        if (myIconView != null) {
            myIconView.release();
            backIcon = null;
        }
        MyIconView myIconView2 = closeIcon;
        if (myIconView2 != null) {
            myIconView2.release();
            closeIcon = null;
        }
        MyIconView myIconView3 = findDownIcon;
        if (myIconView3 != null) {
            myIconView3.release();
            findDownIcon = null;
        }
        MyIconView myIconView4 = downIcon;
        if (myIconView4 != null) {
            myIconView4.release();
            downIcon = null;
        }
        // These references point into the removed bar and are dropped with it.
        addressEdit = null;
        titleText = null;
        AppBarLayout appBarLayout = this.appBar;
        if (appBarLayout != null) {
            // Expanded so the restored bars are on screen.
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Returns true when something moved forward. With forwardToNext set and no forward history, it
     * moves to the next tab if there is one. Otherwise it returns false.
     */
    public final boolean navigateForward() {
        resetNaviState(true, false);
        WebNestView webNestView = nestView;
        if (webNestView == null) {
            return false;
        }
        boolean zCanGoForward = webNestView.canGoForward();
        if (PrefZtwo.forwardToNext && !zCanGoForward) {
            if (nestFrame.hasNextTab()) {
                historyNavPending = false;
                navigatePage(4, false);
                return true;
            }
            return false;
        }
        if (!zCanGoForward) {
            return false;
        }
        historyNavPending = false;
        nestView.goForward();
        return true;
    }

    public final void showTabDeleteDialog(final int i) {
        if (isDestroyed || hasAnyDialog()) {
            return;
        }
        dismissSheetDialog();
        WebTabAdapter.WebTabItem tabItem2 = getTabItem2(i);
        // Only grouped tabs can be deleted this way. A groupId of 0 means the tab has no group and
        // no dialog is shown.
        if (tabItem2 == null || tabItem2.groupId == 0) {
            return;
        }
        // The group id is read before the dialog opens. The click handler uses this value, not a
        // later lookup.
        final long j = tabItem2.groupId;
        hideSnackbars();
        View viewInflate = View.inflate(this, R.layout.dialog_delete_book, null);
        final MyDialogLinear myDialogLinear = (MyDialogLinear) viewInflate.findViewById(R.id.main_layout);
        MyRoundImage myRoundImage = (MyRoundImage) viewInflate.findViewById(R.id.icon_view);
        TextView textView = (TextView) viewInflate.findViewById(R.id.name_view);
        final MyLineText myLineText = (MyLineText) viewInflate.findViewById(R.id.apply_view);
        if (MainApp.nightMode) {
            textView.setTextColor(MainApp.DARK_TEXT);
            myLineText.setBackgroundResource(R.drawable.selector_normal_dark);
            myLineText.setTextColor(MainApp.enableColorDark);
        } else {
            // Opaque black, 0xFF000000, for the light theme.
            textView.setTextColor(-16777216);
            myLineText.setBackgroundResource(R.drawable.selector_normal);
            myLineText.setTextColor(MainApp.accentColor);
        }
        String str = tabItem2.groupName;
        // An unnamed group falls back to the generic group title.
        if (TextUtils.isEmpty(str)) {
            str = getString(R.string.group_title);
        }
        myRoundImage.setImageResource(WebTabBarAdapter.getGroupIcon(tabItem2.groupType, 0));
        textView.setText(str);
        myLineText.setOnClickListener(new WebViewActivity$222(this, myDialogLinear, myLineText, i, j));
        this.bottomDialog3 = new MyDialogBottom(this);
        this.bottomDialog3.setContentView(viewInflate);
        this.bottomDialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                dismissSheetDialog();
            }
        });
        this.bottomDialog3.show();
    }


    /**
     * z, z2 and i are the earlier dark theme, dark web and navigation height. The work is done
     * only for whatever differs from the current MainApp state.
     */
    public final void applyDarkTheme(boolean z, boolean z2, final int i) {
        if (nestView == null) {
            return;
        }
        if (z != MainApp.nightMode) {
            updateDarkMode();
        } else if (i != getNavHeight()) {
            applySystemBarColors(getDarkThemeColor(), getNavHeight());
        }
        // The web view and overlays are only touched when the dark web state changed.
        if (z2 == MainApp.isDarkWeb) {
            return;
        }
        // The frame's dark mode is not updated while the activity is paused.
        if (!isPaused && nestFrame != null) {
            nestFrame.setDarkMode(darkMode);
        }
        nestView.setDarkWeb(MainApp.isDarkWeb);
        // Buttons are dimmed on a dark page when their alpha setting is high
        if (ttsView != null) {
            WebTtsView webTtsView = ttsView;
            boolean dimTts = PrefEditor.ttsAlpha > 0.9d && MainApp.isDarkWeb;
            if (webTtsView.progressDrawable != null) {
                int i2 = dimTts ? 176 : 255;
                if (webTtsView.progressAlpha != i2) {
                    webTtsView.progressAlpha = i2;
                    webTtsView.progressDrawable.setAlpha(i2);
                    webTtsView.invalidate();
                }
            }
        }
        if (zoomView != null) {
            WebZoomView webZoomView = zoomView;
            boolean dimZoom = PrefEditor.zoomAlpha > 0.9d && MainApp.isDarkWeb;
            if (webZoomView.iconDrawable != null) {
                int i3 = dimZoom ? 176 : 255;
                if (webZoomView.iconAlpha != i3) {
                    webZoomView.iconAlpha = i3;
                    webZoomView.iconDrawable.setAlpha(i3);
                    webZoomView.invalidate();
                }
            }
        }
        if (fltView1 != null) {
            fltView1.updateDark();
        }
        if (centerFloatView != null) {
            centerFloatView.updateDark();
        }
        if (fltView3 != null) {
            fltView3.updateDark();
        }
        if (newsView != null) {
            WebNewsView webNewsView = newsView;
            boolean dimNews = PrefEditor.newsAlpha > 0.9d && MainApp.isDarkWeb;
            boolean changed = false;
            if (webNewsView.progressDrawable != null) {
                int i4 = dimNews ? 176 : 255;
                if (webNewsView.progressAlpha != i4) {
                    webNewsView.progressAlpha = i4;
                    webNewsView.progressDrawable.setAlpha(i4);
                    changed = true;
                }
            }
            if (webNewsView.iconDrawable != null) {
                int i5 = dimNews ? 176 : 255;
                if (webNewsView.iconAlpha != i5) {
                    webNewsView.iconAlpha = i5;
                    webNewsView.iconDrawable.setAlpha(i5);
                    changed = true;
                }
            }
            // Both news drawables share one invalidate, issued only if either of them changed.
            if (changed) {
                webNewsView.invalidate();
            }
        }
    }


    public final void dismissAdDialog() {
        Dialog dialog = adDialog;
        if (dialog != null && dialog.isShowing()) {
            adDialog.dismiss();
        }
        adDialog = null;
    }

    public final void dismissVideoListDialog() {
        Dialog dialog = videoListDialog;
        if (dialog != null && dialog.isShowing()) {
            videoListDialog.dismiss();
        }
        // The video screen is only restored when a list dialog actually existed and no download
        // URL dialog is open. So this check must run before the reference is cleared.
        if (videoFrame != null && videoListDialog != null && downUrlDialog == null) {
            isVideoPending = false;
            MainUtil.setVideoScreen(this, false);
        }
        videoListDialog = null;
    }

    /**
     * Does nothing when no find bar is shown. It also drops focus from the address field.
     */
    public final void hideFindBar() {
        if (addrView3 == null) {
            return;
        }
        closeFindBar();
        setAddressFocus(false);
    }

    /**
     * z scrolls up and z2 jumps to the very top or end. Returns false when nothing was scrolled:
     * no web view, a video frame is shown, or the quick view is up without quick page scrolling
     * enabled.
     */
    public final boolean scrollPage(boolean z, boolean z2) {
        if (nestView == null || videoFrame != null) {
            return false;
        }
        if (nestView.isQuickShown()) {
            if (PrefZtwo.quickPageScroll && darkMode) {
                if (nestView.quickView != null) {
                    QuickView quickView = nestView.quickView;
                    if (quickView.layoutManager != null && quickView.listView != null) {
                        if (z2) {
                            // A jump goes to position 0 when moving up and to H() - 1 when moving
                            // down.
                            quickView.layoutManager.y0(!z ? quickView.layoutManager.H() - 1 : 0);
                        } else {
                            // One page is the list height less MainApp.pageOverlap, so a strip of
                            // the previous page stays visible. The value is negated for upward
                            // scrolling.
                            int height = quickView.listView.getHeight() - MainApp.pageOverlap;
                            if (z) {
                                height = -height;
                            }
                            if (PrefZtwo.smoothScroll) {
                                quickView.listView.i0(0, height);
                            } else {
                                quickView.listView.scrollBy(0, height);
                            }
                        }
                    }
                }
                // Scrolling down collapses the app bar to give the page more room. Scrolling up
                // leaves it as it is.
                if (!z && appBar != null) {
                    appBar.setExpanded(false);
                }
                return true;
            }
            return false;
        }
        if (PrefZtwo.smoothScroll) {
            if (z) {
                nestView.pageUp(z2);
            } else {
                nestView.pageDown(z2);
                if (appBar != null) {
                    appBar.setExpanded(false);
                }
            }
            return true;
        }
        if (z2) {
            if (z) {
                if (nestView.getScrollY() > 0) {
                    nestView.scrollTo(0, 0);
                }
            } else {
                // The bottom end is the content range minus the view height. It is only applied
                // when that is below the current scroll position.
                int iComputeVerticalScrollRange = nestView.computeVerticalScrollRange() - getWebViewHeight();
                if (iComputeVerticalScrollRange > nestView.getScrollY()) {
                    nestView.scrollTo(0, iComputeVerticalScrollRange);
                }
                if (appBar != null) {
                    appBar.setExpanded(false);
                }
            }
            return true;
        }
        if (z) {
            int scrollY = nestView.getScrollY();
            int webViewHeight = getWebViewHeight();
            // When appBarOffset is 0, one step is the web view height less 15 units, and only if
            // the view is taller than that. For example, with unitSize 10 and height 800, the step
            // is 650.
            if (appBarOffset == 0 && webViewHeight > MainApp.unitSize * 15) {
                webViewHeight -= MainApp.unitSize * 15;
            }
            int i = scrollY - webViewHeight;
            // Going up is clamped at 0, and no call is made when the position would not change.
            int i2 = i >= 0 ? i : 0;
            if (i2 < scrollY) {
                nestView.scrollTo(0, i2);
            }
        } else {
            int scrollY2 = nestView.getScrollY();
            int webViewHeight2 = getWebViewHeight();
            if (appBarOffset == 0 && webViewHeight2 > MainApp.unitSize * 15) {
                webViewHeight2 -= MainApp.unitSize * 15;
            }
            int i3 = scrollY2 + webViewHeight2;
            // Going down is clamped to the scroll range minus the step, not minus the view height.
            // For example, with range 3000 and step 650, the limit is 2350.
            int iComputeVerticalScrollRange2 = nestView.computeVerticalScrollRange() - webViewHeight2;
            if (i3 > iComputeVerticalScrollRange2) {
                i3 = iComputeVerticalScrollRange2;
            }
            if (i3 > scrollY2) {
                nestView.scrollTo(0, i3);
            }
            if (appBar != null) {
                appBar.setExpanded(false);
            }
        }
        return true;
    }
}
