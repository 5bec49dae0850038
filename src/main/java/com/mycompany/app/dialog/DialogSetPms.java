package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.view.MyDialogBottom;

/**
 * Dialog of the site permission settings (camera, microphone, location), opened over the
 * permission list.
 */
public class DialogSetPms extends MyDialogBottom {

    public DialogSetPms(Activity activity) {
        super(activity);
    }
}
