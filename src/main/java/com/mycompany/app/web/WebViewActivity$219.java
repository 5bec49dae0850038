/*
 * Dismiss listener that calls dismissQuickEdit whenever its dialog closes, so the activity's
 * quick-edit state is cleared on any dismissal.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$219 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$219(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissQuickEdit();
    }
}
