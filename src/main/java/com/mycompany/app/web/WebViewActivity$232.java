/*
 * Dismiss listener that calls dismissDialogs whenever its dialog closes, so the activity's dialog
 * cleanup runs on every dismissal path.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$232 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$232(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissDialogs();
    }
}
