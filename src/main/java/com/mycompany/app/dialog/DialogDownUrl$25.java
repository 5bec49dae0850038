/*
 * Flips a check button and keeps a linked text view in step. Checking enables the text in the
 * accent colour and unchecking disables it in the disabled colour, with night-mode colours used
 * when that mode is on.
 */
package com.mycompany.app.dialog;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class DialogDownUrl$25 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView textView;

    public DialogDownUrl$25(MyButtonCheck check, TextView view) {
        this.check = check;
        this.textView = view;
    }

    public final void onClick(View v) {
        // The current checked state decides the direction of the toggle.
        if (check.checked) {
            check.setCheck(false, true);
            textView.setEnabled(false);
            textView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        } else {
            check.setCheck(true, true);
            textView.setEnabled(true);
            textView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        }
    }
}
