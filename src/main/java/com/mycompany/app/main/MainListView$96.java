/*
 * On a history change, marks a pending update, leaves find mode and clears the search. With no
 * change it only dismisses the history dialog, so that dialog stays open after a change.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetHistory;

class MainListView$96 implements DialogSetHistory.SetHistoryListener {

    public final MainListView view;

    public MainListView$96(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onTimeChanged(boolean change) {
        if (change) {
            this.view.historyPending = true;
            if (this.view.isFindMode) {
                this.view.hideFindView(true, false);
            }
            this.view.clearSearch();
            return;
        }
        this.view.dismissSetHistoryDialog();
    }
}
