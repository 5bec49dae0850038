/*
 * Dismiss listener for the site permission dialog that routes each dismissal to the activity's
 * dismissInfoDialog. It does not answer the pending request itself.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class PermissionDismissListener implements DialogInterface.OnDismissListener {
    private final WebViewActivity activity;

    public PermissionDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) { activity.dismissInfoDialog(); }
}
