/*
 * Dismiss listener that calls dismissTabEditDialog whenever the tab edit dialog closes, so the
 * activity's cleanup runs however it was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$225 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$225(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissTabEditDialog();
    }
}
