package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.widget.FrameLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

// 웹페이지 화면
public class WebViewActivity extends MainActivity
{
    public static final int APP_CONST = MainApp.APP_CONST;
    public MyIconView iconView3;
    public boolean isBarLocked;
    public DialogTabMain tabMainDialog;
    public boolean isEditMode;
    public DialogTabMini tabMiniDialog;
    public boolean prevTabMini;
    public boolean prevTabMiniFull;
    public boolean isStarted;
    public int searchType;
    public boolean castInBright;
    public WebSearchAdapter searchAdapter;
    public DialogQuickSub quickSubDialog;
    public int subIndex;
    public DialogUrlLink urlLinkDialog;
    public WebCastView floatCastView;
    public boolean isDestroyed;
    public SearchTask searchTask;
    public DialogLoadHmg loadHmgDialog;
    public MediaRouteButton routeButton;
    public boolean isWebPaused;
    public MyProgressBar progressBar;
    public DialogLoadBmg loadBmgDialog;
    public WebNestView nestView;
    public String linkUrl;
    public ActionMode actionMode;
    public boolean isSearching;
    public DialogSetDown setDownDialog;
    public WebHmgDialog hmgDialog;
    public boolean isReloaded;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public MyCoverView coverView;
    public boolean isCovered;
    public boolean isNightMode;
    public int prevTabTop;
    public String topBarKey;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public GestureDetector gestureDetector;
    public boolean isFirstLoad;
    public String botBarKey;
    public DialogDownPage downPageDialog;
    public String subBarKey;
    public DialogSetDark setDarkDialog;
    public boolean isFullScreen;
    public FrameLayout bottomFrame;
    public boolean prevHideTop;
    public DialogSetTrans setTransDialog;
    public boolean isNavBarDark;
    public WebHandView handView;
    public RecyclerView tabRecycler;
    public boolean prevHideBot;
    public int dataCount;
    public MyButtonImage tabButton;
    public int prevTopSize;
    public String prevUrl;
    public DialogTranslate translateDialog;
    public DialogViewRead viewReadDialog;
    public boolean dataChanged;
    public int prevBotSize;
    public WebTabBarAdapter tabBarAdapter;
    public int prevTabBar;
    public boolean isTabMoving;
    public int prevTabExtra;
    public boolean isInputMode;
    public boolean skipLeaveHint;
    public MyAdNative adNative;
    public boolean prevTabText;
    public DialogPopupMenu popupMenuDialog;
    public boolean isAdLoaded;
    public int prevTabIcon;
    public TabDragHelper tabDragHelper;
    public int prevTopIconSize;
    public ItemTouchHelper itemTouchHelper;
    public int prevBotIconSize;
    public boolean isFindMode;
    public KeyHelper keyHelper;
    public String botItemsKey;
    public MyBrightRelative brightLayout2;
    public String addrItemsKey;
    public DialogAllowPopup allowPopupDialog;
    public MyWebCoord webCoord;
    public boolean isBarMode;
    public AppBarLayout appBar;
    public String curUrl;
    public ListTask listTask;
    public String castUrl;
    public MyBarFrame topBarFrame;
    public MyBarFrame bottomBarFrame;
    public MyBehaviorTop behaviorTop;
    public MySnackbar snackbar;
    public boolean isMenuShown;
    public WebVideoFrame videoFrame;
    public JsPromptResult promptResult;
    public MyBarView topBarView;
    public int barHeight;
    public MyBarView barView2;
    public View customView;
    public String pageTitle;
    public int statusHeight;
    public boolean isSnackShown;
    public int scrollState;
    public MyPopupMenu popupMenu;
    public PermissionRequest permissionRequest;
    public String permissionOrigin;
    public String geoOrigin;
    public WebZoomView zoomView;
    public MyAddrView addrView2;
    public GeolocationPermissions.Callback geoCallback;
    public Context appContext;
    public MyIconView iconView;
    public boolean isPaused;
    public MyEditAuto inputView;
    public WebManaView overView;
    public MyScrollBar scrollBar;
    public boolean isVideoPlaying;
    public MyIconView iconView2;
    public WebHmgLoad hmgLoad;
    public boolean isTopScroll;
    public MyFadeFrame fadeFrame3;
    public boolean isZoomMode;

    @Override
    public final void onStart()
    {
        super.onStart();
        isStarted = true;
    }

    @Override
    public final void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        if (!skipLeaveHint)
        {
            // With a video frame open, leaving only closes it, and no picture-in-picture switch is
            // tried.
            if (videoFrame != null)
            {
                videoFrame.closeFrame(false);
            }
            else
            {
                // Removing the guide overlay also turns off mGuideYoutube, both in the static
                // field and through PrefSet, but only if the flag was still set.
                if (fadeFrame3 != null && brightLayout2 != null)
                {
                    brightLayout2.removeView(fadeFrame3);
                    fadeFrame3.release();
                    fadeFrame3 = null;
                    if (PrefZone.mGuideYoutube)
                    {
                        PrefZone.mGuideYoutube = false;
                        PrefSet.putBoolean(appContext, 15, "mGuideYoutube", false);
                    }
                }

                // The switch is attempted only with the pref on, the web not paused, and the
                // current page a YouTube URL.
                if (PrefWeb.mPipYoutube && !isWebPaused && nestView != null
                        && MainUtil.isYoutubeUrl(nestView.getUrl()))
                {
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    // Picture-in-picture is attempted only when the app has neither a floating
                    // view nor a floating video.
                    if (app == null || (app.floatView == null && app.floatVideo == null))
                    {
                        // Below Android O, the page moves into the app's floating web window
                        // through recreateWebView(null, true) instead of system
                        // picture-in-picture. That path also needs a non-null app, while the O+
                        // path does not.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                        {
                            if (!MainUtil.isPipBlocked(appContext, 5) && app != null)
                            {
                                app.showFloatWeb(recreateWebView(null, true));
                            }
                        }
                        else if (!MainUtil.isPipBlocked(appContext, 6))
                        {
                            // With TTS auto or loop set on a wide screen, the frame margins are
                            // changed first.
                            if ((PrefTts.mTtsAuto != 0 || PrefTts.mTtsLoop != 0)
                                    && MainUtil.isWideScreen(appContext))
                            {
                                setFrameMargins(false);
                            }
                            // Everything except the web content is removed and the page is
                            // scrolled to the top, so the small window shows only the player.
                            disableHandMode();
                            if (handView != null)
                                handView.setVisibility(View.GONE);
                            if (zoomView != null)
                                zoomView.setVisibility(View.GONE);
                            if (overView != null)
                                overView.setVisibility(View.GONE);
                            updateFloatingButtons(false, false);
                            stopSpeech();
                            refreshAll();
                            resetViews();
                            hideFindBar();
                            toggleQuickEdit(false, -1);
                            updateCoordLayout(webCoord, true);
                            nestView.scrollTo(0, 0);
                            applyLayoutMargins(true, 0, 0, false);
                            applyYoutubeLayout(true, false);
                            appBar.setVisibility(View.GONE);
                            topBarFrame.setVisibility(View.GONE);
                            bottomBarFrame.setVisibility(View.GONE);
                            scrollBar.setVisibility(View.GONE);
                            nestView.setVerticalScrollBarEnabled(false);
                            // Unless the agent is fixed, desktop settings or a desktop agent are
                            // applied to this page.
                            if (!MainApp.isAgentFixed)
                            {
                                if (MainApp.isAgentSettings)
                                    MainUtil.setDesktopSettings(nestView.getSettings(), true);
                                else
                                    MainUtil.setDesktopAgent(nestView, "youtube.com", "youtube.com", true);
                            }
                            // 잠시 후 화면 속 화면 모드로 전환
                            new Thread(() -> {
                                // The one-second wait runs on a background thread, so the UI
                                // thread stays free to apply the layout and script changes above
                                // before the switch.
                                try {
                                    Thread.sleep(1000);
                                    runOnUiThread(() -> {
                                        // Conditions are checked again on the UI thread because
                                        // the activity may have finished, or already entered
                                        // picture-in-picture, during the wait.
                                        // enterPictureInPictureMode() itself needs API 24.
                                        if (isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                                                || isInPictureInPictureMode())
                                            return;
                                        enterPictureInPictureMode();
                                    });
                                } catch (Exception ignored) {}
                            }).start();
                            // This runs right away, before the delayed switch.
                            updatePipActions(true);
                        }
                    }
                }
            }
        }
        // This is reset on every path, so a skip request covers only the next leave hint.
        skipLeaveHint = false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus)
        {
            // Losing focus resets navigation state before system UI is updated.
            resetNaviState(false, false);
        }
        // On API 30 and higher, system UI is set directly. It is skipped while the quick-sub or
        // capture dialog exists so their own window settings are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if (quickSubDialog != null)
                return;
            if (captureDialog != null)
                return;
            MainUtil.setSystemUi(
                    getWindow(), isFullScreen, isNavBarDark, false, true);
            updatePipBounds(getDarkThemeColor());
        }
        else
        {
            updateSystemUi(false);
        }
    }

    /**
     * Compares current preferences against the cached keys and prev* fields and rebuilds only what
     * differs. prevTabTop is stored on its own, right when it changes.
     */
    public final void refreshPrefLayout(int scrollMode, int scrollY)
    {
        // Without webCoord the layout is not built yet, so there is nothing to refresh.
        if (webCoord == null)
            return;
        boolean barUpdate = false;

        if (prevTabTop != PrefZtwo.mTabTop)
        {
            prevTabTop = PrefZtwo.mTabTop;
            barUpdate = needBarUpdate();
            if (barUpdate)
            {
                updateBarIcons();
                updateNestFrames();
            }
        }

        boolean barChange = !MainUtil.isSameText(topBarKey, PrefMain.mTopBar);
        boolean apply = !MainUtil.isSameText(botBarKey, PrefMain.mBotBar) ||
                !MainUtil.isSameText(subBarKey, PrefMain.mSubBar);
        boolean layoutChange = false;
        if (barChange || apply)
        {
            topBarKey = null;
            botBarKey = null;
            subBarKey = null;
            // The cast view is detached before the bars are rebuilt, and castRemoved records
            // whether it must be added back afterwards.
            boolean castRemoved = false;
            if (PrefMain.useCast)
            {
                if (MainUtil.isCastFloat())
                {
                    if (brightLayout2 != null && brightLayout2.indexOfChild(floatCastView) != -1)
                    {
                        brightLayout2.removeView(floatCastView);
                        castRemoved = true;
                    }
                }
                else if (topBarView != null)
                {
                    WebCastView castView = topBarView.getCastView();
                    if (castView != null)
                    {
                        topBarView.removeView(castView);
                        castRemoved = true;
                    }
                }
            }

            // These values are computed once and shared by both bar builders. tabCount stays 0
            // when tabItems is null.
            String iconPath = getShareUrl();
            String thumbPath = getUrlPath();
            int mIconType = getUrlType(iconPath);
            int tabCount = 0;
            if (tabItems != null)
                tabCount = tabItems.size();
            int contentWidth = getContentWidth();

            if (barChange)
            {
                showBarView(iconPath, thumbPath, mIconType, tabCount, contentWidth);
            }
            if (apply)
            {
                showMyBarView(iconPath, thumbPath, mIconType, tabCount, contentWidth);
            }
            updateBarMode(isBarMode);
            updateNavButtons();

            castInBright = false;
            if (castRemoved)
            {
                ViewGroup parent;
                if (MainUtil.isCastFloat())
                    parent = topBarView;
                else
                {
                    parent = brightLayout2;
                    castInBright = true;
                }
                if (parent != null)
                    addCastView(parent);
            }
            layoutChange = true;
        }

        if (!MainUtil.isSameText(botItemsKey, PrefMain.mBotItems))
        {
            botItemsKey = null;
            if (barView2 != null)
            {
                barView2.barItems = MainUtil.parseBarItems(PrefMain.mBotItems);
            }
        }

        if (!MainUtil.isSameText(addrItemsKey, PrefMain.mAddrItems))
        {
            addrItemsKey = null;
            if (addrView2 != null)
            {
                // Scroll mode affects padding only for a top address bar; a bottom one always uses
                // 0.
                boolean isTop = isAddrBarTop();
                int padding = MainUtil.getBarPadding(isNightMode, isTop ? scrollMode : 0);
                int height = MainUtil.getBarHeight(padding, scrollY);
                addrView2.setItems(MainUtil.parseBarItems(PrefMain.mAddrItems));
                addrView2.updateSize(padding, height);
            }
        }

        int topPadding = MainUtil.getTopSize();
        int extraBottom = MainUtil.getBotSize();
        int bottomInset = MainUtil.getTopIconSize();
        int buttonInset = MainUtil.getBotIconSize();
        int overHeight = 0;
        // The extra tab height counts only when mTabExtra is on. The snapshot at the end uses the
        // same rule, so later comparisons match.
        if (PrefWeb.mTabExtra)
        {
            overHeight = PrefEditor.mExtraSize;
        }
        // Any difference in this list sends the method down the full relayout path. If none
        // differ, it returns early below and leaves the prev* snapshot untouched, which is
        // consistent because none of the compared values changed.
        boolean barResize = prevHideTop != PrefWeb.mHideTopBar ||
                prevHideBot != PrefWeb.mHideBotBar ||
                prevTopSize != topPadding ||
                prevBotSize != extraBottom ||
                prevTabBar != PrefWeb.mTabBar ||
                prevTabExtra != overHeight ||
                prevTabText != PrefPdf.mTabTextSize ||
                prevTabIcon != PrefPdf.mTabIconSize ||
                prevTopIconSize != bottomInset ||
                prevBotIconSize != buttonInset;

        if (!barResize)
        {
            if (barUpdate)
            {
                hideFindBar();
                refreshTabBar(2, true);
            }
            if (layoutChange)
            {
                updateBarViews();
                updateAddrViews();
            }
            return;
        }

        hideFindBar();

        boolean tabBarNew = false;
        // On a tab bar mode change, the old bottom frame is fully torn down first: the view is
        // removed, the button recycled, the adapter destroyed and the drag helper detached. A mode
        // of 0 leaves no tab bar.
        if (prevTabBar != PrefWeb.mTabBar)
        {
            if (bottomFrame != null)
            {
                ViewParent bottomParent = bottomFrame.getParent();
                if (bottomParent != null && bottomParent instanceof ViewGroup)
                {
                    ((ViewGroup) bottomParent).removeView(bottomFrame);
                }
                bottomFrame = null;
                tabRecycler = null;
                itemTouchHelper = null;
                if (tabButton != null)
                {
                    tabButton.recycle();
                    tabButton = null;
                }
                if (tabBarAdapter != null)
                {
                    tabBarAdapter.destroy();
                    tabBarAdapter = null;
                }
                if (tabDragHelper != null)
                {
                    tabDragHelper.detach();
                    tabDragHelper = null;
                }
            }
            if (PrefWeb.mTabBar != 0)
            {
                initTabBar(scrollMode, scrollY);
                tabBarNew = true;
            }
        }

        // On a size change, only bars that were not rebuilt above are refreshed. The bottom frame
        // height is set only when the frame was not just created.
        if (prevTopSize != topPadding || prevBotSize != extraBottom ||
                prevTopIconSize != bottomInset || prevBotIconSize != buttonInset)
        {
            if (!barChange && topBarView != null)
            {
                topBarView.refreshBar();
            }
            if (!apply && barView2 != null)
            {
                barView2.refreshBar();
            }
            if (!tabBarNew && bottomFrame != null)
            {
                ViewGroup.LayoutParams params = bottomFrame.getLayoutParams();
                if (params != null && params.height != PrefPdf.tabBarHeight)
                {
                    params.height = PrefPdf.tabBarHeight;
                    bottomFrame.requestLayout();
                }
            }
            updateViewState(scrollMode, scrollY, getNavBarColor());
            layoutChange = true;
        }

        if (layoutChange)
        {
            updateBarViews();
            updateAddrViews();
        }

        updateScrollBar();
        updateTabViews();
        // A bar update or a newly built tab bar gets a full refreshTabBar. Otherwise the adapter
        // is called only when tab sizes changed.
        if (!barUpdate && !tabBarNew)
        {
            if (prevTabExtra != overHeight || prevTabText != PrefPdf.mTabTextSize ||
                    prevTabIcon != PrefPdf.mTabIconSize ||
                    prevTopIconSize != bottomInset || prevBotIconSize != buttonInset)
            {
                if (tabBarAdapter != null)
                {
                    tabBarAdapter.e();
                }
            }
        }
        else
        {
            refreshTabBar(2, true);
        }

        // 네이버 오른쪽 하단 그린닷 보기 옵션 변경
        if ((prevHideTop != PrefWeb.mHideTopBar ||
                prevHideBot != PrefWeb.mHideBotBar ||
                prevTopSize != topPadding ||
                prevBotSize != extraBottom ||
                prevTopIconSize != bottomInset ||
                prevBotIconSize != buttonInset) &&
                "https://m.naver.com/".equals(curUrl))
        {
            // The Green Dot button's bottom margin is set to the sum of the visible top and bottom
            // bar heights in pixels, converted with pxToDp. For example, at density 3, bars of 144
            // px and 168 px give 312 px, which becomes 104. With both bars hidden, it writes 0.
            // This only runs when curUrl is exactly the home URL including the trailing slash, and
            // only if document.head exists.
            Context context = appContext;
            int bottomHeight = 0;
            if (!PrefWeb.mHideTopBar)
                bottomHeight += MainUtil.getTopHeight();
            if (!PrefWeb.mHideBotBar)
                bottomHeight += MainUtil.getBotHeight();
            StringBuilder build = new StringBuilder();
            build.append("if(document.head){");
            build.append("var gds=document.createElement(\'style\');");
            build.append("gds.innerText=\'");
            build.append("button[id*=\"MM_GREENDOT\"]{margin-bottom:");
            if (bottomHeight == 0)
                build.append(0);
            else
                build.append(MainUtil.pxToDp(context, bottomHeight));
            build.append("px !important;}\';");
            build.append("document.head.appendChild(gds);}");
            MainUtil.runScript(nestView, build.toString(), true);
        }

        // Sizes are read again here rather than reusing the locals from the start.
        prevHideTop = PrefWeb.mHideTopBar;
        prevHideBot = PrefWeb.mHideBotBar;
        prevTopSize = MainUtil.getTopSize();
        prevBotSize = MainUtil.getBotSize();
        prevTabBar = PrefWeb.mTabBar;
        prevTabExtra = PrefWeb.mTabExtra ? PrefEditor.mExtraSize : 0;
        prevTabText = PrefPdf.mTabTextSize;
        prevTabIcon = PrefPdf.mTabIconSize;
        prevTopIconSize = MainUtil.getTopIconSize();
        prevBotIconSize = MainUtil.getBotIconSize();
    }

    public final void dismissAllowPopup()
    {
        if (allowPopupDialog != null && allowPopupDialog.isShowing())
            allowPopupDialog.dismiss();
        // The reference is cleared even when the dialog was not showing.
        allowPopupDialog = null;
    }

    public final void dismissViewReadDialog()
    {
        // isWebPaused is cleared even when no dialog exists.
        isWebPaused = false;
        if (viewReadDialog != null && viewReadDialog.isShowing())
            viewReadDialog.dismiss();
        viewReadDialog = null;
    }

    public final void clearDataCache()
    {
        // This is skipped when nothing was counted or changed. Both fields are reset, so a second
        // call does nothing.
        if (dataCount != 0 || dataChanged)
        {
            dataCount = 0;
            dataChanged = false;
            DataAlbum.getInstance().clear();
            DataPdf.getInstance().clear();
            DataCmp.getInstance().clear();
            DataUrl url = DataUrl.getInstance();
            url.listCache = null;
            url.mapCache = null;
            url.keyCache = null;
        }
    }

    public final void applyYoutubeLayout(boolean apply, boolean set)
    {
        // Hides the header bar and puts the player container at top 0. The else branch restores
        // the header and sets the player back to 48px. The black style from set stays in the page.
        if (apply)
        {
            StringBuilder build = new StringBuilder();
            build.append("var ele=document.getElementById('header-bar');");
            build.append("if(ele){ele.style.display='none';}");
            build.append("ele=document.querySelector(\"div[class*='player-container']\");");
            build.append("if(ele){ele.style.top='0';}");
            if (set)
            {
                build.append("if(document.head){var ele=document.createElement('style');");
                build.append("ele.innerText='html,body{background:black;color:black;}';document.head.appendChild(ele);}");
            }
            MainUtil.runScript(nestView, build.toString(), false);
        }
        else
        {
            MainUtil.runScript(nestView, "var ele=document.getElementById('header-bar');if(ele){ele.style.display='';}"
                    + "ele=document.querySelector(\"div[class*='player-container']\");if(ele){ele.style.top='48px';}", false);
        }
    }

    public final void showTabMiniDialog()
    {
        // Each guard returns without showing anything. A null gestureDetector or nestView, a
        // destroyed activity or any other open dialog blocks the dialog.
        if (gestureDetector == null)
        {
            return;
        }

        if (nestView == null)
        {
            return;
        }

        if (isDestroyed)
        {
            return;
        }

        if (hasAnyDialog())
        {
            return;
        }

        dismissTabMiniDialog();
        hideSnackbars();
        // The mini mode settings are snapshotted so onDismiss can tell whether they changed while
        // the dialog was open.
        prevTabMini = PrefZone.mTabMini;
        prevTabMiniFull = prevTabMini && PrefZone.mTabMiniType == 0;

        // Outside mini mode the page is paused behind the dialog. onDismiss resumes nestView in
        // every case.
        if (!prevTabMini)
        {
            finishActionMode();
            isWebPaused = true;
            nestView.onPause();
        }

        captureTabThumb(true);
        boolean isWide = MainUtil.isWideScreen(appContext);
        // Wide screens use theme 0, which also skips the navigation bar styling below.
        int dialogTheme = isWide ? 0 : com.mycompany.app.soulbrowses.R.style.DialogExpandTheme;
        int statusColor = getDarkThemeColor();
        tabMiniDialog = new DialogTabMini(this, dialogTheme, tabItems, isNightMode, statusColor, isWide, isPaused, new DialogTabMain.ListTabListener() {
                    @Override
                    public final void onTabSelect(int position, boolean isOpen)
                    {
                        dismissTabMiniDialog();
                        // Picking a tab in the list already synced just selects it. Picking one in
                        // the other list stores its index, switches lists, saves and reloads the
                        // tabs.
                        if (PrefSync.secretMode == isOpen)
                        {
                            selectTab(position, false);
                        }
                        else
                        {
                            if (isOpen)
                            {
                                PrefSync.secretIndex = position;
                            }
                            else
                            {
                                PrefSync.normalIndex = position;
                            }
                            PrefSync.secretMode = isOpen;
                            PrefSync.save(appContext, PrefSync.mSyncMode);
                            reloadTabs(null, true, false);
                        }
                    }

                    @Override
                    public final void onTabAdd(boolean isOpen)
                    {
                        dismissTabMiniDialog();
                        if (PrefSync.secretMode == isOpen)
                        {
                            boolean isRequest = openTab(null, getTabUrl(curUrl), true, false);
                            updateHandMode(isRequest);
                        }
                        else
                        {
                            PrefSync.secretMode = isOpen;
                            PrefSync.save(appContext, PrefSync.mSyncMode);
                            reloadTabs(null, true, false);
                        }
                    }

                    @Override
                    public final void onListChanged(List<WebTabAdapter.WebTabItem> itemList, int itemIndex)
                    {
                        // A null or empty list means every tab is gone, so all tabs are closed.
                        if (itemList == null || itemList.isEmpty())
                        {
                            closeAllTabs(false);
                            return;
                        }
                        tabItems = itemList;
                        tabIndex = itemIndex;
                        refreshTabViews();
                        refreshTabBar(2, true);
                    }

                    @Override
                    public final void onTabUpdate()
                    {
                        if (tabBarAdapter != null)
                        {
                            tabBarAdapter.e();
                        }
                    }
                });
        tabMiniDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog)
            {
                if (nestView != null)
                    nestView.onResume();
                dismissTabMiniDialog();

                // If the mode is unchanged, only bar colors are refreshed, posted to run after the
                // dismissal. Otherwise, the dialog for the new mode opens, which may call this
                // method again.
                boolean isMini = PrefZone.mTabMini;
                boolean isFull = isMini && PrefZone.mTabMiniType == 0;
                if (isMini == prevTabMini && isFull == prevTabMiniFull)
                {
                    if (brightLayout2 != null)
                    {
                        brightLayout2.post(() ->
                                setBarColors(getDarkThemeColor(), getNavBarColor()));
                    }
                }
                else if (isMini)
                {
                    showTabMiniDialog();
                }
                else
                {
                    showTabDialog();
                }

                // The cast mini control is set up both when showing and after dismissal, whenever
                // routeButton exists.
                if (routeButton != null)
                {
                    initCastMiniControl();
                }
            }
        });
        if (routeButton != null)
        {
            initCastMiniControl();
        }
        if (dialogTheme != 0)
        {
            applyNavigationBar(tabMiniDialog.getWindow());
            if (!PrefWeb.mNavBarFix)
            {
                MainUtil.setDialogWindow(tabMiniDialog.getWindow());
            }
        }
        tabMiniDialog.show();
    }
}
