/*
 * Runs when the bookmark list dialog closes. It resumes the web view, clears the dialog, refreshes
 * url state on a worker thread, and updates book state.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$151 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$151(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.activity.nestView != null) {
            this.activity.nestView.onResume();
        }
        this.activity.dismissBookListDialog();
        if (this.activity.nestView != null) {
            // The url is read on the calling thread before the worker starts; updateUrl then runs
            // on the new thread with that captured value.
            final String url = this.activity.nestView.getUrl();
            new Thread() {
                @Override
                public final void run() {
                    WebViewActivity.updateUrl(WebViewActivity$151.this.activity, url);
                }
            }.start();
        }
        // Cast mini control is set up again only when a mediaRouteButton exists.
        if (this.activity.mediaRouteButton != null) {
            this.activity.initCastMiniControl();
        }
        MainUtil.updateBookState(this.activity.appContext, false);
    }
}
