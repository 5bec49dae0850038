/*
 * Dismiss listener for a bottom dialog. It first runs dismissBottomDialog3, then passes the
 * captured url to handleUrlInput and stores its boolean result in isBookmarkAdded.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$164 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    public final String url;

    public WebViewActivity$164(WebViewActivity webViewActivity, String str) {
        this.activity = webViewActivity;
        this.url = str;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = WebViewActivity.tabIdBase;
        this.activity.dismissBottomDialog3();
        this.activity.isBookmarkAdded = this.activity.handleUrlInput(this.url);
    }
}
