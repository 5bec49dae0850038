/*
 * Initializes the activity's web view, then posts the remaining setup to that view: deferred
 * views, then bars, and last the requested url. The post delays these steps until the current work
 * on that thread has finished. All three are skipped if nestView is still null after initWebView.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$4 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$4(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void run() {
        activity.initWebView();
        View view = activity.nestView;
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public final void run() {
                activity.initDeferredViews();
                activity.postInitBars();
                activity.loadRequestUrl();
            }
        });
    }
}
