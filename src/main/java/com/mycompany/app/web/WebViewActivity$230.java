/*
 * Click handler that submits the text field's content through WebViewActivity.submitInput, the
 * same path WebViewActivity$229 uses for the keyboard action key.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyEditText;

class WebViewActivity$230 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyEditText editText;

    public WebViewActivity$230(WebViewActivity activity, MyEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.submitInput(this.activity, this.editText);
    }
}
