/*
 * Carries out the actions of one child row's popup menu: opening, copying its address, deleting,
 * renaming, editing, adding, downloading, showing info and moving. The row is captured at
 * construction, so each action works on that item even if the list changes later. Actions routed
 * through the view's listener do nothing when it is null. The dialog actions run only when an
 * activity exists and no dialog is already open.
 */
package com.mycompany.app.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogWebBookMove;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu handler for a single child item. Ids 0 to 15 return true, and any other id returns false.
 */
class MainListView$68 implements PopupMenu.OnMenuItemClickListener {

    public final MainListView view;
    public final MainItem.ChildItem childItem;

    public MainListView$68(MainListView view1, MainItem.ChildItem childItem) {
        this.view = view1;
        this.childItem = childItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case 0:
                // The update dialog gets this item's path, title and database id in place of a
                // list, with false as the last flag.
                MainListView.showUpdateFilterDialog(this.view, null, this.childItem.path, this.childItem.title, this.childItem.id, false);
                return true;
            case 1:
                if (this.view.listener != null) {
                    this.view.listener.onItemOpen(this.childItem);
                }
                return true;
            case 2:
                if (this.view.listener != null) {
                    this.view.listener.onItemOpenNew(this.childItem);
                }
                return true;
            case 3:
                if (this.view.activity == null) {
                    return true;
                }
                // Opens the main activity on the item's local path. FLAG_ACTIVITY_CLEAR_TOP brings
                // an existing instance forward and closes the activities above it.
                intent = MainUtil.getMainIntent(this.view.context);
                intent.putExtra("EXTRA_PATH", this.childItem.localPath);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.view.activity.startActivity(intent);
                return true;
            case 4:
                if (this.view.listener != null) {
                    // Ids 4 and 5 both go through onItemOpenAs and differ only in the mode number
                    // passed, 3 or 4.
                    this.view.listener.onItemOpenAs(this.childItem, 3);
                }
                return true;
            case 5:
                if (this.view.listener != null) {
                    this.view.listener.onItemOpenAs(this.childItem, 4);
                }
                return true;
            case 6:
                // For list type 28 the copied text is the URL derived from the item's source. For
                // every other type it is the item's path.
                if (this.view.listType == 28) {
                    MainUtil.copyText(this.view.context, "Copied URL", MainUtil.getSourceUrl(this.childItem.source));
                } else {
                    MainUtil.copyText(this.view.context, "Copied URL", this.childItem.path);
                }
                return true;
            case 7:
                // The delete dialogs take lists, so a one-item list is built. Select mode picks
                // the book delete dialog with true; otherwise the file delete dialog opens.
                ArrayList<MainItem.ChildItem> items = new ArrayList<>();
                items.add(this.childItem);
                if (this.view.isSelectMode) {
                    MainListView.showDeleteBookDialog(this.view, items, null, true);
                } else {
                    MainListView.showFileDeleteDialog(this.view, items);
                }
                return true;
            case 8:
                ArrayList<MainItem.ChildItem> items2 = new ArrayList<>();
                items2.add(this.childItem);
                MainListView.showDeleteBookDialog(this.view, items2, null, false);
                return true;
            case 9:
                MainListView.showFileRenameDialog(this.view, this.childItem);
                return true;
            case 10:
                // The edit action depends on list type. Types 19 to 21 and 24 to 26 edit the URL.
                // Type 22 edits the URL too, except for the user filter entry, which opens the
                // book list dialog. Type 31 edits a search entry and type 32 a memo. Any other
                // type does nothing.
                if (this.view.listType == 19 || this.view.listType == 20 || this.view.listType == 21 || this.view.listType == 24 || this.view.listType == 25 || this.view.listType == 26) {
                    this.view.showEditUrlDialog(this.childItem);
                } else if (this.view.listType == 22) {
                    if ("sb_user_filter_path".equals(this.childItem.path)) {
                        this.view.showListBookDialog();
                    } else {
                        this.view.showEditUrlDialog(this.childItem);
                    }
                } else if (this.view.listType == 31) {
                    this.view.showEditSearchDialog(this.childItem);
                } else if (this.view.listType == 32) {
                    MainListView.showEditMemoDialog(this.view, this.childItem);
                }
                return true;
            case 11:
                if (this.view.listType == 22) {
                    if ("sb_user_filter_path".equals(this.childItem.path)) {
                        // The user filter entry is opened by MainListView$70, which reads the
                        // stored paths off the main thread. The title is parked in lastSortText
                        // first because that thread reads it when opening the URLs.
                        MainListView mainListView = this.view;
                        String title = this.childItem.title;
                        mainListView.showCoverTemporarily();
                        mainListView.lastSortText = title;
                        new MainListView$70(mainListView).start();
                    } else if (URLUtil.isNetworkUrl(this.childItem.path)) {
                        if (MainUtil.openFilterUrls(this.view.activity, this.childItem.path, this.childItem.title)) {
                            this.view.showCoverTemporarily();
                        }
                    } else if (MainUtil.openListItem(this.view.listType, this.view.activity, this.childItem.path, null, null)) {
                        this.view.showCoverTemporarily();
                    }
                } else if (this.view.listType == 18) {
                    if (MainUtil.openFilterUrls(this.view.activity, this.childItem.path, this.childItem.title)) {
                        this.view.showCoverTemporarily();
                    }
                } else if (MainUtil.openListItem(this.view.listType, this.view.activity, this.childItem.path, null, MainUtil.getItemTitle(this.childItem.title))) {
                    this.view.showCoverTemporarily();
                }
                return true;
            case 12:
                // The item is added only when the listener and adapter exist and the item has a
                // non-empty path.
                if (this.view.listener != null && this.view.listAdapter != null && this.childItem != null && !TextUtils.isEmpty(this.childItem.path)) {
                    ArrayList<MainItem.ChildItem> items3 = new ArrayList<>();
                    items3.add(this.childItem);
                    this.view.listener.onItemsAdd(items3);
                }
                return true;
            case 13:
                String str = this.childItem.path;
                // An empty path or the asset shortcut page is refused with a toast. Otherwise
                // isDownBlocked must return false before the download dialog opens with the path
                // as its URL; MainListView$93 later starts the download with that URL.
                if (TextUtils.isEmpty(str)) {
                    MainUtil.showToast(this.view.context, R.string.empty);
                } else if ("file:///android_asset/shortcut.html".equals(str)) {
                    MainUtil.showToast(this.view.context, R.string.not_supported_page);
                } else if (!MainUtil.isDownBlocked(this.view.activity, str) && this.view.activity != null && !this.view.isDialogOpen()) {
                    this.view.dismissSetDownDialog();
                    boolean dark = MainUtil.isDarkMode(this.view.context);
                    this.view.setDownDialog = new DialogSetDown(this.view.activity, str, null, dark, false, 0, new MainListView$93(this.view, str));
                    this.view.setDownDialog.setOnDismissListener(new MainListView$94(this.view));
                    this.view.setDownDialog.show();
                }
                return true;
            case 14:
                MainItem.ChildItem item = this.childItem;
                if (this.view.activity != null && !this.view.isDialogOpen()) {
                    this.view.dismissInfoDialog();
                    // The old info dialog is dismissed even when the item is null, and in that
                    // case no new one is made.
                    if (item != null) {
                        this.view.infoDialog = new DialogInfo(this.view.activity, this.view.listType, item);
                        this.view.infoDialog.setOnDismissListener(new MainListView$95(this.view));
                        this.view.infoDialog.show();
                    }
                }
                return true;
            case 15:
                // A bookmark is moved into a folder chosen, or made, in the move dialog.
                if (this.view.activity != null && !this.view.isDialogOpen()) {
                    List<Long> ids = new ArrayList<>();
                    ids.add(this.childItem.id);
                    this.view.bottomDialog = new DialogWebBookMove(this.view.activity, ids,
                            (path, moved) -> this.view.reloadList(false, 0L));
                    this.view.bottomDialog.setOnDismissListener(dialog -> this.view.dismissBottomDialog());
                    this.view.bottomDialog.show();
                }
                return true;
            default:
                // Unknown ids return false, marking the click as not handled.
                return false;
        }
    }
}
