/*
 * Handles the refresh button and ignores clicks while the view is busy. List type 22 opens the
 * update filter dialog for every enabled child of type 0, with false as the last flag. Any other
 * type calls refreshList.
 */
package com.mycompany.app.main;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class MainListView$9 implements View.OnClickListener {

    public final MainListView view;

    public MainListView$9(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onClick(View view1) {
        if (!this.view.isBusy()) {
            if (this.view.listType != 22) {
                this.view.refreshList();
            } else if (this.view.listAdapter != null) {
                List<MainItem.ChildItem> list = null;
                if (!(this.view.listAdapter.childList == null || this.view.listAdapter.childList.isEmpty())) {
                    list = new ArrayList<>();
                    for (MainItem.ChildItem childItem : this.view.listAdapter.childList) {
                        if (childItem != null && childItem.type == 0 && childItem.isEnabled) {
                            list.add(childItem);
                        }
                    }
                }
                // With no children or no match, the list is null or empty and no dialog opens.
                if (!(list == null || list.isEmpty())) {
                    MainListView.showUpdateFilterDialog(this.view, list, null, null, -1L, false);
                }
            }
        }
    }
}
