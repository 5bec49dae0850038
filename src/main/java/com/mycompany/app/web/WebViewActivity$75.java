/*
 * Listens to the tab bar sub view and turns its events into activity actions: selecting, closing
 * or changing tabs, showing the tab menu, saving edited groups and moving a child tab out of its
 * group. Presses and tab changes are ignored while the nest frame is bouncing, a drag is in
 * progress or pending work remains. Every group edit ends with a saveTabs call so the tab list is
 * persisted.
 */
package com.mycompany.app.web;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class WebViewActivity$75 implements WebTabBarSubView.TabBarSubListener {
    public final WebViewActivity activity;

    public WebViewActivity$75(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabClick(int position) {
        // The tab bar is refreshed before the selection so that it matches the newly selected tab.
        WebViewActivity.refreshTabBar(this.activity);
        this.activity.selectTab(position, true);
    }

    @Override
    public final void onTabPress(int position, boolean isMenu) {
        if(this.activity.nestFrame == null) {
            return;
        }
        // A press is also ignored while swipe mode is on; onTabChanged does not check that flag.
        if(this.activity.nestFrame.isBouncing() || this.activity.dragState != 0 || this.activity.pendingCount != 0 || this.activity.isSwipeEnabled) {
            return;
        }
        if(isMenu) {
            WebViewActivity.refreshTabBar(this.activity);
        }
        // Pressing the current tab passes code 38 to handleMenuItem instead of removing it; any
        // other position is removed.
        if(position == this.activity.tabIndex) {
            this.activity.handleMenuItem(38, null);
            return;
        }
        this.activity.removeTab(position);
    }

    @Override
    public final void onTabChanged(int position, boolean isReset) {
        if(this.activity.nestFrame == null) {
            return;
        }
        if(this.activity.nestFrame.isBouncing() || this.activity.dragState != 0 || this.activity.pendingCount != 0) {
            return;
        }
        // tabIndex is set before the frame loads, because loadWebFrame and the refresh both work
        // on the current index.
        this.activity.tabIndex = position;
        if(isReset && this.activity.tabBarAdapter != null) {
            this.activity.tabBarAdapter.selectedItem = this.activity.tabBarAdapter.getItem(position);
            this.activity.tabBarAdapter.selectedPos = position;
        }
        WebViewActivity.refreshTabBar(this.activity);
        // A frame is loaded for the tab URL built from currentUrl3, and the result is handed to
        // updateHandView.
        this.activity.updateHandView(this.activity.loadWebFrame(null, WebViewActivity.getNewTabUrl(this.activity.currentUrl3), true, true));
    }

    @Override
    public final void onTabMenu(View anchor, int xOffset, int yOffset) {
        WebViewActivity.showTabMenu(this.activity, anchor, xOffset, yOffset);
    }

    @Override
    public final void onSubItemsChanged(int parentPos, List<WebTabAdapter.WebTabItem> subItems) {
        if(this.activity.tabBarAdapter == null) {
            return;
        }
        // The list replaces the group's children only when the group already had one. saveTabs
        // runs even when subItems is null.
        if(subItems != null) {
            WebTabAdapter.WebTabItem item = this.activity.tabBarAdapter.getItem(parentPos);
            if(item != null && item.children != null) {
                item.children = subItems;
            }
        }
        this.activity.tabBarAdapter.saveTabs(true);
    }

    @Override
    public final void moveSubTab(int groupPos, int childPos) {
        WebTabBarAdapter adapter = this.activity.tabBarAdapter;
        if(adapter == null) {
            return;
        }
        // Moves a child out of its group and places it right after the group. A group left with no
        // children is removed. A group left with one child is removed and that child is promoted
        // too. Example: group G at 2 with children [a, b], childPos 0: a is added at 3, G is
        // removed, which puts a at 2, then b is added at 2, giving b at 2 and a at 3.
        ArrayList items = adapter.items;
        if(items != null && groupPos >= 0 && groupPos < items.size()) {
            WebTabAdapter.WebTabItem item = adapter.getItem(groupPos);
            if(item != null) {
                if(item.children != null) {
                    if(!item.children.isEmpty()) {
                        WebTabAdapter.WebTabItem childItem = item.children.get(childPos);
                        if(childItem != null) {
                            // The adapter's own record for the child is found by id, and its group
                            // fields are reset to id 0, no URL and index 0 so it no longer counts
                            // as grouped.
                            WebTabAdapter.WebTabItem realItem = adapter.findItem(childItem.id);
                            if(realItem != null) {
                                item.children.remove(childPos);
                                realItem.groupId = 0L;
                                realItem.groupUrl = null;
                                realItem.groupIndex = 0;
                                childItem.moved = true;

                                adapter.items.add(groupPos + 1, childItem);
                                if(item.children.size() == 0) {
                                    adapter.items.remove(item);
                                } else if(item.children.size() == 1) {
                                    adapter.items.remove(item);
                                    WebTabAdapter.WebTabItem subItem = item.children.get(0);
                                    if(subItem != null) {
                                        realItem = adapter.findItem(subItem.id);
                                        if(realItem != null) {
                                            item.children.remove(0);
                                            realItem.groupId = 0L;
                                            realItem.groupUrl = null;
                                            realItem.groupIndex = 0;
                                            subItem.moved = true;
                                            adapter.items.add(groupPos, subItem);
                                        }
                                    }
                                }
                                // The views are told that position groupPos changed and groupPos +
                                // 1 was inserted, and the new layout is then saved.
                                adapter.notifyItemChanged(groupPos);
                                adapter.notifyItemInserted(groupPos + 1);
                                adapter.saveTabs(true);
                            }
                        }
                    }
                }
            }
        }
        // The tab bar is refreshed whether or not a move took place.
        WebViewActivity.refreshTabBar(this.activity);
    }

    @Override
    public final void onTabBarClosed() {
        this.activity.dismissTabPopup();
    }

    @Override
    public final void onDismiss() {
        this.activity.releaseTabBar();
    }
}
