package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyWebCoord;
import java.util.Iterator;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public CastContext castContext;
    public CastSession castSession;
    public boolean fixedBar;
    public MyStateListener castStateListener;
    public MySessionListener castSessionListener;
    public boolean castAttached;
    public boolean activeFlag;
    public MyDialogBottom bottomDialog2;
    public int lastTabIndex;
    public DialogQuickEdit quickEditDialog;
    public DialogLoadEmg loadEmgDialog;
    public int cachedTabIndex;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public boolean isSwipeEnabled;
    public boolean isMultiTab;
    public boolean isPaused;
    public int barTopMargin;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isBarHidden;
    public int tabIndex;
    public int barBottomMargin;
    public boolean deskMode;
    public boolean isMenuOpen;
    public boolean darkMode;
    public boolean isEditMode;
    public int floatIconRes;
    public int floatAlpha;
    public int savedScrollY;
    public DialogSeekBright brightDialog;
    public boolean isRefreshing;
    public int dragState;
    public String pendingUrl;
    public int progressValue;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public boolean isCastReady;
    public WebNestFrame nestFrame2;
    public int scrollOffset;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isCastSessionOpen;
    public boolean isCastActive;
    public boolean isLoaded;
    public boolean isFirstLoad;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public boolean isFullScreen;
    public Uri pendingUri;
    public MyDialogBottom bottomDialog8;
    public String currentUrl3;
    public MyBarFrame bottomBarFrame;
    public String currentGroup;
    public List<String> blockedUrls;
    public MyBarView topBarView;
    public MyBarView barView2;
    public View overlayView;
    public int barHeight2;
    public boolean isHomeOnly;
    public Context appContext;
    public MyIconView iconView;
    public int barAlpha;
    public PopupMenu menuPopup2;
    public float startX;
    public MyFadeFrame fadeFrame;
    public float startY;

    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            // State 1 removes the mini controller and releases the local cast player; every other
            // state sets the controller up.
            if (state != 1) {
                initCastMiniControl();
            } else {
                removeCastMiniController();
                CastLocal.getInstance().release();
            }
        }
    }

    public final void showMyBarView(String title, String label, int badge, int value, int total) {
        int[] arr2 = MainUtil.getIntArray(PrefMain.mBotItems);
        int i = MainUtil.getBarColor(darkMode, 0);
        // An existing bar view is updated in place and never added to the frame twice.
        if (barView2 != null) {
            barView2.setData(this, arr2, title, label, badge, tabIndex, value, i, 0, total, 2);
            barView2.refresh();
            return;
        }
        // A new bar view is created only when the icon list is non-empty.
        if (arr2 != null && arr2.length != 0) {
            barView2 = new MyBarView(appContext);
            barView2.setData(this, arr2, title, label, badge, tabIndex, value, i, 0, total, 2);
            bottomBarFrame.addView(barView2, -1, PrefPdf.barHeight);
            barView2.setListener(new MyBarView.BarListener() {
                @Override
                public final void onClick(View view, int arg1, boolean arg2) {
                    // The bar view can be cleared after the listener is attached, so each click
                    // checks it again.
                    if (barView2 == null) {
                        return;
                    }
                    if (arg1 == 35) {
                        // while loading, this button stops the page instead
                        if (barView2.isLoading) {
                            WebView webView = nestView;
                            if (webView == null) {
                                return;
                            }
                            // While loading, this button reports the current progress, stops the
                            // page and returns without reaching handleMenuItem.
                            updateProgress(webView.getProgress());
                            nestView.stopLoading();
                            return;
                        }
                        // Otherwise the bar is marked loading before the item is handled.
                        barView2.setLoading(true, MainUtil.getBarColor(darkMode, 0));
                    } else if (arg1 == 51) {
                        // The clicked view is stored before handleMenuItem runs.
                        overlayView = view;
                    }
                    handleMenuItem(arg1, view);
                }
            });
        }
    }

    public final WebTabAdapter.WebTabItem getTabItem(int tabId) {
        List<WebTabAdapter.WebTabItem> list = tabItems;
        // Returns null for index 0, for indexes at or past the end, and whenever fewer than two
        // tabs exist.
        if (list != null && list.size() >= 2 && tabId > 0 && tabId < tabItems.size()) {
            return tabItems.get(tabId);
        }
        return null;
    }

    public final void dismissBottomDialog2() {
        // The field is cleared even when the dialog was not showing, so a later call creates a
        // fresh one.
        Dialog dialog = bottomDialog2;
        if (dialog != null && dialog.isShowing()) {
            bottomDialog2.dismiss();
        }
        bottomDialog2 = null;
    }

    public final void refreshTabs() {
        // Does nothing until the coordinator view exists; the setup steps then run in this fixed
        // order, with cast state last.
        if (webCoord == null) {
            return;
        }
        setupAddrView(null);
        setupWebView();
        setupFloatIcon();
        setupListeners();
        updateCastState();
    }

    public final void updateBarIcons(boolean enabled) {
        MyBarView topBar = topBarView;
        if (topBar != null) {
            // The top bar gets a color that takes the dark theme color into account; the bottom
            // bar passes 0.
            topBar.setLoading(enabled, MainUtil.getBarColor(darkMode, getDarkThemeColor()));
        }
        MyBarView barView = barView2;
        if (barView != null) {
            barView.setLoading(enabled, MainUtil.getBarColor(darkMode, 0));
        }
    }

    public final void changeTab(int position, int height) {
        // Layout is recalculated only for a non-fixed bar and only when the value differs from
        // barHeight2.
        if (!fixedBar && barHeight2 != position) {
            updateViewState(position, height, getNavHeight());
        }
    }

    public final void updateCastState() {
        if (webCoord == null) {
            return;
        }
        // With casting turned off, listeners are unregistered and the mini controller removed, so
        // stale callbacks cannot bring it back.
        if (!PrefMain.useCast) {
            unregisterCastListeners();
            removeCastMiniController();
            return;
        }
        // The shared cast context is fetched lazily; if that throws, the field stays null and the
        // method returns below.
        if (castContext == null) {
            try {
                castContext = CastContext.getSharedInstance(appContext);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        CastContext context = castContext;
        if (context == null) {
            return;
        }
        if (castStateListener == null) {
            try {
                castStateListener = new MyStateListener();
                // Each listener is registered once; on failure the field goes back to null so the
                // next call tries again.
                context.a(castStateListener);
            } catch (Exception err) {
                err.printStackTrace();
                castStateListener = null;
            }
        }
        if (castSessionListener == null) {
            try {
                castSessionListener = new MySessionListener();
                castContext.getSessionManager().a(castSessionListener);
            } catch (Exception err) {
                err.printStackTrace();
                castSessionListener = null;
            }
        }
        try {
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception err) {
            err.printStackTrace();
        }
        if (castContext.c() == 1) {
            Session session = castSession;
            if (session != null && session.c()) {
                initCastMiniControl();
            }
        } else {
            initCastMiniControl();
        }
        // Reopen the cast session only when castAttached is already set.
        if (castAttached) {
            openCastSession();
        }
    }

    public final int findTabAtPosition() {
        // A cached index short-circuits the hit test; -1 means nothing is cached.
        if (cachedTabIndex != -1) {
            return cachedTabIndex;
        }
        WebTabBarAdapter adapter = tabBarAdapter;
        if (adapter == null) {
            return -1;
        }
        // The hit test uses the stored touch start point, not a current position.
        int x = (int) startX;
        int y = (int) startY;
        LinearLayoutManager layoutManager = adapter.layoutManager;
        if (layoutManager != null) {
            int firstVisible = layoutManager.W0();
            int lastVisible = layoutManager.X0() + 1;
            for (int i = firstVisible; i < lastVisible; i++) {
                View child = layoutManager.u(i);
                if (child != null && MainUtil.isTouchInside(child, x, y, 0)) {
                    WebTabAdapter.WebTabItem item = adapter.getItemAt(i);
                    // The first child under the touch decides the result; a null item ends the
                    // search with -1.
                    if (item == null) {
                        break;
                    }
                    // page entries are reported with an offset of 10000
                    if (item.pageInfo != null) {
                        return adapter.getPageId(item) + 10000;
                    }
                    return item.tabId;
                }
            }
        }
        return -1;
    }

    public final void dismissQuickEdit() {
        // Same rule as above: the reference is always dropped after an optional dismiss.
        Dialog dialog = quickEditDialog;
        if (dialog != null && dialog.isShowing()) {
            quickEditDialog.dismiss();
        }
        quickEditDialog = null;
    }

    /**
     * freshLoad clears the page state and reloads tabs for the active mode before the current tab
     * is chosen.
     */
    public final void reloadTabs(boolean freshLoad) {
        if (freshLoad) {
            currentUrl3 = null;
            darkMode = false;
            currentGroup = null;
            blockedUrls = null;
            deskMode = false;
            isFirstLoad = true;
            if (PrefSync.secretMode) {
                tabIndex = PrefSync.secretIndex;
            } else {
                tabIndex = PrefSync.normalIndex;
            }
            tabItems = DbBookTab.getTabList(appContext, PrefSync.secretMode);
            trimTabs();
        } else if (PrefWeb.exitClear != 62) {
            if (PrefSync.secretMode) {
                if ((PrefWeb.exitClear & 32) != 32) {
                    tabItems = DbBookTab.getTabList(appContext, PrefSync.secretMode);
                }
            } else if ((PrefWeb.exitClear & 16) != 16) {
                tabItems = DbBookTab.getTabList(appContext, PrefSync.secretMode);
            }
        }

        // An empty list always gets a shortcut-page tab at index 0, so later code can rely on at
        // least one tab.
        if (tabItems == null || tabItems.isEmpty()) {
            int newIndex = insertTab(0,
                    fixUrl("file:///android_asset/shortcut.html"), null, false);
            tabIndex = newIndex;
        }

        if (isFirstLoad) {
            WebTabAdapter.WebTabItem tabItem = getTabItem2(tabIndex);
            String bookId = null;
            long tabId = 0L;
            if (tabItem != null) {
                tabId = tabItem.bookId;
                bookId = tabItem.url;
                deskMode = tabItem.deskMode;
            }
            // With startMode 1 the current tab's URL is restored. An empty URL falls back to the
            // shortcut page and is written into the tab item. darkMode ends up true only for the
            // shortcut page, and isHomeOnly forces it off.
            if (PrefWeb.startMode == 1) {
                if (!TextUtils.isEmpty(bookId)) {
                    currentUrl3 = bookId;
                    darkMode = "file:///android_asset/shortcut.html".equals(bookId);
                    currentGroup = DbBookTab.getTabGroup(appContext, tabId);
                    blockedUrls = DbBookTab.getBlockedUrls(appContext, tabId);
                } else {
                    currentUrl3 = "file:///android_asset/shortcut.html";
                    darkMode = true;
                    if (tabItem != null) {
                        tabItem.url = "file:///android_asset/shortcut.html";
                    }
                }
                if (isHomeOnly) {
                    darkMode = false;
                }
            }
        } else if (!isMultiTab) {
            // Outside multi-tab mode, a tab already holding the current URL is reused instead of
            // adding a duplicate.
            boolean found = false;
            Iterator<WebTabAdapter.WebTabItem> iterator = tabItems.iterator();
            while (iterator.hasNext()) {
                WebTabAdapter.WebTabItem tabItem = iterator.next();
                if (tabItem != null && MainUtil.isSameUrl(currentUrl3, tabItem.url)) {
                    tabIndex = tabItem.tabId;
                    deskMode = tabItem.deskMode;
                    currentGroup = DbBookTab.getTabGroup(appContext, tabItem.bookId);
                    blockedUrls = DbBookTab.getBlockedUrls(appContext, tabItem.bookId);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // a new tab is needed only when the current tab shares its group with a neighbour
                boolean needAdd = false;
                WebTabAdapter.WebTabItem tabItem = getTabItem2(tabIndex);
                if (tabItem != null) {
                    WebTabAdapter.WebTabItem tabItem2 = getTabItem2(tabIndex - 1);
                    if (tabItem2 != null && tabItem2.groupId == tabItem.groupId) {
                        needAdd = true;
                    } else {
                        WebTabAdapter.WebTabItem tabItem3 = getTabItem2(tabIndex + 1);
                        if (tabItem3 != null && tabItem3.groupId == tabItem.groupId) {
                            needAdd = true;
                        }
                    }
                }
                if (needAdd) {
                    tabIndex = insertTab(getNextTabIndex(false),
                            currentUrl3, null, false);
                }
            }
        } else {
            // In multi-tab mode every non-empty current URL gets a new tab after the current one.
            if (!TextUtils.isEmpty(currentUrl3)) {
                tabIndex = insertTab(getNextTabIndex(false),
                        currentUrl3, null, false);
            }
        }
        updateTabIndex(true);
        // The global desktop preference wins over the per-tab value read above.
        if (PrefWeb.deskMode) {
            deskMode = true;
        }
    }

    public final void updateNavButtons() {
        boolean canGoBack = false;
        if (nestView == null) {
            return;
        }
        if (nestView != null && tabItems != null && tabItems.size() != 0) {
            // frameHistory selects whether history comes from the frame or from the web view
            // itself.
            if (PrefZtwo.frameHistory ? nestFrame.canGoBack() : nestView.canGoBack()) {
                canGoBack = true;
            } else {
                // Back stays enabled on any tab after the first even when its history is empty;
                // forward depends on history only.
                if (tabIndex > 0) {
                    canGoBack = true;
                }
            }
        }
        boolean canGoForward = PrefZtwo.frameHistory ? nestFrame.canGoForward() : nestView.canGoForward();
        MyBarView topBar = topBarView;
        if (topBar != null) {
            MyIconView backButton = topBar.backIcon;
            if (backButton != null) {
                backButton.setEnabled(canGoBack);
            }
            MyIconView forwardButton = topBar.forwardIcon;
            if (forwardButton != null) {
                forwardButton.setEnabled(canGoForward);
            }
        }
        MyBarView barView = barView2;
        if (barView != null) {
            MyIconView backButton = barView.backIcon;
            if (backButton != null) {
                backButton.setEnabled(canGoBack);
            }
            MyIconView forwardButton = barView.forwardIcon;
            if (forwardButton != null) {
                forwardButton.setEnabled(canGoForward);
            }
        }
    }

    // keeps only the frames of the previous, current and next tab attached to the coordinator
    public final void updateNestFrames() {
        if (webCoord == null) {
            return;
        }
        int childCount = webCoord.getChildCount();
        if (childCount < 2) {
            return;
        }
        // Choose which tab indexes keep a frame attached. Example: 5 tabs, tabIndex 0: prev is -1
        // and next is 1, or prev 4 and next 1 when loopTabs is set. With 2 tabs only one neighbour
        // is kept, and with no tabs curIndex is -1.
        int itemCount = tabItems == null ? 0 : tabItems.size();
        int prevIndex = -1;
        int curIndex;
        int nextIndex;
        if (itemCount == 1) {
            curIndex = tabIndex;
            nextIndex = -1;
        } else if (itemCount == 2) {
            curIndex = tabIndex;
            if (curIndex == 0) {
                nextIndex = curIndex + 1;
            } else {
                prevIndex = curIndex - 1;
                nextIndex = -1;
            }
        } else if (itemCount > 2) {
            curIndex = tabIndex;
            prevIndex = curIndex - 1;
            nextIndex = curIndex + 1;
            if (PrefZtwo.tabLoop) {
                if (prevIndex < 0) {
                    prevIndex = itemCount - 1;
                }
                if (nextIndex >= itemCount) {
                    nextIndex = 0;
                }
            }
        } else {
            curIndex = -1;
            nextIndex = -1;
        }

        WebNestFrame startFrame = null;
        WebNestFrame fixedFrame = null;
        WebNestFrame endFrame = null;
        // Walk children from last to first so removing one never shifts the index of a child not
        // yet visited; child 0 is never examined or removed.
        for (int i = childCount - 1; i > 0; i--) {
            View child = webCoord.getChildAt(i);
            if (child == null || !(child instanceof WebNestFrame)) {
                continue;
            }
            WebNestFrame frame = (WebNestFrame) child;
            WebTabAdapter.WebTabItem tabItemAtStart = getTabItem2(prevIndex);
            if (tabItemAtStart != null && tabItemAtStart.nestFrame != null && tabItemAtStart.nestFrame.equals(child)) {
                startFrame = frame;
                continue;
            }
            WebTabAdapter.WebTabItem tabItemAtCur = getTabItem2(curIndex);
            if (tabItemAtCur != null && tabItemAtCur.nestFrame != null && tabItemAtCur.nestFrame.equals(child)) {
                fixedFrame = frame;
                continue;
            }
            WebTabAdapter.WebTabItem tabItemAtEnd = getTabItem2(nextIndex);
            if (tabItemAtEnd != null && tabItemAtEnd.nestFrame != null && tabItemAtEnd.nestFrame.equals(child)) {
                endFrame = frame;
                continue;
            }
            webCoord.removeView(frame);
        }
        List<WebTabAdapter.WebTabItem> list = tabItems;
        if (list == null) {
            return;
        }
        // A frame kept from the loop is dropped if its index no longer points to an existing,
        // non-null tab.
        if (startFrame != null && !(prevIndex >= 0 && prevIndex < itemCount && list.get(prevIndex) != null)) {
            webCoord.removeView(startFrame);
            startFrame = null;
        }
        if (endFrame != null && !(nextIndex >= 0 && nextIndex < itemCount && tabItems.get(nextIndex) != null)) {
            webCoord.removeView(endFrame);
            endFrame = null;
        }
        if (startFrame == null && prevIndex >= 0 && prevIndex < itemCount) {
            WebTabAdapter.WebTabItem tabItem = tabItems.get(prevIndex);
            if (tabItem != null) {
                if (tabItem.nestFrame == null) {
                    tabItem.nestFrame = createShortcutFrame(tabItem.bookId,
                            tabItem.url, tabItem.deskMode);
                }
                // A view can have only one parent, so the frame is detached before addView;
                // otherwise addView throws.
                ViewParent parent = tabItem.nestFrame.getParent();
                if (parent != null && (parent instanceof ViewGroup)) {
                    ((ViewGroup) parent).removeView(tabItem.nestFrame);
                }
                // Layout params are rebuilt only when the frame reports changed preferences.
                if (tabItem.nestFrame.checkPrefChanged()) {
                    WebNestFrame frame = tabItem.nestFrame;
                    frame.setLayoutParams(createWebLayoutParams(frame));
                }
                webCoord.addView(tabItem.nestFrame, 1);
                startFrame = tabItem.nestFrame;
            }
        }
        if (fixedFrame == null && curIndex >= 0 && curIndex < itemCount) {
            WebTabAdapter.WebTabItem tabItem = tabItems.get(curIndex);
            if (tabItem != null) {
                if (tabItem.nestFrame == null) {
                    tabItem.nestFrame = createShortcutFrame(tabItem.bookId,
                            tabItem.url, tabItem.deskMode);
                }
                ViewParent parent = tabItem.nestFrame.getParent();
                if (parent != null && (parent instanceof ViewGroup)) {
                    ((ViewGroup) parent).removeView(tabItem.nestFrame);
                }
                int index;
                int startIndex;
                // Insert right after the start frame so the order stays prev, current, next from
                // index 1; without a start frame the current frame goes to index 1.
                if (startFrame != null && (startIndex = webCoord.indexOfChild(startFrame)) >= 1) {
                    index = startIndex + 1;
                } else {
                    index = 1;
                }
                if (tabItem.nestFrame.checkPrefChanged()) {
                    WebNestFrame frame = tabItem.nestFrame;
                    frame.setLayoutParams(createWebLayoutParams(frame));
                }
                webCoord.addView(tabItem.nestFrame, index);
                fixedFrame = tabItem.nestFrame;
            }
        }
        if (endFrame == null && nextIndex >= 0 && nextIndex < itemCount) {
            WebTabAdapter.WebTabItem tabItemAtEnd2 = tabItems.get(nextIndex);
            if (tabItemAtEnd2 != null) {
                if (tabItemAtEnd2.nestFrame == null) {
                    tabItemAtEnd2.nestFrame = createShortcutFrame(tabItemAtEnd2.bookId, tabItemAtEnd2.url, tabItemAtEnd2.deskMode);
                }
                ViewParent parent = tabItemAtEnd2.nestFrame.getParent();
                if (parent != null && (parent instanceof ViewGroup)) {
                    ((ViewGroup) parent).removeView(tabItemAtEnd2.nestFrame);
                }
                // Likewise the end frame goes right after the current frame, or at index 1 when
                // there is none.
                int index = 1;
                if (fixedFrame != null) {
                    int fixedIndex = webCoord.indexOfChild(fixedFrame);
                    if (fixedIndex >= 1) {
                        index = 1 + fixedIndex;
                    }
                }
                if (tabItemAtEnd2.nestFrame.checkPrefChanged()) {
                    WebNestFrame frame = tabItemAtEnd2.nestFrame;
                    frame.setLayoutParams(createWebLayoutParams(frame));
                }
                webCoord.addView(tabItemAtEnd2.nestFrame, index);
                endFrame = tabItemAtEnd2.nestFrame;
            }
        }
        // When the activity is paused the neighbours are left alone; otherwise each visible
        // neighbour has its web view paused and is hidden, so only the current tab stays visible.
        if (isPaused) {
            return;
        }
        if (startFrame != null && startFrame.getVisibility() == 0) {
            WebNestView webView = startFrame.getWebView();
            if (webView != null) {
                webView.onPause();
            }
            startFrame.setVisibility(View.GONE);
        }
        if (endFrame != null && endFrame.getVisibility() == 0) {
            WebNestView webView = endFrame.getWebView();
            if (webView != null) {
                webView.onPause();
            }
            endFrame.setVisibility(View.GONE);
        }
    }
}
