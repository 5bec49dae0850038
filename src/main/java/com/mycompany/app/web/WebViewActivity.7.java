package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTabFrame;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;
    public int naviStartX;
    public int naviStartY;
    public DialogWebBookEdit webBookEditDialog;
    public int naviMoveX;
    public DialogListBook listBookDialog;
    public boolean pageLoaded;
    public boolean fullScreen;
    public int naviMoveY;
    public DialogQuickEdit quickEditDialog;
    public int quickIndex;
    public DialogEditShort editShortDialog;
    public DialogLoadImg loadImgDialog;
    public boolean fullScreenPending;
    public WebSearchAdapter searchAdapter;
    public DialogQuickSub quickSubDialog;
    public int quickType;
    public DialogUrlLink urlLinkDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean fullScreenLocked;
    public SearchTask searchTask;
    public MyDialogBottom quickBottomDialog;
    public int quickCount;
    public MyDialogBottom urlBottomDialog;
    public DialogLoadHmg loadHmgDialog;
    public String pendingTitle;
    public WebNestFrame currentFrame;
    public boolean naviMovedX;
    public WebNestView currentView;
    public MyButtonImage floatButton;
    public boolean naviMovedY;
    public int naviLastX;
    public MySwipeRefreshLayout swipeRefresh;
    public int naviLastY;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi leftNavi;
    public boolean naviPageMode;
    public int tabIndex;
    public MyScrollNavi rightNavi;
    public boolean naviTabMode;
    public WebNestFrame swipeFrame;
    public boolean bookShown;
    public boolean secretMode;
    public boolean pendingFocus;
    public boolean skipUndoSnack;
    public int swipeTabType;
    public WebNestFrame swipedFrame;
    public boolean tabSwiped;
    public FrameLayout bottomFrame;
    public MyAddrView addrView;
    public MyButtonImage tabButton;
    public WebTabBarAdapter tabBarAdapter;
    public ValueAnimator handOnAnimator;
    public boolean tabBarShown;
    public DialogOpenType openTypeDialog;
    public ValueAnimator handOffAnimator;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSubView;
    public int prevTabIndex;
    public PopupWindow popupWindow;
    public MyBrightRelative brightLayout;
    public boolean ttsPaused;
    public MyWebCoord webCoord;
    public DialogBlockImage blockImageDialog;
    public AppBarLayout appBar;
    public boolean tabBarMoved;
    public MyDialogBottom imageBottomDialog;
    public String currentUrl;
    public MyBarFrame bottomBar;
    public WebNestFrame deletedFrame;
    public MyBehaviorTop behaviorTop;
    public MySnackbar undoSnackbar;
    public WebNestView swipePageView;
    public int swipePageType;
    public PopupMenu menuPopup;
    public WebNestView swipedPageView;
    public Handler handler;
    public boolean pageSwiped;
    public WebTtsView ttsView;
    public PopupMenu tabPopup;
    public Context appContext;
    public boolean rtlLayout;
    public MyEditAuto addrEdit;
    public DialogNewsSearch newsSearchDialog;
    public DialogMenuMain menuMainDialog;
    public DialogMenuList menuListDialog;
    public String pendingUrl;
    public MyIconView addrIcon;
    public WebHmgLoad hmgLoad;
    public boolean menuListDismissed;
    public int naviState;
    /**
     * Guards tab and page lookups while a swipe sets up the neighbouring frame or page.
     */
    public final Object tabLock = new Object();

    /**
     * Two phases. Without done, the page before the current one is made visible under the current
     * view, and the current view follows x. With done, the swipe is committed through
     * startSwipe(4, true).
     */
    public final void swipePagePrev(float x, boolean done) {
        if (done) {
            WebNestView page = swipePageView;
            if (page != null) {
                // When startSwipe refuses, no swipe state is recorded, but swipePageView is still
                // cleared so the next gesture starts fresh.
                if (page.startSwipe(4, true)) {
                    WebNestView view = currentView;
                    if (view != null) {
                        view.onPause();
                    }
                    swipePageType = 4;
                    swipedPageView = swipePageView;
                    pageSwiped = true;
                }
                swipePageView = null;
            }
            return;
        }
        WebNestFrame frame = currentFrame;
        if (frame != null && currentView != null) {
            int index = frame.getPageIndex() - 1;
            synchronized (tabLock) {
                // getPageView returns null when there is no previous page, for example at index -1
                // on the first page; then no swipe begins.
                WebNestView view = currentFrame.getPageView(index);
                if (view == null) {
                    return;
                }
                swipePageView = currentView;
                swipePageView.setPageX(x);
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    if (view.isPageLoaded()) {
                        // A page that has already loaded gets a transparent background, and the
                        // swiping view is redrawn when its animation ends.
                        view.setBackgroundColor(0);
                        view.setAnimListener(new WebNestView.AnimListener() {
                            @Override
                            public void onAnimEnd() {
                                WebNestView page = swipePageView;
                                if (page != null) {
                                    page.invalidate();
                                }
                            }
                        });
                    }
                }
                return;
            }
        }
    }

    public final void setTabBarColor(int color, int bgColor, boolean update) {
        if (bottomFrame != null && tabBarAdapter != null) {
            setTabAddColor(color, bgColor);
            if (update) {
                WebTabBarAdapter adapter = tabBarAdapter;
                View view = bottomFrame;
                int index = tabIndex;
                boolean secret = secretMode;
                // Secret mode and plain bars always draw the tab bar uncolored.
                if (secret || MainUtil.isPlainBar()) {
                    color = 0;
                    bgColor = 0;
                }
                List<WebTabAdapter.WebTabItem> items = adapter.items;
                if (items != null && index >= 0 && index < items.size()) {
                    // The adapter is refreshed only when the selection, theme, secret coloring or
                    // bar color changed. barBgColor is always 0 when color is 0.
                    if (adapter.position != index || adapter.darkMode != MainApp.nightMode
                            || adapter.secretMode != (PrefWeb.darkSecret && secret) || adapter.barColor != color) {
                        adapter.selectedItem = adapter.getItem(index);
                        adapter.position = index;
                        adapter.darkMode = MainApp.nightMode;
                        adapter.secretMode = PrefWeb.darkSecret && secret;
                        adapter.barColor = color;
                        adapter.barBgColor = color != 0 ? bgColor : 0;
                        adapter.iconType = MainUtil.getIconType(secret, color);
                        adapter.refreshItems();
                        if (view != null) {
                            // Scrolling to the selected tab is posted so that it runs after the
                            // refreshed items are laid out.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.scrollToSelected();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public final void checkAutoFocus() {
        // pendingFocus is consumed here whether or not focus is applied, so one request focuses at
        // most once.
        boolean focus = pendingFocus && PrefWeb.autoFocus;
        pendingFocus = false;
        if (!focus) {
            return;
        }
        View edit = addrEdit;
        if (edit != null) {
            // The 200 ms delay gives the address field time to be laid out before focus is
            // requested.
            edit.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    focusAddrEdit(true);
                }
            }, 200L);
        }
    }

    public final void closeLoadImg() {
        Dialog dialog = loadImgDialog;
        if (dialog != null && dialog.isShowing()) {
            loadImgDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing.
        loadImgDialog = null;
    }

    public final void closeTabPopup() {
        PopupMenu popup = tabPopup;
        if (popup != null) {
            popup.dismiss();
            tabPopup = null;
        }
    }

    public final void swipeTabPrev(float x, int type, boolean done) {
        // Second phase: done commits the swipe prepared by an earlier call. If startSwipe refuses,
        // nothing is recorded, but swipeFrame is still cleared and the coordinator ends the swipe.
        if (done) {
            WebNestFrame frame = swipeFrame;
            if (frame != null) {
                if (frame.startSwipe(type, true)) {
                    WebNestView view = currentView;
                    if (view != null) {
                        view.onPause();
                    }
                    swipeTabType = type;
                    swipedFrame = swipeFrame;
                    tabSwiped = true;
                }
                swipeFrame = null;
                MyWebCoord coord = webCoord;
                if (coord != null) {
                    coord.endSwipe();
                }
            }
            return;
        }
        int prev = tabIndex - 1;
        // With tab looping, swiping back from the first tab goes to the last one. For example, 4
        // tabs at index 0 give prev 3. With one tab, prev equals tabIndex and nothing happens.
        // Without looping, prev -1 fails the bounds check below.
        if (PrefZtwo.tabLoop) {
            List<WebTabAdapter.WebTabItem> list = tabItems;
            if (list == null) {
                return;
            }
            // wrap around to the last tab
            if (prev < 0) {
                prev = list.size() - 1;
                if (prev == tabIndex) {
                    return;
                }
            }
        }
        if (currentFrame != null) {
            List<WebTabAdapter.WebTabItem> list = tabItems;
            if (list != null && prev >= 0 && prev < list.size()) {
                synchronized (tabLock) {
                    WebTabAdapter.WebTabItem item = tabItems.get(prev);
                    if (item == null) {
                        return;
                    }
                    // Tab frames are created lazily, the first time they are swiped to.
                    if (item.frame == null) {
                        item.frame = createTabFrame(item.id, item.url, item.isSecret);
                    }
                    WebNestView webView = item.frame.getWebView();
                    if (webView != null && webView.colorPending) {
                        webView.setThemeColors(getThemeColor(), getThemeTextColor());
                    }
                    if (item.frame.getVisibility() != View.VISIBLE) {
                        // The target frame is inserted just before the current frame in child
                        // order, so it is drawn under it and shows through as the current one
                        // slides away. A frame that sits above the current one is moved below it
                        // first.
                        int childIndex = webCoord.indexOfChild(item.frame);
                        int currentIndex = webCoord.indexOfChild(currentFrame);
                        if (childIndex == -1) {
                            // Layout params are rebuilt only when the frame reports a layout
                            // change, which avoids needless relayouts.
                            if (item.frame.isLayoutChanged()) {
                                WebNestFrame frame = item.frame;
                                frame.setLayoutParams(getFrameParams(frame));
                            }
                            webCoord.addView(item.frame, currentIndex);
                        } else if (childIndex > currentIndex) {
                            webCoord.removeViewAt(childIndex);
                            if (item.frame.isLayoutChanged()) {
                                WebNestFrame frame = item.frame;
                                frame.setLayoutParams(getFrameParams(frame));
                            }
                            webCoord.addView(item.frame, currentIndex);
                        }
                        item.frame.setRestore(false);
                        item.frame.setVisibility(View.VISIBLE);
                    }
                    swipeFrame = currentFrame;
                    swipeFrame.setTabX(x);
                    if (naviTabMode) {
                        webCoord.setSwipeX(x, rtlLayout);
                    }
                    return;
                }
            }
        }
    }

    public final void setTabAddColor(int color, int preColor) {
        if (tabButton == null) {
            return;
        }
        // Non-color bars pass color 0, so the icon type depends only on secret mode.
        int iconType = MainUtil.getIconType(secretMode, !MainUtil.isColorBar() ? 0 : color);
        if (iconType == 0) {
            tabButton.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_add_black_24);
        } else {
            tabButton.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_add_dark_24);
        }
        tabButton.setAlpha(MyIconView.getIconAlpha(iconType));
        tabButton.setBgPreColor(MainUtil.getPreColor(iconType, preColor));
    }

    public final void showUndoSnack(WebNestFrame frame) {
        // A set skipUndoSnack suppresses exactly one snackbar and is then cleared at the end of
        // this method.
        if (!skipUndoSnack) {
            View coord = webCoord;
            if (coord != null) {
                // The deleted frame is held until the snackbar goes away: onDismiss releases it,
                // and onAction restores it instead.
                deletedFrame = frame;
                coord.post(new Runnable() {
                    @Override
                    public final void run() {
                        MainUtil.closeSnackbar();
                        MyButtonImage button = floatButton;
                        if (button != null) {
                            button.setVisibility(View.GONE);
                        }
                        WebTabBarSubView subView = tabBarSubView;
                        ViewGroup group;
                        MyBarFrame barFrame;
                        int anchorId;
                        MyTabFrame tabFrame = subView != null ? subView.tabFrame : null;
                        // anchor to the open tab list if it is shown, else to the bottom bar
                        if (tabFrame != null && !tabFrame.isHidden) {
                            group = subView;
                            barFrame = null;
                            anchorId = 0;
                        } else {
                            group = webCoord;
                            barFrame = bottomBar;
                            anchorId = com.mycompany.app.soulbrowses.R.id.bot_view;
                        }
                        undoSnackbar = MainUtil.showSnackbar(appContext, group, anchorId, barFrame, 0,
                                com.mycompany.app.soulbrowses.R.string.undelete, 0, new MySnackbar.SnackbarListener() {
                            @Override
                            public final void onDismiss() {
                                WebNestFrame frame = deletedFrame;
                                if (frame != null) {
                                    frame.release(null);
                                    deletedFrame = null;
                                }
                                WebTabBarSubView subView = tabBarSubView;
                                if (subView != null) {
                                    subView.deletedItem = null;
                                }
                            }

                            @Override
                            public final void onShow() {}

                            @Override
                            public final void onAction() {
                                // deletedFrame is cleared before restoring, so the onDismiss that
                                // follows the undo action does not release the frame that was just
                                // brought back.
                                WebNestFrame frame = deletedFrame;
                                if (frame == null) {
                                    return;
                                }
                                deletedFrame = null;
                                WebView webView = frame.getWebView();
                                if (webView == null) {
                                    return;
                                }
                                frame.restoreView();
                                frame.setRestore(true);
                                frame.setVisibility(View.VISIBLE);
                                WebTabAdapter.WebTabItem backItem = frame.getBackItem();
                                boolean hasParent = backItem != null && backItem.parentId != 0L;
                                restoreFrame(frame, webView.getUrl(), true, hasParent);
                                WebTabBarSubView subView = tabBarSubView;
                                if (subView != null) {
                                    List<WebTabAdapter.WebTabItem> list = subView.tabList;
                                    if (list != null) {
                                        WebTabAdapter.WebTabItem item = subView.deletedItem;
                                        if (item != null) {
                                            // deletedIndex may no longer fit the list after other
                                            // tabs were closed, so a failed insert is caught and
                                            // the tab stays out of the open list.
                                            try {
                                                subView.tabIndex = subView.deletedIndex;
                                                list.add(subView.tabIndex, item);
                                                subView.updateCount();
                                                subView.tabView.setTabList(subView.tabList, subView.tabIndex,
                                                        subView.colorTheme, subView.colorBack, subView.colorIcon, true);
                                                // The scroll waits 300 ms so it runs after the tab
                                                // list has been redrawn with the restored item.
                                                subView.frameView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        subView.scrollToCurrent();
                                                    }
                                                }, 300L);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        MySnackbar snackbar = undoSnackbar;
                        if (snackbar != null) {
                            snackbar.setListener(new MySnackbar.SnackHideListener() {
                                @Override
                                public final void onHide() {
                                    undoSnackbar = null;
                                }
                            });
                        }
                    }
                });
                return;
            }
        }
        skipUndoSnack = false;
    }

    public final String getDisplayUrl() {
        boolean secret = secretMode;
        if (!secret && !TextUtils.isEmpty(currentUrl)) {
            if (PrefPdf.mPdfMode == 2) {
                return getPdfUrl(currentView, currentUrl);
            }
            return MainUtil.getUrlForDisplay(!secretMode ? currentUrl : null, true);
        }
        return null;
    }

    /**
     * Only one menu is closed per call, and the main menu dialog takes precedence over the list
     * dialog.
     */
    public final void closeMenuMain() {
        Dialog dialog = menuMainDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                menuMainDialog.dismiss();
            }
            menuMainDialog = null;
            return;
        }
        DialogMenuList listDialog = menuListDialog;
        if (listDialog != null) {
            // dismissList is called at most once per list dialog, and its result is remembered in
            // menuListDismissed.
            if (!menuListDismissed) {
                menuListDismissed = listDialog.dismissList();
            }
            menuListDialog = null;
        }
    }

    /**
     * Closing here releases any deleted frame directly, so the delete can no longer be undone.
     */
    public final void closeUndoSnack() {
        MySnackbar snackbar = undoSnackbar;
        if (snackbar != null) {
            snackbar.hide();
            undoSnackbar = null;
        }
        WebNestFrame frame = deletedFrame;
        if (frame != null) {
            frame.release(null);
            deletedFrame = null;
        }
    }

    public final void startScrollNavi(boolean show, boolean reverse) {
        // Only starts from state 0, and needs a current view. State 2 is set and every gesture
        // counter is reset, so values from an earlier gesture cannot leak in.
        if (naviState != 0) {
            return;
        }
        if (currentView == null) {
            return;
        }
        naviState = 2;
        naviStartX = 0;
        naviStartY = 0;
        naviMoveX = 0;
        naviMoveY = 0;
        naviMovedX = false;
        naviMovedY = false;
        naviLastX = 0;
        naviLastY = 0;
        naviPageMode = false;
        naviTabMode = false;
        // Without reverse, the right bar shows in left-to-right layouts and the left bar in
        // right-to-left ones; reverse swaps the sides. When show is false, both bars are hidden.
        if (show) {
            if (rtlLayout) {
                if (reverse) {
                    MyScrollNavi navi = leftNavi;
                    if (navi != null) {
                        navi.hideView();
                    }
                    MyScrollNavi navi1 = rightNavi;
                    if (navi1 != null) {
                        navi1.showView();
                    }
                } else {
                    MyScrollNavi navi = leftNavi;
                    if (navi != null) {
                        navi.showView();
                    }
                    MyScrollNavi navi1 = rightNavi;
                    if (navi1 != null) {
                        navi1.hideView();
                    }
                }
            } else if (reverse) {
                MyScrollNavi navi = leftNavi;
                if (navi != null) {
                    navi.showView();
                }
                MyScrollNavi navi1 = rightNavi;
                if (navi1 != null) {
                    navi1.hideView();
                }
            } else {
                MyScrollNavi navi = leftNavi;
                if (navi != null) {
                    navi.hideView();
                }
                MyScrollNavi navi1 = rightNavi;
                if (navi1 != null) {
                    navi1.showView();
                }
            }
        } else {
            MyScrollNavi navi = leftNavi;
            if (navi != null) {
                navi.hideView();
            }
            MyScrollNavi navi1 = rightNavi;
            if (navi1 != null) {
                navi1.hideView();
            }
        }
    }

    public final void saveTabIndex(boolean save) {
        List<WebTabAdapter.WebTabItem> list = tabItems;
        int size;
        if (list != null) {
            size = list.size();
        } else {
            size = 0;
        }
        // tabIndex is clamped to the list bounds. For example, 3 tabs and index 5 give 2. An empty
        // or null list gives -1 first, which the next check raises to 0.
        if (tabIndex >= size) {
            size--;
            tabIndex = size;
        }
        if (tabIndex < 0) {
            tabIndex = 0;
        }
        // Secret and normal tabs keep separate saved indexes. prevTabIndex is updated only when
        // the index actually changes.
        if (PrefSync.secretMode) {
            int saved = PrefSync.secretIndex;
            int index = tabIndex;
            if (saved != index) {
                prevTabIndex = saved;
                PrefSync.secretIndex = index;
                if (save) {
                    PrefSync.saveSecretTab(appContext, false);
                }
            }
        } else {
            int saved = PrefSync.normalIndex;
            int index = tabIndex;
            if (saved != index) {
                prevTabIndex = saved;
                PrefSync.normalIndex = index;
                if (save) {
                    Context context = appContext;
                    // The normal index is written to storage only when it differs from the last
                    // value written, so repeated calls cost nothing.
                    if (PrefSync.savedNormalIndex != index && context != null) {
                        PrefCore core = PrefSync.getInstance(context, false);
                        PrefSync.savedNormalIndex = PrefSync.normalIndex;
                        core.putInt("mNormalIndex", PrefSync.savedNormalIndex);
                        core.apply();
                    }
                }
            }
        }
    }

    /**
     * ttsPaused is kept only when a state change can be posted; otherwise it falls back to false.
     */
    public final void postTtsState(boolean show, boolean paused) {
        ttsPaused = paused;
        if (ttsView != null) {
            Handler mainHandler = handler;
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // ttsView and brightLayout are checked again when the runnable runs,
                        // because they may have been cleared after posting.
                        WebTtsView view = ttsView;
                        if (view != null && brightLayout != null) {
                            if (show) {
                                view.showView(paused);
                            } else {
                                view.hideView();
                            }
                        }
                    }
                });
                return;
            }
        }
        ttsPaused = false;
    }

    public final int getUrlType(String url) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.startsWith("https://")) {
                return 1;
            }
            if (currentUrl.startsWith("file://")) {
                return 2;
            }
        }
        return 0;
    }

    public final void closeNewsSearch() {
        Dialog dialog = newsSearchDialog;
        if (dialog != null && dialog.isShowing()) {
            newsSearchDialog.dismiss();
        }
        newsSearchDialog = null;
    }

    public final void closeMenuPopup() {
        PopupMenu popup = menuPopup;
        if (popup != null) {
            popup.dismiss();
            menuPopup = null;
        }
    }

    /**
     * Direction 0 means no swipe is in progress. Otherwise the swipe completes once the page has
     * moved past half the view width; for example, with width 1080 a pageX of 600 passes the 540
     * mark. Below the threshold the page is animated back with type 3.
     */
    public final void endPageSwipe(int direction) {
        if (direction == 0) {
            return;
        }
        WebNestView page = swipePageView;
        if (page == null) {
            return;
        }
        boolean toNext = direction == 1;
        // past half the width the swipe completes, else it goes back
        if (rtlLayout) {
            if (toNext) {
                if (page.getPageX() > getViewWidth() / 2) {
                    swipePageNext(0.0F, true);
                    return;
                }
            } else if (page.getPageX() < getViewWidth() / 2) {
                swipePagePrev(0.0F, true);
                return;
            }
            // When the page snaps back in right-to-left layouts, the direction passed to
            // startSwipe is inverted.
            toNext ^= true;
        } else if (toNext) {
            if (page.getPageX() > getViewWidth() / 2) {
                swipePagePrev(0.0F, true);
                return;
            }
        } else if (page.getPageX() < getViewWidth() / 2) {
            swipePageNext(0.0F, true);
            return;
        }
        if (swipePageView.startSwipe(3, toNext)) {
            swipePageType = 3;
            swipedPageView = swipePageView;
            pageSwiped = toNext;
        }
        swipePageView = null;
    }

    public final void setAutoFocus(boolean focus) {
        boolean pending;
        if (PrefWeb.autoFocus && focus) {
            pending = true;
        } else {
            pending = false;
        }
        pendingFocus = pending;
        // In album mode the request stays pending until checkAutoFocus is called later.
        if (pending && !PrefAlbum.mAlbumOn) {
            checkAutoFocus();
        }
    }

    public final void startHandMode() {
        // Does nothing while either hand animation is running, or when hand mode is already on.
        if (webCoord != null && handOnAnimator == null && handOffAnimator == null) {
            if (PrefTts.handMode) {
                return;
            }
            // Hand mode is stored before the animation starts. If the margin already matches, the
            // method returns with the mode on and no animation.
            PrefTts.handMode = true;
            PrefSet.putBoolean(appContext, 12, "mHandMode", true);
            setHandLayout();
            resetBarLayout();
            brightLayout.setThemeColor(getThemeColor());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            int margin = getHandMargin();
            if (layoutParams.topMargin == margin) {
                return;
            }
            // Animates the coordinator's top margin from 0 to the hand margin over 200 ms.
            handOnAnimator = ValueAnimator.ofInt(0, margin);
            handOnAnimator.setDuration(200L);
            if (Build.VERSION.SDK_INT >= 22) {
                com.google.android.gms.internal.ads.a_2.w(handOnAnimator);
            }
            handOnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    // Callbacks check handOnAnimator, so events from an animator that was already
                    // cleared are ignored.
                    if (handOnAnimator != null && webCoord != null) {
                        int intValue = (Integer) animator.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
                        if (layoutParams == null) {
                            return;
                        }
                        if (layoutParams.topMargin != intValue) {
                            layoutParams.topMargin = intValue;
                            webCoord.requestLayout();
                        }
                    }
                }
            });
            handOnAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    // Cancel and end both finish by applying the stored mode; only a normal end
                    // auto-hides the bar.
                    if (handOnAnimator != null && webCoord != null) {
                        handOnAnimator = null;
                        setHandMode(PrefTts.handMode);
                    }
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    if (handOnAnimator != null && webCoord != null) {
                        handOnAnimator = null;
                        setHandMode(PrefTts.handMode);
                        if (PrefZtri.autoHideBar) {
                            updateBarVisible(false);
                        }
                    }
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {}

                @Override
                public final void onAnimationStart(Animator animator) {}
            });
            handOnAnimator.start();
        }
    }
}
