/*
 * Dismiss listener that passes the closing of the block-image dialog to the activity's
 * dismissBlockImageDialog whenever that dialog goes away.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$210 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$210(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissBlockImageDialog();
    }
}
