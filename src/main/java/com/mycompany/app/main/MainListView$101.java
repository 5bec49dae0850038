package com.mycompany.app.main;

import android.content.DialogInterface;

/**
 * Dismiss handler of the resume guide sheet built by MainListView$56. Closing the sheet, by apply
 * or by back, downloads the failed item again and rebinds its row.
 */
class MainListView$101 implements DialogInterface.OnDismissListener {
    public final MainListView view;
    public final MainItem.ChildItem childItem;
    public final MainListAdapter.ChildHolder holder;

    public MainListView$101(MainListView view1, MainItem.ChildItem childItem, MainListAdapter.ChildHolder holder) {
        this.view = view1;
        this.childItem = childItem;
        this.holder = holder;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Clears bottomDialog first, so isDialogOpen no longer blocks other dialogs.
        this.view.dismissBottomDialog();
        if (this.childItem == null) {
            return;
        }
        // The same path as the item menu's download again entry in MainListView$68.
        if (this.view.listener != null) {
            this.view.listener.onItemOpenNew(this.childItem);
        }
        if (this.view.listAdapter != null && this.holder != null) {
            this.view.listAdapter.updateChildView(this.holder, this.childItem);
        }
    }
}
