/*
 * Reacts to the file delete dialog. Select mode is left as soon as deletion starts. When deletion
 * ends, the list is filtered again with the result flag; on success only, a pending change is
 * marked first and find mode is left.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogFileDelete;

class MainListView$75 implements DialogFileDelete.FileDeleteListener {

    public final MainListView view;

    public MainListView$75(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onStart() {
        this.view.setSelectMode(false, -1, false, true);
    }

    @Override
    public final void onEnd(boolean success) {
        if (success) {
            this.view.fileDeletePending = true;
            if (this.view.isFindMode) {
                this.view.hideFindView(true, false);
            }
        }
        this.view.filterByNames(true, null, success);
    }
}
