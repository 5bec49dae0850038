/*
 * Click handler that flips a check button and keeps a label in step with it. When checked, the
 * label is enabled with normal text color; when unchecked, it is disabled and greyed. Each color
 * follows night mode.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$162 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView label;

    public WebViewActivity$162(MyButtonCheck myButtonCheck, TextView textView) {
        this.check = myButtonCheck;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        // The branch depends on the state before the click; the early return keeps the enable path
        // from running right after the disable path.
        if (this.check.checked) {
            this.check.setCheck(false, true);
            this.label.setEnabled(false);
            this.label.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            return;
        }
        this.check.setCheck(true, true);
        this.label.setEnabled(true);
        this.label.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : MainApp.colorText);
    }
}
