package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.view.MyDialogBottom;

/**
 * Dialog showing a web page over the list screens.
 */
public class DialogWebView extends MyDialogBottom {

    public DialogWebView(Activity activity) {
        super(activity);
    }
}
