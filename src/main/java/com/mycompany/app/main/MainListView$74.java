package com.mycompany.app.main;

import android.content.DialogInterface;

/**
 * Dismiss handler of the sort dialog opened by MainListView$64.
 */
class MainListView$74 implements DialogInterface.OnDismissListener {
    public final MainListView view;

    public MainListView$74(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The dismiss method also nulls the dialog field, so isDialogOpen no longer sees it.
        this.view.dismissSetSortDialog();
    }
}
