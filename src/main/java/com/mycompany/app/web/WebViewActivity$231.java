/*
 * Cancel listener that calls dismissDialogs when its dialog is canceled, for example by the back
 * key or a touch outside the dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$231 implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;

    public WebViewActivity$231(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.activity.dismissDialogs();
    }
}
