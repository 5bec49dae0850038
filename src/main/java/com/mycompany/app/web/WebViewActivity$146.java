/*
 * Dismiss listener for the url edit dialog that runs the activity's dismissEditTextDialog however
 * the dialog closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$146 implements DialogInterface.OnDismissListener {
    public final WebViewActivity e;

    public WebViewActivity$146(WebViewActivity webViewActivity) {
        this.e = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = WebViewActivity.tabIdBase;
        this.e.dismissEditTextDialog();
    }
}
