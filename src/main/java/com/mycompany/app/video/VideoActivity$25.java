/*
 * Click toggle for a MyButtonCheck: each tap inverts the check, and the paired TextView's enabled
 * flag follows the value just passed to setCheck.
 */
package com.mycompany.app.video;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$25 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView textView;

    public VideoActivity$25(MyButtonCheck check, TextView textView) {
        this.check = check;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // Night mode picks colorDarkDisabled or enableColorDark, otherwise colorDisabled or
        // accentColor, so the text color always agrees with the enabled state.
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
