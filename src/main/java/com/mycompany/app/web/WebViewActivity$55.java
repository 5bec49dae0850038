/*
 * A WebChromeClient bound to one tab index and one nest view. A received icon is stored in the
 * nest view, and the tab bar row is refreshed when storing reports a change. A received title
 * updates the tab item and its database row, refreshes the tab bar row and may add a history
 * entry. Both callbacks stop early when the activity has no nest view or when the index falls
 * outside the tab item list.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$55 extends WebChromeClient {
    public final WebViewActivity activity;
    public final int index;
    public final WebNestView nestView;

    public WebViewActivity$55(WebViewActivity activity, int i, WebNestView webNestView) {
        this.activity = activity;
        this.index = i;
        this.nestView = webNestView;
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        if(this.activity.nestView == null) {
            return;
        }
        if(this.activity.tabItems == null || this.index < 0 || this.index >= this.activity.tabItems.size() || view == null) {
            return;
        }
        String url = view.getUrl();
        if(this.nestView.setPageIcon(url, icon) && this.activity.nestView != null && this.activity.tabItems != null && this.index >= 0 && this.index < this.activity.tabItems.size() && !TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url) && !url.startsWith("file:///") && this.activity.tabBarAdapter != null) {
            this.activity.tabBarAdapter.refreshItem(this.index);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        if(this.activity.nestView == null) {
            return;
        }
        if(this.activity.tabItems == null || this.index < 0 || this.index >= this.activity.tabItems.size() || view == null) {
            return;
        }
        String url = view.getUrl();
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // The title supplied by the WebView is replaced by the activity's own tab title for this
        // view and URL.
        title = this.activity.getTabTitle(view, url);
        WebTabAdapter.WebTabItem tabItem = this.activity.getTabItem(this.index);
        if(tabItem != null) {
            tabItem.url = url;
            tabItem.title = title;
            tabItem.isSecret = this.nestView.isSecret;
            // The URL, title and secret flag held in memory are written to the tab's database row
            // under its id.
            DbBookTab.updateTab(this.activity.appContext, tabItem.id, url, title, tabItem.isSecret, null, PrefSync.secretMode);
            if(this.activity.tabBarAdapter != null) {
                // The refresh is posted through the nest view's queue rather than run inline.
                this.activity.nestView.post(new WebViewActivity$55$1(this));
            }
        }
        // A history time of 0 turns history recording off.
        if(PrefWeb.mHistoryTime == 0) {
            return;
        }
        // History is written when sync is off or a secret id is set, provided no ad was blocked
        // and the page is not the shortcut asset.
        if((!PrefSync.syncEnabled || PrefSecret.secretId != 0L) && !this.activity.isBlockedAd && !"file:///android_asset/shortcut.html".equals(url)) {
            DbBookHistory.addHistory(this.activity.appContext, url, title, null, true);
        }
    }
}
