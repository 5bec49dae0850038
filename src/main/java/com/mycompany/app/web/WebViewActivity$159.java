/*
 * Dismiss listener for the url link dialog that runs the activity's dismissUrlLinkDialog however
 * the dialog closed; it keeps only the activity reference.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$159 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$159(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = WebViewActivity.tabIdBase;
        this.activity.dismissUrlLinkDialog();
    }
}
