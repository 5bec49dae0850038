package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the image preview dialog however it closed.
 */
class PreImageDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public PreImageDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.dismissPreImageDialog();
    }
}
