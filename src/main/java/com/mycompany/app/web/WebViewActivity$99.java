/*
 * A dismiss listener that runs the activity's bottom-dialog cleanup when the dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$99 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$99(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        WebViewActivity.dismissBottomDialog(this.activity);
    }
}
