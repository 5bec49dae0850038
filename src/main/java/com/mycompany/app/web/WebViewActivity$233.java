/*
 * Dismiss listener that calls dismissEditAuthDialog when its dialog closes, so the activity clears
 * that dialog whichever way it was dismissed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$233 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$233(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissEditAuthDialog();
    }
}
