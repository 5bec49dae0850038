/*
 * Toggle for a confirm checkbox: every click flips its checked state and enables or disables the
 * paired TextView to match, recoloring it for night or day mode.
 */
package com.mycompany.app.video;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$33 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView textView;

    public VideoActivity$33(MyButtonCheck check, TextView textView) {
        this.check = check;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // The checked field is read before setCheck, so the branch acts on the state the box had
        // before this click.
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
