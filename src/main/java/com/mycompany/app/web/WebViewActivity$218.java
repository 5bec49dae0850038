/*
 * Receives the results of the quick-edit dialog and pushes each added or changed bookmark into the
 * open quick lists, so they show the new data. Both callbacks first close the edit dialog and show
 * a toast. They then update the sub-folder dialog, the QuickEdit screen, the page's quick view and
 * the QuickSearch adapter, as each case applies.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

class WebViewActivity$218 implements DialogQuickEdit.QuickEditListener {
    public final WebViewActivity activity;

    public WebViewActivity$218(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQuickEditAdd(String title, String url, int bookType, int folder) {
        this.activity.dismissQuickEdit();
        MainUtil.showToast(this.activity.appContext, R.string.added);
        WebViewActivity currentActivity = this.activity;
        // Additions are mirrored only when no sub-folder dialog is open; while one is open, this
        // method updates no list at all.
        if (currentActivity.quickSubDialog == null) {
            WebNestView webNestView = currentActivity.nestView;
            if (webNestView != null) {
                QuickView quickView = webNestView.quickView;
                if (quickView != null) {
                    quickView.addItem(title, url, bookType, folder);
                }
            }
            // The search adapter gets the same item whether or not the page quick view existed.
            QuickSearch quickSearch = this.activity.quickSearch;
            if (quickSearch != null) {
                QuickAdapter quickAdapter = quickSearch.adapter;
                if (quickAdapter != null) {
                    quickAdapter.addItem(title, url, bookType, folder);
                }
            }
        }
    }

    @Override
    public void onQuickEditChange(String title, String url, String dbKey, int bookType, List<QuickAdapter.QuickSubItem> folders) {
        this.activity.dismissQuickEdit();
        MainUtil.showToast(this.activity.appContext, R.string.changed);
        WebViewActivity currentActivity = this.activity;
        DialogQuickSub dialogQuickSub = currentActivity.quickSubDialog;
        // An open sub-folder dialog takes the change alone, and the method returns before any
        // other list is touched; its adapter is passed null instead of folders.
        if (dialogQuickSub != null) {
            QuickAdapter quickAdapter = dialogQuickSub.adapter;
            if (quickAdapter != null) {
                quickAdapter.updateItem(title, url, dbKey, bookType, null);
                dialogQuickSub.changed = true;
                dialogQuickSub.cancelSelection();
                return;
            }
            return;
        }
        // Without a sub dialog, the change goes to the QuickEdit list, then the page quick view,
        // then the search adapter; each one present is updated, and the two views also call
        // refreshList.
        QuickEdit quickEdit = currentActivity.quickEdit;
        if (quickEdit != null) {
            QuickView quickView = quickEdit.quickView;
            if (quickView != null) {
                QuickAdapter quickAdapter2 = quickView.adapter;
                if (quickAdapter2 != null) {
                    quickAdapter2.updateItem(title, url, dbKey, bookType, folders);
                    quickView.refreshList();
                }
            }
        }
        WebNestView webNestView = this.activity.nestView;
        if (webNestView != null) {
            QuickView quickView2 = webNestView.quickView;
            if (quickView2 != null) {
                QuickAdapter quickAdapter3 = quickView2.adapter;
                if (quickAdapter3 != null) {
                    quickAdapter3.updateItem(title, url, dbKey, bookType, folders);
                    quickView2.refreshList();
                }
            }
        }
        // The search adapter is updated without any refreshList call.
        QuickSearch quickSearch = this.activity.quickSearch;
        if (quickSearch != null) {
            QuickAdapter quickAdapter4 = quickSearch.adapter;
            if (quickAdapter4 != null) {
                quickAdapter4.updateItem(title, url, dbKey, bookType, folders);
            }
        }
    }
}
