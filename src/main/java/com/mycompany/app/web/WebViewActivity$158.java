/*
 * Bridges the url link dialog to the activity. onAction passes its three arguments to runAction,
 * and onActionWithTitle passes its four to handleMenuAction, unchanged.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogUrlLink;

class WebViewActivity$158 implements DialogUrlLink.UrlLinkListener {
    public final WebViewActivity activity;

    public WebViewActivity$158(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAction(int i, String str, String str2) {
        int i2 = WebViewActivity.tabIdBase;
        this.activity.runAction(i, str, str2);
    }

    @Override
    public final void onActionWithTitle(int i, String str, String str2, String str3) {
        int i2 = WebViewActivity.tabIdBase;
        this.activity.handleMenuAction(i, str, str2, str3);
    }
}
