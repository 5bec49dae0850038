/*
 * Click handler for the confirm button of a JavaScript dialog.
 */
package com.mycompany.app.web;

import android.view.View;
import android.webkit.JsResult;

class WebViewActivity$226 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$226(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JsResult jsResult = this.activity.jsResult;
        // The pending JsResult is confirmed and then cleared so it is not answered twice; the
        // dialog closes in either case.
        if (jsResult != null) {
            jsResult.confirm();
            this.activity.jsResult = null;
        }
        this.activity.dismissJsDialog();
    }
}
