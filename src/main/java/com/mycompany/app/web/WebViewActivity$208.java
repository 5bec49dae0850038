/*
 * Dismiss listener that, once its dialog closes, clears the allow popup state and then calls
 * releaseAdIfIdle, in that order.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$208 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$208(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissAllowPopup();
        this.activity.releaseAdIfIdle();
    }
}
