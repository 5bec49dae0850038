/*
 * Handles the popup menu of one group row, whose adapter position and group were captured when the
 * menu was built. Ids 7 and 8 open a delete dialog for all children of the group at that position.
 * Any other id returns false, and a missing adapter consumes the click without any action.
 */
package com.mycompany.app.main;

import android.view.MenuItem;
import android.widget.PopupMenu;

class MainListView$66 implements PopupMenu.OnMenuItemClickListener {

    public final MainListView view;
    public final int position;
    public final MainItem.GroupItem groupItem;

    public MainListView$66(MainListView view1, int i, MainItem.GroupItem groupItem) {
        this.view = view1;
        this.position = i;
        this.groupItem = groupItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != 7) {
            if (itemId != 8) {
                return false;
            }
            if (this.view.listAdapter == null) {
                return true;
            }
            MainListView.showDeleteBookDialog(this.view, this.view.listAdapter.getChildList(this.position), this.groupItem.name, false);
        } else if (this.view.listAdapter == null) {
            return true;
        } else {
            // In select mode, id 7 uses the book delete dialog with the group name and true;
            // outside select mode it uses the file delete dialog. Id 8 always uses the book dialog
            // with false.
            if (this.view.isSelectMode) {
                MainListView.showDeleteBookDialog(this.view, this.view.listAdapter.getChildList(this.position), this.groupItem.name, true);
            } else {
                MainListView.showFileDeleteDialog(this.view, this.view.listAdapter.getChildList(this.position));
            }
        }
        return true;
    }
}
