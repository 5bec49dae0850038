/*
 * When the info dialog is dismissed, it calls closeInfoDialog on the owning dialog.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

class DialogDownUrl$23 implements DialogInterface.OnDismissListener {
    public final DialogDownUrl dialog;

    public DialogDownUrl$23(DialogDownUrl url) {
        dialog = url;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.closeInfoDialog();
    }
}
