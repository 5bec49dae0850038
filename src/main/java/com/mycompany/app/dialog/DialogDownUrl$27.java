/*
 * When the guide dialog is dismissed, it calls closeGuideDialog on the owning dialog.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

// 가이드
class DialogDownUrl$27 implements DialogInterface.OnDismissListener {
    public final DialogDownUrl dialog;

    public DialogDownUrl$27(DialogDownUrl url) {
        dialog = url;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.closeGuideDialog();
    }
}
