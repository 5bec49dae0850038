/*
 * Handles the list's overflow menu, where each item id runs one action on the owning MainListView:
 * it calls the view's listener, opens one of its dialogs, or flips a list preference and
 * refreshes. The dialog branches share one pattern. They act only when an activity exists and no
 * dialog is open, dismiss any old copy of the same dialog, keep the new one in the view's field,
 * attach a dismiss listener and show it.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogSeekFilter;
import com.mycompany.app.dialog.DialogSetHistory;
import com.mycompany.app.dialog.DialogSetSort;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefUtil;

import java.util.ArrayList;
import java.util.List;

class MainListView$64 implements PopupMenu.OnMenuItemClickListener {

    public final MainListView view;

    public MainListView$64(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 11) {
            if (this.view.activity != null && !this.view.isDialogOpen()) {
                // The old dialog is dismissed before the field is overwritten, so the field always
                // points at the one dialog that can be on screen.
                this.view.dismissSeekFilterDialog();
                this.view.seekFilterDialog = new DialogSeekFilter(this.view.activity);
                this.view.seekFilterDialog.setOnDismissListener(new MainListView$85(this.view));
                this.view.seekFilterDialog.show();
            }
        } else if (itemId == 0) {
            if (this.view.listener != null) {
                this.view.listener.onSettingClick();
            }
        } else if (itemId == 5) {
            Context context = this.view.context;
            int listType = this.view.listType;
            // The new value is the opposite of the item's check mark, so an unchecked item sets
            // the flag to true. Only list types 1, 2 and 3 save it, each to the same key. Any
            // other type leaves the flag unchanged, and no reload follows.
            boolean z = !menuItem.isChecked();
            if (listType == 1) {
                PrefList.mAlbumContinue = z;
                PrefSet.putBoolean(context, 4, "mAlbumContinue", z);
            } else if (listType == 2) {
                PrefList.mAlbumContinue = z;
                PrefSet.putBoolean(context, 4, "mAlbumContinue", z);
            } else if (listType == 3) {
                PrefList.mAlbumContinue = z;
                PrefSet.putBoolean(context, 4, "mAlbumContinue", z);
            }
        } else if (itemId == 12) {
            // Every enabled filter list is read again, as the refresh icon (MainListView$9) does
            List<MainItem.ChildItem> list = new ArrayList<>();
            // Only enabled children of type 0 are collected. With no adapter, no child list or no
            // match, no dialog opens.
            if (this.view.listAdapter != null && this.view.listAdapter.childList != null) {
                for (MainItem.ChildItem childItem : this.view.listAdapter.childList) {
                    if (childItem != null && childItem.type == 0 && childItem.isEnabled) {
                        list.add(childItem);
                    }
                }
            }
            if (!list.isEmpty()) {
                MainListView.showUpdateFilterDialog(this.view, list, null, null, -1L, true);
            }
        } else if (itemId == 2) {
            boolean z2 = !menuItem.isChecked();
            Context context = this.view.context;
            int listType = this.view.listType;
            if (listType == 1) {
                PrefList.mAlbumRecent = z2;
                PrefSet.putBoolean(context, 4, "mAlbumRecent", z2);
            } else if (listType == 2) {
                PrefList.mAlbumRecent = z2;
                PrefSet.putBoolean(context, 4, "mAlbumRecent", z2);
            } else if (listType == 3) {
                PrefList.mAlbumRecent = z2;
                PrefSet.putBoolean(context, 4, "mAlbumRecent", z2);
            }
            // Turning the option on stops any running load and starts a new one from the current
            // load path. Turning it off only redraws the adapter with the data it already has.
            if (z2) {
                this.view.stopLoading(false);
                this.view.startLoading(this.view.loadPath, true);
            } else {
                MainListView.refreshAdapter(this.view);
            }
        } else if (itemId == 4) {
            // The single and detail options are stored per list type through PrefUtil and take
            // effect by redrawing the adapter, without a reload.
            PrefUtil.setSingle(this.view.context, this.view.listType, !menuItem.isChecked());
            MainListView.refreshAdapter(this.view);
        } else if (itemId == 3) {
            PrefUtil.setDetail(this.view.context, this.view.listType, !menuItem.isChecked());
            MainListView.refreshAdapter(this.view);
        } else if (itemId == 1) {
            if (this.view.activity != null && !this.view.isDialogOpen()) {
                this.view.dismissSetSortDialog();
                this.view.setSortDialog = new DialogSetSort(this.view.activity, this.view.listType, new MainListView$73(this.view));
                this.view.setSortDialog.setOnDismissListener(new MainListView$74(this.view));
                this.view.setSortDialog.show();
            }
        } else if (itemId == 6) {
            if (this.view.listener != null) {
                this.view.listener.onEditClick();
            }
        } else if (itemId == 10) {
            if (this.view.listener != null) {
                this.view.listener.onListClose();
            }
        } else if (itemId == 8) {
            if (this.view.listener != null) {
                this.view.listener.onOpenClick(true);
            }
        } else if (itemId == 9) {
            if (this.view.listener != null) {
                this.view.listener.onOpenClick(false);
            }
        } else if (itemId == 7) {
            if (this.view.activity != null && !this.view.isDialogOpen()) {
                this.view.dismissSetHistoryDialog();
                this.view.setHistoryDialog = new DialogSetHistory(this.view.activity, new MainListView$96(this.view));
                this.view.setHistoryDialog.setOnDismissListener(new MainListView$97(this.view));
                // historyPending is cleared before showing, so only a change reported while this
                // dialog is open sets it again; MainListView$96 sets it to true.
                this.view.historyPending = false;
                this.view.setHistoryDialog.show();
            }
        }
        // Every id, including ids with no branch, reports the click as consumed.
        return true;
    }
}
