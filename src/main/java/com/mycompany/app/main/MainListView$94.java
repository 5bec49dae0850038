package com.mycompany.app.main;

import android.content.DialogInterface;

/**
 * Dismiss handler of the download dialog opened by MainListView$68.
 */
class MainListView$94 implements DialogInterface.OnDismissListener {
    public final MainListView view;

    public MainListView$94(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The dismiss method also nulls the dialog field, so isDialogOpen no longer sees it.
        this.view.dismissSetDownDialog();
    }
}
