/*
 * Dismiss listener that runs dismissBottomDialog2 when its dialog closes, so the activity's bottom
 * dialog state is released however the dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$217 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$217(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissBottomDialog2();
    }
}
