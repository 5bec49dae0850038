/*
 * A background thread that looks up the current tab's URL and saved state from the database. It
 * then posts a step to handler2 that restores the tab on the handler's thread. With no saved state
 * it loads currentUrl3; otherwise it loads the saved state for the tab URL.
 */
package com.mycompany.app.web;

import android.os.Handler;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookTab;

class WebViewActivity$62 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$62(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both fields are reset before the lookup, so a missing tab item leaves them null and the
        // posted step falls back to currentUrl3.
        this.activity.tabUrl = null;
        this.activity.tabState = null;
        WebTabAdapter.WebTabItem item = this.activity.getTabItem(this.activity.tabIndex);
        if(item != null) {
            this.activity.tabUrl = item.url;
            this.activity.tabState = DbBookTab.getState(this.activity.appContext, item.id);
        }
        Handler handler = this.activity.handler2;
        if(handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if(activity.nestView == null) {
                    return;
                }
                String tabUrl = activity.tabUrl;
                String tabState = activity.tabState;
                // The values are copied out and the fields cleared, so a later run cannot reuse a
                // stale URL or state.
                activity.tabUrl = null;
                activity.tabState = null;
                if(TextUtils.isEmpty(tabState)) {
                    activity.loadUrl(activity.currentUrl3, false);
                    activity.nestView.loadUrl(activity.currentUrl3);
                    return;
                }
                activity.loadUrl(tabUrl, false);
                activity.nestView.loadState(tabUrl, tabState);
            }
        });
    }
}
