/*
 * After an edit, reloads the list at the edited bookmark's id and sets isSearching when that id is
 * positive. It supplies no icon and returns null.
 */
package com.mycompany.app.main;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookEdit;

class MainListView$91 implements DialogWebBookEdit.BookEditListener {

    public final MainListView view;

    public MainListView$91(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onEdited(String title, long dbId, String url) {
        this.view.isSearching = dbId > 0L;
        this.view.reloadList(false, dbId);
    }

    @Override
    public final Bitmap getIcon() {
        return null;
    }
}
