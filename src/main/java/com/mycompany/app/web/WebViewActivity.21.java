package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLinearLayoutManager;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int defaultTabId = MainApp.defaultTabId;
    public boolean isDownloadShown;
    public boolean isAdLoaded;
    public boolean isPageLoading;
    public boolean isMenuShown;
    public DialogLoadEmg loadEmgDialog;
    public int cachedTabIndex;
    public boolean isDestroyed;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public String lastUrl;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean darkMode;
    public int dragState;
    public FrameLayout bottomFrame;
    public RecyclerView tabRecycler;
    public MyButtonImage tabButton;
    public String prevUrl;
    public int contentHeight;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isSwipeEnabled;
    public DialogSetPrivacy privacyDialog;
    public WebTabBarSubView tabBarSubView;
    public DialogSetVpn vpnDialog;
    public boolean isFullscreenMode;
    public PopupWindow popupWindow;
    public int loadState;
    public boolean isMenuShown2;
    public String currentUrl2;
    public DialogSetCookie cookieDialog;
    public MyAdNative adView2;
    public TabDragHelper tabDragHelper;
    public ItemTouchHelper itemTouchHelper;
    public DialogWebView webDialog;
    public boolean isDragging;
    public float buttonAlpha;
    public MyBrightRelative brightLayout2;
    public int actionMode2;
    public int dragEndPos;
    public boolean activeFlag;
    public Uri pendingUri;
    public String currentUrl3;
    public MyBarFrame topBarFrame;
    public int scrollOffset;
    public String pageHost;
    public MyBarFrame bottomBarFrame;
    public int pendingCount;
    public boolean albumApplied;
    public MyBarView barView2;
    public MyAddrView addrView2;
    public Context appContext;
    public MyIconView iconView;
    public PopupMenu menuPopup2;
    public MyIconView clearIcon;
    public MyEditAuto editAuto;
    public PopupMenu menuPopup;
    public int tabIndex2;

    /**
     * This does nothing without a web view or after the activity is destroyed.
     */
    public final void openMediaUrl(String o) {
        if (nestView == null) return;
        if (isDestroyed) {
            return;
        }
        // The MIME type comes from the normalized URL, but the original string is what gets
        // downloaded.
        String normal = MainUtil.normalizeUrl(o, false);
        String mime = MainUtil.getMimeType(normal);

        // Video, audio and image MIME prefixes each map to their own download kind. Archives are
        // checked only after these prefixes.
        if (!TextUtils.isEmpty(mime)) {
            if (mime.startsWith("video")) {
                startDownload(o, null, mime, 0, 5, o, true);
                return;
            } else if (mime.startsWith("audio")) {
                startDownload(o, null, mime, 0, 6, o, true);
                return;
            } else if (mime.startsWith("image")) {
                startDownload(o, null, mime, 0, 4, o, true);
                return;
            }
        }
        if (Compress.isArchive(normal)) {
            startDownload(o, null, mime, 0, 7, o, true);
            return;
        }
        startDownload(o, null, "video/*", 0, 5, o, true);
    }

    @SuppressLint("RtlHardcoded")
    public final void initTabBar(int initPage, int initAlbum) {
        // This builds the tab bar once; it returns if the bar already exists or either host frame
        // is missing.
        if (bottomFrame != null || topBarFrame == null || bottomBarFrame == null) {
            return;
        }
        bottomFrame = (FrameLayout) View.inflate(WebViewActivity.this, R.layout.web_tab_bar_view, null);
        // Positions 1 and 3 insert the bar first in the top or bottom frame, while 2 and 4 append
        // it last.
        if (PrefWeb.tabBarPos == 1) {
            topBarFrame.addView(bottomFrame, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight));
        } else if (PrefWeb.tabBarPos == 2) {
            topBarFrame.addView(bottomFrame, ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight);
        } else if (PrefWeb.tabBarPos == 3) {
            bottomBarFrame.addView(bottomFrame, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight));
        } else if (PrefWeb.tabBarPos == 4) {
            bottomBarFrame.addView(bottomFrame, ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight);
        }

        tabRecycler = bottomFrame.findViewById(R.id.list_view);
        contentHeight = PrefPdf.mTabPos;
        // A side button position of 0 means no side button, so no margin is reserved. Position 3
        // reserves the margin on the right and any other value on the left.
        if (contentHeight != 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabRecycler.getLayoutParams();
            if (params != null) {
                if (PrefPdf.mTabPos == 3) {
                    params.setMargins(0, 0, MainApp.iconSize, 0);
                } else {
                    params.setMargins(MainApp.iconSize, 0, 0, 0);
                }
            }
            updateSideButton(initPage, initAlbum);
        }

        tabBarAdapter = new WebTabBarAdapter(appContext, tabItems, tabIndex, darkMode, initPage, initAlbum, new WebTabBarAdapter.TabBarListener() {
            @Override
            public void onTabClick(int i, boolean isClose) {
                if (isClose) {
                    showTabDeleteDialog(i);
                } else {
                    if (nestFrame == null) {
                        return;
                    }
                    // Clicks are ignored while the frame is bouncing, a drag state is non-zero,
                    // something is pending, or swipe is enabled.
                    if (nestFrame.isBouncing() || dragState != 0 || pendingCount != 0) {
                        return;
                    }
                    if (isSwipeEnabled) {
                        return;
                    }
                    // Clicking the current tab and clicking any other tab take different paths:
                    // the current one goes through handleMenuItem, the others through removeTab
                    // with the clicked index.
                    if (i == tabIndex) {
                        handleMenuItem(38, null);
                    } else {
                        removeTab(i);
                    }
                }
            }

            @Override
            public void onTabsChanged(List<WebTabAdapter.WebTabItem> items, int needLayout) {
                if (items != null && !items.isEmpty()) {
                    tabItems = items;
                    tabIndex = needLayout;
                    refreshTabViews();
                    updateTabIndex(true);
                } else {
                    WebViewActivity.this.closeAllTabs(false);
                }
            }

            @Override
            public void onTabLongClick(WebTabBarAdapter.WebTabBarHolder holder, View itemView, final int tabId, int dragPos, boolean editMenu) {
                if (editMenu) {
                    // A new popup is built only when none is held, so a second long press cannot
                    // stack menus.
                    if (menuPopup2 == null) {
                        dismissOverflowMenu();
                        if (itemView != null) {
                            if (MainApp.nightMode) {
                                ContextThemeWrapper wrapper = new ContextThemeWrapper(WebViewActivity.this, R.style.MenuThemeDark);
                                WebViewActivity.this.menuPopup2 = new PopupMenu(wrapper, itemView);
                            } else {
                                WebViewActivity.this.menuPopup2 = new PopupMenu(WebViewActivity.this, itemView);
                            }
                            Menu menu = menuPopup2.getMenu();
                            // Item id 0 deletes the tab and id 1 selects it; any other id only
                            // dismisses the menu.
                            menu.add(0, 0, 0, R.string.delete);
                            menu.add(0, 1, 0, R.string.edit);
                            menuPopup2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    switch (menuItem.getItemId()) {
                                        case 0:
                                            dismissOverflowMenu();
                                            showTabDeleteDialog(tabId);
                                            return true;
                                        case 1:
                                            dismissOverflowMenu();
                                            selectTab(tabId, true);
                                            return true;
                                        default:
                                            break;
                                    }
                                    dismissOverflowMenu();
                                    return false;
                                }
                            });
                            menuPopup2.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu popup) {
                                    dismissOverflowMenu();
                                }
                            });
                            menuPopup2.show();
                        }
                    }
                } else {
                    WebViewActivity.showTabMenu(WebViewActivity.this, itemView, -1, tabId);
                }
                // Both positions start at the long-pressed position, so a drag released without
                // any onMove counts as unchanged.
                if (itemTouchHelper != null) {
                    actionMode2 = dragPos;
                    dragEndPos = dragPos;
                    itemTouchHelper.t(holder);
                    MainUtil.resetHolderState(holder);
                }
            }

            @Override
            public void onTabOpen(int pos, int tabId, int subPos, boolean group) {
                if (group) {
                    if (!isDestroyed) {
                        if (hasAnyDialog()) return;
                        releaseTabBar();
                        if (tabBarAdapter != null) {
                            tabBarAdapter.selectedPos = subPos;
                            // A subPos of -1 needs a full refresh; otherwise only the selection is
                            // redrawn.
                            if (subPos == -1) {
                                tabBarAdapter.refresh();
                            } else {
                                tabBarAdapter.refreshSelection();
                            }
                            if (tabButton != null) {
                                // The button's current alpha is kept in buttonAlpha before it is
                                // dimmed to 0.2.
                                buttonAlpha = tabButton.getAlpha();
                                tabButton.setAlpha(0.2F);
                            }
                            int darkColor = getDarkThemeColor();
                            int lightColor = getLightThemeColor();
                            tabBarSubView = new WebTabBarSubView(WebViewActivity.this);
                            tabBarSubView.init(brightLayout2, pos, tabItems, tabIndex, tabId, subPos, darkMode, darkColor, lightColor,
                                    new WebTabBarSubAdapter.SubBarListener() {
                                        @Override
                                        public void onTabsChanged(List<WebTabAdapter.WebTabItem> list, int index) {
                                            if (isDestroyed) return;

                                            if (tabBarAdapter == null) return;

                                            if (list == null || list.isEmpty()) return;

                                            tabItems = list;
                                            tabIndex = index;
                                            refreshTabViews();
                                            updateTabIndex(true);
                                        }

                                        @Override
                                        public void onTabOpen(int subIndex, int childId, int childPos, boolean childGroup) {
                                            // Only plain tabs can be opened from the sub bar; a
                                            // nested group entry does nothing.
                                            if (childGroup) return;
                                            selectTab(childId, true);
                                        }
                                    });
                            // -1 for both sizes makes the popup match its parent, and it is shown
                            // from the top-left of brightLayout2.
                            popupWindow = new PopupWindow(tabBarSubView, -1, -1);
                            popupWindow.showAtLocation(brightLayout2, 0, 0, 0);
                        }
                    }
                } else {// 탭바 선택
                    WebViewActivity.this.selectTab(tabId, true);
                }
            }
        });
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL);
        tabBarAdapter.layoutManager = layoutManager;
        tabRecycler.setLayoutManager(layoutManager);
        tabRecycler.setAdapter(tabBarAdapter);
        tabDragHelper = new TabDragHelper(null, true, new TabDragHelper.TabDragListener() {
            @Override
            public void onStateChanged(int state) {
                // activeFlag is set only by a swipe and cleared by a drag, so onSwiped acts once
                // per swipe gesture.
                if (state == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    isDragging = false;
                    activeFlag = true;
                } else if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                    isDragging = true;
                    activeFlag = false;
                } else if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Going idle matters only when a drag was under way; the idle that ends a
                    // swipe returns here.
                    if (!isDragging) {
                        return;
                    }
                    isDragging = false;
                    if (tabBarAdapter == null) {
                        return;
                    }
                    // actionMode2 holds the position where the drag started and dragEndPos the
                    // last onMove target. The order is saved only if they differ; a drop in place
                    // just refreshes the selection.
                    if (actionMode2 != dragEndPos) {
                        tabBarAdapter.saveTabs(true);
                    } else {
                        tabBarAdapter.refreshSelection();
                    }
                }
            }

            @Override
            public boolean onMove(int pos, int target) {
                if (tabBarAdapter == null) {
                    return false;
                }
                dragEndPos = target;
                return tabBarAdapter.moveItem(pos, target);
            }

            @Override
            public void onCombine(int srcPos, int dstPos) {
                WebTabBarAdapter adapter = tabBarAdapter;
                if (adapter != null && adapter.items != null && srcPos >= 0 && dstPos >= 0) {
                    int size = adapter.items.size();
                    if (srcPos < size && dstPos < size) {
                        WebTabAdapter.WebTabItem srcItem = adapter.getItem(srcPos);
                        if (srcItem != null) {
                            WebTabAdapter.WebTabItem dstItem = adapter.getItem(dstPos);
                            if (dstItem != null) {
                                long now = System.currentTimeMillis();
                                // A non-null children list marks the target as a group. Its first
                                // child is taken as the head, so an existing group must hold at
                                // least one child, since get(0) on an empty list throws.
                                if (dstItem.children != null) {
                                    // drop onto an existing group: move the dragged tab(s) into it
                                    adapter.items.remove(srcItem);
                                    WebTabAdapter.WebTabItem groupHead = dstItem.children.get(0);
                                    if (groupHead != null) {
                                        List<WebTabAdapter.WebTabItem> children = srcItem.children;
                                        if (children != null) {
                                            for (WebTabAdapter.WebTabItem item : children) {
                                                WebTabAdapter.WebTabItem itemState = adapter.findItem(item.id);
                                                if (itemState == null) {
                                                    continue;
                                                }
                                                WebTabAdapter.WebTabItem headState = adapter.findItem(groupHead.id);
                                                if (headState == null) {
                                                    continue;
                                                }
                                                // Moved tabs take the head's time, title and icon so
                                                // they match the group they join. They are flagged
                                                // dirty so saveTabs(false) writes them.
                                                itemState.time = headState.time;
                                                itemState.title = headState.title;
                                                itemState.icon = headState.icon;
                                                item.dirty = true;
                                                dstItem.children.add(item);
                                            }
                                            adapter.saveTabs(false);
                                            adapter.refresh();
                                        } else {
                                            WebTabAdapter.WebTabItem srcState = adapter.findItem(srcItem.id);
                                            if (srcState != null) {
                                                WebTabAdapter.WebTabItem headState = adapter.findItem(groupHead.id);
                                                if (headState != null) {
                                                    srcState.time = headState.time;
                                                    srcState.title = headState.title;
                                                    srcState.icon = headState.icon;
                                                    srcItem.dirty = true;
                                                    dstItem.children.add(srcItem);
                                                    adapter.saveTabs(false);
                                                    adapter.refresh();
                                                }
                                            }
                                        }
                                    } else {
                                        adapter.saveTabs(false);
                                        adapter.refresh();
                                    }
                                } else {
                                    // drop onto a single tab: build a new group from both
                                    adapter.items.remove(dstItem);
                                    adapter.items.remove(srcItem);
                                    WebTabAdapter.WebTabItem dstState = adapter.findItem(dstItem.id);
                                    if (dstState != null) {
                                        // The destination and every moved child get the same
                                        // timestamp now, so the members of the new group share one
                                        // time.
                                        dstState.time = now;
                                        dstItem.dirty = true;
                                        // When the dragged item is itself a group, the new group
                                        // takes its title and icon from that group's first child.
                                        if (srcItem.children != null) {
                                            WebTabAdapter.WebTabItem firstChild = srcItem.children.get(0);
                                            if (firstChild != null) {
                                                WebTabAdapter.WebTabItem childState = adapter.findItem(firstChild.id);
                                                if (childState == null) {
                                                    // isDragging is reset before each early return
                                                    // because these paths skip the reset at the end of
                                                    // the method.
                                                    isDragging = false;
                                                    return;
                                                }
                                                dstState.title = childState.title;
                                                dstState.icon = childState.icon;
                                            }
                                        }
                                        List<WebTabAdapter.WebTabItem> newList = new ArrayList<>();
                                        newList.add(dstItem);
                                        if (srcItem.children != null) {
                                            for (WebTabAdapter.WebTabItem child : srcItem.children) {
                                                WebTabAdapter.WebTabItem statChild = adapter.findItem(child.id);
                                                if (statChild == null) {
                                                    continue;
                                                }
                                                statChild.time = now;
                                                child.dirty = true;
                                                newList.add(child);
                                            }
                                        } else {
                                            WebTabAdapter.WebTabItem srcState = adapter.findItem(srcItem.id);
                                            if (srcState == null) {
                                                isDragging = false;
                                                return;
                                            }
                                            srcState.time = now;
                                            srcItem.dirty = true;
                                            newList.add(srcItem);
                                        }
                                        // Removing the source ahead of the destination shifts the
                                        // destination left by one, so the new group goes back
                                        // where the destination was. With src 1 and dst 4 it is
                                        // inserted at 3; with src 4 and dst 1 it is inserted at 1.
                                        int targetId;
                                        if (srcPos < dstPos) {
                                            targetId = dstPos - 1;
                                        } else {
                                            targetId = dstPos;
                                        }
                                        WebTabAdapter.WebTabItem newItem = new WebTabAdapter.WebTabItem();
                                        newItem.children = newList;
                                        adapter.items.add(targetId, newItem);
                                        adapter.saveTabs(false);
                                        adapter.refresh();
                                    }
                                }
                            }
                        }
                    }
                }
                WebViewActivity.this.isDragging = false;

            }

            @Override
            public void onSwiped(int pos) {
                if (activeFlag) {
                    activeFlag = false;
                    if (tabBarAdapter == null) {
                        return;
                    }
                    if (WebViewActivity.this.cachedTabIndex != -1) {
                        handleMenuSelect(WebViewActivity.this, cachedTabIndex, pos);
                    } else {
                        int position = -1;
                        WebTabAdapter.WebTabItem child = tabBarAdapter.getItem(pos);
                        if (child != null) {
                            // groups are passed as their position offset by 10000
                            if (child.children != null) {
                                position = 10000 + tabBarAdapter.getPosition(child);
                            } else {
                                position = child.id;
                            }
                        }
                        handleMenuSelect(WebViewActivity.this, position, pos);
                    }
                }
            }

            @Override
            public void onScrollOffset(int offset) {
                scrollOffset = offset;
            }
        });
        itemTouchHelper = new ItemTouchHelper(tabDragHelper);
        itemTouchHelper.attachToRecyclerView(tabRecycler);
        updateTabBar(initPage, initAlbum, false);
        // Past the first few tabs the selected one may be off screen, so its position is looked up
        // once the recycler has been laid out. Nothing happens if the index is not found.
        if (tabIndex > 2) {
            tabRecycler.post(new Runnable() {
                @Override
                public void run() {
                    if (tabBarAdapter == null) {
                        return;
                    }
                    int position = tabBarAdapter.findPosition(tabIndex);
                    if (position == -1) {
                        return;
                    }
                    tabRecycler.g0(position);
                    if (PrefZtri.tabGuide) {
                        WebViewActivity.showTabGuide(WebViewActivity.this);
                    }
                }
            });
        } else if (PrefZtri.tabGuide) {
            tabRecycler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again because it can change before the posted task runs.
                    if (PrefZtri.tabGuide) {
                        WebViewActivity.showTabGuide(WebViewActivity.this);
                    }
                }
            });
        }
    }

    /**
     * The title falls back in three steps: the cleaned page title, then a title built from the
     * URL's host, then the no_title string. Cleaning can empty a title, which moves on to the next
     * step.
     */
    public final String getTabTitle(WebView webView, String url) {
        if (webView != null) {
            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                title = MainUtil.cleanTitle(title, false);
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
        }
        String host = MainUtil.getHost(url, true);
        String title = MainUtil.toTitle(host);
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getString(R.string.no_title);
    }

    /**
     * The field is cleared even when the dialog was not showing.
     */
    public final void dismissPrivacyDialog() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
    }

    public final boolean isMobileHomePage() {
        String p = pageHost;
        if (TextUtils.isEmpty(p)) {
            return false;
        }
        // endsWith also matches subdomains of these hosts. For the first two hosts, any URL
        // shorter than the fixed length counts as the home page; for the third, only one exact URL
        // does.
        if (p.endsWith("instagram.com")) {
            String url = currentUrl3;
            if (url == null || url.length() >= 27) {
                return false;
            }
            return true;
        } else if (p.endsWith("naver.com")) {
            String url = currentUrl3;
            if (url == null || url.length() >= 21) {
                return false;
            }
            return true;
        } else if (p.endsWith("daum.net")) {
            return "https://m.daum.net/?nil_top=mobile".equals(currentUrl3);
        }
        return false;
    }

    public final void updateAddrView(boolean editing) {
        if (addrView2 == null) return;
        // The clear icon is hidden while the address is being edited and shown otherwise. Only
        // addrView2 is null-checked.
        addrView2.updateEditMode(editing, isAdLoaded);
        clearIcon.setVisibility(editing ? View.GONE : View.VISIBLE);
    }
}
