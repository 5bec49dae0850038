package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.view.MyDialogBottom;

/**
 * Dialog of the full-screen settings. Other dialogs report an applied change through its listener.
 */
public class DialogSetFull extends MyDialogBottom {
    /**
     * Called once a dialog applied its change.
     */
    public interface DialogApplyListener {
        void onApply();
    }

    public DialogSetFull(Activity activity) {
        super(activity);
    }
}
