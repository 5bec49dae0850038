/*
 * Dismiss listener that routes each dismissal of its dialog to the activity's dismissSelectDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class SelectDismissListener implements DialogInterface.OnDismissListener {
    private final WebViewActivity activity;

    public SelectDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dismissSelectDialog();
    }
}
