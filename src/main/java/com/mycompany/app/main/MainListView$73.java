package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetSort;

/**
 * Sort dialog listener for MainListView$64. A changed sort mode re-runs the list task; the load
 * sees the new sort key and rebuilds the adapter.
 */
class MainListView$73 implements DialogSetSort.SetSortListener {

    public final MainListView view;

    public MainListView$73(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onSortChanged() {
        // The scroll goes back to the remembered selection once the list is rebuilt.
        this.view.isRefreshNeeded = true;
        this.view.refreshTask(false, false);
    }
}
