/*
 * Toggles a check button and enables or disables its paired text view to match. The text colour
 * switches between the disabled colour and the accent colour, each with a night-mode variant.
 */
package com.mycompany.app.dialog;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class DialogDownUrl$24 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView textView;

    public DialogDownUrl$24(MyButtonCheck check, TextView view) {
        this.check = check;
        this.textView = view;
    }

    public final void onClick(View v) {
        // A checked button becomes unchecked and the text is greyed out; an unchecked button
        // becomes checked and the text is accented.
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
