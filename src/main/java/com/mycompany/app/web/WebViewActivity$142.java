/*
 * Dismiss listener for the news search dialog. It runs dismissNewsSearch and then
 * updateNewsView(true), the opposite of the false passed when the dialog opened.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$142 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$142(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = WebViewActivity.tabIdBase;
        this.activity.dismissNewsSearch();
        this.activity.updateNewsView(true);
    }
}
