/*
 * Worker thread that removes the bookmark for pendingUrl4 from DbBookWeb, then posts UI work to
 * nestView. There it updates the cover, resets isSearchRunning and pendingUrl4, and refreshes book
 * state.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.view.View;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$154 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$154(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        // The lookup and delete run on this worker thread, off the view's thread.
        long d = DbBookWeb.findBookId(this.activity.appContext, this.activity.pendingUrl4);
        // A positive id means the url is stored; zero or less means no entry, and nothing is
        // deleted.
        if (d > 0) {
            Context context = this.activity.appContext;
            MainUtil.normalizeUrl(this.activity.pendingUrl4);
            DbBookWeb.deleteItem(context, d);
        }
        View view = this.activity.nestView;
        // With no nestView nothing is posted, so isSearchRunning and pendingUrl4 keep their
        // values.
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public final void run() {
                    int i = WebViewActivity.tabIdBase;
                    // The star goes off only if the page still shows that url.
                    if (MainUtil.isSameText(WebViewActivity$154.this.activity.getCurrentUrl(false), WebViewActivity$154.this.activity.pendingUrl4)) {
                        WebViewActivity$154.this.activity.updateCover(false);
                    }
                    // These resets run after the url comparison above, which still needs
                    // pendingUrl4.
                    WebViewActivity$154.this.activity.isSearchRunning = false;
                    WebViewActivity$154.this.activity.pendingUrl4 = null;
                    MainUtil.updateBookState(WebViewActivity$154.this.activity.appContext, false);
                }
            });
        }
    }
}
