/*
 * Confirms the guide dialog. If the check button is ticked, the guide flag is turned off both in
 * memory and in saved preferences. The guide is then closed and the pending download continues.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonCheck;

// 가이드 다시 보지 않기
class DialogDownUrl$26 implements View.OnClickListener {
    public final DialogDownUrl dialog;
    public final MyButtonCheck check;

    public DialogDownUrl$26(DialogDownUrl url, MyButtonCheck check) {
        dialog = url;
        this.check = check;
    }

    public final void onClick(View v) {
        // The flag is only ever cleared here, never set back.
        if (check.checked) {
            PrefRead.mGuideTsFile = false;
            PrefSet.putBoolean(dialog.context, 8, "mGuideTsFile", false);
        }
        dialog.closeGuideDialog();
        // The pending download continues whether or not the box was ticked.
        dialog.continueDown(dialog.pendingDown);
    }
}
