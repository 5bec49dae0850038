/*
 * Updates the list after a file rename. Every list type leaves select mode, marks a pending rename
 * and leaves find mode. Type 28 then syncs the stored download type with the index the dialog
 * reports and reloads at the renamed row's id. Other types filter again using the previous path.
 */
package com.mycompany.app.main;

import android.text.TextUtils;

import com.mycompany.app.dialog.DialogFileRename;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;

import java.util.ArrayList;
import java.util.List;

class MainListView$77 implements DialogFileRename.FileRenameListener {

    public final MainListView view;

    public MainListView$77(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onRenamed(int sortIdx, long dbId, String prvPath) {
        this.view.setSelectMode(false, -1, false, true);
        this.view.fileRenamePending = true;
        if (this.view.isFindMode) {
            this.view.hideFindView(true, false);
        }
        if (this.view.listType != 28) {
            List<String> nameList = null;
            // When prvPath is empty, nameList stays null.
            if (!TextUtils.isEmpty(prvPath)) {
                nameList = new ArrayList<>();
                nameList.add(prvPath);
            }
            this.view.filterByNames(false, nameList, true);
        } else if (this.view.titleText == null) {
            return;
        } else {
            // With a stored type of 0, the first title is used and sort becomes 0, so nothing is
            // saved. With stored type 2 and sortIdx 5 found at index 3 of BOOK_DOWN_TYPES, titId
            // is BOOK_DOWN_TITLES[3] and 5 is saved. If 5 is not in the table, 0 is saved with the
            // first title. If the stored type already equals sortIdx, nothing changes.
            int sort = sortIdx;
            int titId = 0;
            if (PrefList.mBookDownType == 0) {
                titId = MainConst.BOOK_DOWN_TITLES[0];
                sort = 0;
            } else if (PrefList.mBookDownType != sortIdx) {
                // Look up the title of the new type, falling back to the first one
                for (int i = 0; i < MainConst.BOOK_DOWN_TYPES.length; i++) {
                    if (MainConst.BOOK_DOWN_TYPES[i] == sortIdx) {
                        titId = MainConst.BOOK_DOWN_TITLES[i];
                    }
                }
                if (titId <= 0) {
                    titId = MainConst.BOOK_DOWN_TITLES[0];
                    sort = 0;
                }
            }
            if (PrefList.mBookDownType != sort) {
                PrefList.mBookDownType = sort;
                PrefSet.putInt(this.view.context, 4, "mBookDownType", PrefList.mBookDownType);
                this.view.titleText.setText(titId);
            }
            this.view.reloadList(true, dbId);
        }
    }
}
