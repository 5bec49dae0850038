/*
 * Dismiss listener that calls dismissJsDialog when the JavaScript dialog closes, so its cleanup
 * runs for every kind of dismissal and not only for button presses.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$228 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$228(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissJsDialog();
    }
}
