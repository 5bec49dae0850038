/*
 * Opens the book delete dialog in select mode for every child from the adapter's startIndex to the
 * end. When the adapter's total count is zero, it passes a null list instead.
 */
package com.mycompany.app.main;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class MainListView$8 implements View.OnClickListener {

    public final MainListView view;

    public MainListView$8(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onClick(View view1) {
        if (this.view.listAdapter != null) {
            List<MainItem.ChildItem> list = null;
            if (this.view.listAdapter.getTotalCount() > 0) {
                // With a positive startIndex, the list is a subList view backed by childList, not
                // a copy. From index 0 it is a new copy.
                if (this.view.listAdapter.startIndex > 0) {
                    list = this.view.listAdapter.childList.subList(this.view.listAdapter.startIndex, this.view.listAdapter.childList.size());
                } else {
                    list = new ArrayList<>(this.view.listAdapter.childList);
                }
            }
            MainListView.showDeleteBookDialog(this.view, list, null, true);
        }
    }
}
