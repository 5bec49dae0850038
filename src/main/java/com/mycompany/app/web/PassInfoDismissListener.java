/*
 * Dismiss listener for the password-info dialog that hands each dismissal to the activity's
 * dismissPassInfoDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class PassInfoDismissListener implements DialogInterface.OnDismissListener {
    private final WebViewActivity activity;
    public PassInfoDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.dismissPassInfoDialog();
    }
}
