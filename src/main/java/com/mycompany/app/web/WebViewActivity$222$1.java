/*
 * Runnable, posted by the group delete click, that removes one tab group. While holding tabLock it
 * collects the run of tabs sharing groupId from index onward and detaches their frames. It then
 * deletes them from the database and from tabItems, shifts tabIndex and saves the new order.
 * Afterwards it reloads or refreshes the tabs and closes the sheet, or on failure restores the
 * dialog.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookTabList;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

class WebViewActivity$222$1 implements Runnable {
    public final WebViewActivity$222 outer;

    public WebViewActivity$222$1(WebViewActivity$222 clickListener) {
        this.outer = clickListener;
    }

    @Override
    public void run() {
        WebViewActivity webViewActivity = outer.activity;
        if (webViewActivity.webCoord == null) {
            return;
        }
        int index = outer.index;
        long group = outer.groupId;
        boolean deleted = false;
        List<WebTabAdapter.WebTabItem> list = webViewActivity.tabItems;
        if (list != null) {
            int size = list.size();
            // An index at or past the end means there is no group to delete, so the code falls
            // through to the failure path.
            if (index < size) {
                synchronized (webViewActivity.tabLock) {
                    ArrayList<WebTabAdapter.WebTabItem> arrayList = new ArrayList<>();
                    // Collect the consecutive tabs of the same group starting at index
                    for (int pos = index; pos < size; pos++) {
                        WebTabAdapter.WebTabItem webTabItem = webViewActivity.tabItems.get(pos);
                        if (webTabItem != null) {
                            // The scan stops at the first tab of another group, so only the
                            // contiguous run is deleted; null entries are skipped without ending
                            // the run.
                            if (webTabItem.groupId != group) {
                                break;
                            }
                            WebNestFrame webNestFrame = webTabItem.frame;
                            if (webNestFrame != null) {
                                webViewActivity.webCoord.removeView(webNestFrame);
                                webTabItem.frame.removeAllPages(null);
                            }
                            arrayList.add(webTabItem);
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        DbBookTabList.deleteTabs(webViewActivity.appContext, arrayList);
                        int removedBefore = 0;
                        for (WebTabAdapter.WebTabItem webTabItem2 : arrayList) {
                            List<WebTabAdapter.WebTabItem> list2 = webViewActivity.tabItems;
                            if (list2 == null || list2.isEmpty()) {
                                break;
                            }
                            webViewActivity.tabItems.remove(webTabItem2);
                            int itemIndex = webTabItem2.position;
                            int currentIndex = webViewActivity.tabIndex;
                            // Each removed tab whose stored position is at or before tabIndex
                            // shifts the current tab one step left; for example, with tabIndex 5
                            // and removed positions 2, 3 and 7, tabIndex becomes 3.
                            if (itemIndex <= currentIndex) {
                                removedBefore++;
                            }
                        }
                        webViewActivity.tabIndex -= removedBefore;
                        webViewActivity.updateTabIndex(true);
                        webViewActivity.saveTabOrder(webViewActivity.tabItems);
                        deleted = true;
                    }
                }
                if (deleted) {
                    // If the group held every tab, a fresh frame is loaded with the new-tab URL
                    // derived from currentUrl3, so a tab exists again.
                    if (webViewActivity.tabItems.size() == 0) {
                        webViewActivity.loadWebFrame(null, WebViewActivity.getNewTabUrl(webViewActivity.currentUrl3), false, false);
                    } else {
                        webViewActivity.refreshTabViews();
                    }
                    webViewActivity.isSwipeEnabled = true;
                    webViewActivity.updateTabBar(index);
                }
            }
        }
        if (deleted) {
            outer.activity.dismissSheetDialog();
            MainUtil.showToast(outer.activity.appContext, R.string.deleted);
            return;
        }
        // On failure the dialog leaves its loading state and the button becomes clickable again,
        // so the user can retry.
        outer.dialog.setLoading(false);
        outer.lineText.setClickable(true);
        MainUtil.showToast(outer.activity.appContext, R.string.fail);
    }
}
