/*
 * When the folder popup is dismissed, it calls closePopupMenu on the owning dialog.
 */
package com.mycompany.app.dialog;

import android.widget.PopupMenu;

class DialogDownUrl$29 implements PopupMenu.OnDismissListener {
    public final DialogDownUrl dialog;

    public DialogDownUrl$29(DialogDownUrl url) {
        dialog = url;
    }

    public final void onDismiss(PopupMenu menu) {
        dialog.closePopupMenu();
    }
}
