/*
 * A click listener that dismisses the activity's bottom dialog and does nothing more.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$97 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$97(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WebViewActivity.dismissBottomDialog(this.activity);
    }
}
