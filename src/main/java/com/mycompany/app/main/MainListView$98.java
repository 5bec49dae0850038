/*
 * Toggles a check button together with its label. Unchecking disables the text and gives it the
 * disabled colour for the current day or night mode. Checking enables the text with the normal
 * text colour for that mode. Both views are fixed at construction.
 */
package com.mycompany.app.main;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.view.MyButtonCheck;

class MainListView$98 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView text;

    public MainListView$98(MyButtonCheck check, TextView text) {
        this.check = check;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        if (this.check.checked) {
            this.check.setCheck(false, true);
            this.text.setEnabled(false);
            this.text.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            return;
        }
        this.check.setCheck(true, true);
        this.text.setEnabled(true);
        this.text.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : MainApp.colorText);
    }
}
