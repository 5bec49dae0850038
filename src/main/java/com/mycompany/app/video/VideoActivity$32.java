/*
 * Click handler that inverts a MyButtonCheck and keeps a paired TextView in step with it. The text
 * is enabled only when the box becomes checked, with the accent or dark enable color, and
 * otherwise gets the disabled color.
 */
package com.mycompany.app.video;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$32 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView textView;

    public VideoActivity$32(MyButtonCheck check, TextView textView) {
        this.check = check;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // setCheck always gets true as its second argument; the branch only decides the new check
        // value and the text styling.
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
