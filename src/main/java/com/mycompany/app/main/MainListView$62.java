/*
 * Applies a choice from the popup built by MainListView$4. The item id is mapped back to a type in
 * the array for the current list type. A changed type is stored in PrefList and through PrefSet,
 * the title updated, and select mode left. In the cast and book-download branches the list is then
 * refreshed. Choosing a view type goes further: it cancels the running list task, switches
 * listView.listType, resets per-list state, builds a new task and refreshes. Every path returns
 * true, so the click counts as handled.
 */
package com.mycompany.app.main;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.data.DataCast;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

class MainListView$62 implements PopupMenu.OnMenuItemClickListener {
    public final MainListView listView;

    public MainListView$62(MainListView view) {
        listView = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Without the title view the click is consumed and nothing changes.
        if (listView.titleText == null) {
            return true;
        }
        int itemId;
        if (listView.listType == 13) {
            itemId = menuItem.getItemId();
            int[] iArr = MainConst.CAST_TYPES;
            // The modulo keeps any id inside the array. Ids from MainListView$4 are 0 to length-1
            // and pass unchanged; with four types an id of 5 would map to 1.
            itemId %= iArr.length;
            // Re-selecting the current type returns before any preference write or refresh.
            if (PrefList.mCastType == iArr[itemId]) {
                return true;
            }
            PrefList.mCastType = iArr[itemId];
            PrefSet.putInt(listView.context, 4, "mCastType", PrefList.mCastType);
            listView.titleText.setText(MainConst.CAST_TITLES[itemId]);
            listView.setSelectMode(false, -1, false, false);
            // The cast branch also shows the cover and resets the DataCast singleton before
            // refreshing; the book-download branch does neither.
            listView.setCoverVisible(true, 0);
            DataCast.getInstance().reset();
            listView.refreshTask(false, false);
        } else if (listView.listType == 28) {
            itemId = menuItem.getItemId();
            int[] iArr2 = MainConst.BOOK_DOWN_TYPES;
            itemId %= iArr2.length;
            if (PrefList.mBookDownType == iArr2[itemId]) {
                return true;
            }
            PrefList.mBookDownType = iArr2[itemId];
            PrefSet.putInt(listView.context, 4, "mBookDownType", PrefList.mBookDownType);
            listView.titleText.setText(MainConst.BOOK_DOWN_TITLES[itemId]);
            listView.setSelectMode(false, -1, false, false);
            listView.refreshTask(false, false);
        } else {
            itemId = menuItem.getItemId();
            int[] iArr3 = MainConst.VIEW_TYPES;
            itemId %= iArr3.length;
            if (PrefList.mViewType == iArr3[itemId]) {
                return true;
            }
            PrefList.mViewType = iArr3[itemId];
            PrefSet.putInt(listView.context, 4, "mViewType", PrefList.mViewType);
            listView.titleText.setText(MainConst.VIEW_TITLES[itemId]);
            // The existing list task is stopped before listType is switched and it is replaced.
            if (listView.listTask != null) {
                listView.listTask.cancel();
            }
            // The chosen view-type value becomes the list type itself, so VIEW_TYPES values must
            // be valid listType values.
            listView.listType = PrefList.mViewType;
            if (listView.listener != null) {
                listView.listener.onListTypeChanged(listView.listType);
            }
            listView.setSelectMode(false, -1, false, false);
            listView.setCoverVisible(true, 0);
            if (listView.extractText != null) {
                // The extract text is shown (0, View.VISIBLE) only for list type 1 and removed
                // from layout (8, View.GONE) otherwise.
                if (listView.listType == 1) {
                    listView.extractText.setVisibility(0);
                } else {
                    listView.extractText.setVisibility(8);
                }
            }
            // Per-list state is reset so the new type starts with a pending refresh, no last item
            // or selection, no search and no expanded group. The sort, filter and extra keys go
            // back to -1, and the list key to false.
            listView.isRefreshNeeded = true;
            listView.lastItemId = -1;
            listView.lastSelected = -1;
            listView.isSearching = false;
            listView.expandedGroup = -1;
            listView.prefSortKey = -1;
            listView.prefFilterKey = -1;
            listView.prefListKey = false;
            listView.prefExtraKey = -1;
            if (listView.titleText != null) {
                // This replaces the title set from VIEW_TITLES above: list type 2 gets the pdf
                // string, 3 gets zip, and any other type gets album.
                listView.titleText.setText(listView.listType == 2 ? R.string.pdf : listView.listType == 3 ? R.string.zip : R.string.album);
            }
            // The new task is created before refreshTask(true, false) runs, since the previous
            // task was cancelled above.
            listView.initListTask();
            listView.refreshTask(true, false);
        }
        return true;
    }
}
