/*
 * Reacts to the book delete dialog. Select mode is left when deletion starts. When it ends, list
 * type 37 closes the whole list through the listener. Every other type marks a pending delete,
 * leaves find mode and clears the search.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogDeleteBook;

class MainListView$79 implements DialogDeleteBook.DeleteBookListener {

    public final MainListView view;

    public MainListView$79(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onDeleteStart() {
        this.view.setSelectMode(false, -1, false, true);
    }

    @Override
    public final void onDeleteEnd() {
        if (this.view.listType != 37) {
            this.view.deleteBookPending = true;
            if (this.view.isFindMode) {
                this.view.hideFindView(true, false);
            }
            this.view.clearSearch();
        } else if (this.view.listener != null) {
            this.view.listener.onListClose();
        }
    }
}
