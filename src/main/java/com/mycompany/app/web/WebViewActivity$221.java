/*
 * Dismiss listener that calls dismissQuickSub when its dialog closes, so the activity releases its
 * sub-folder dialog however it was dismissed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$221 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$221(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissQuickSub();
    }
}
