/*
 * Editor action listener that submits the text field's content through
 * WebViewActivity.submitInput.
 */
package com.mycompany.app.web;

import android.view.KeyEvent;
import android.widget.TextView;

import com.mycompany.app.view.MyEditText;

class WebViewActivity$229 implements TextView.OnEditorActionListener {
    public final WebViewActivity activity;
    public final MyEditText editText;

    public WebViewActivity$229(WebViewActivity activity, MyEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        WebViewActivity.submitInput(this.activity, this.editText);
        // Returning true marks every editor action as handled, whatever its actionId, so the
        // keyboard does not apply its own default action.
        return true;
    }
}
