package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the block image dialog however it closed.
 */
class BlockImageDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public BlockImageDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.dismissBlockImageDialog();
    }
}
