/*
 * Cancel listener that sends a canceled JavaScript dialog to dismissJsDialog; unlike the confirm
 * button, it does not confirm the pending JsResult itself.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$227 implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;

    public WebViewActivity$227(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.activity.dismissJsDialog();
    }
}
