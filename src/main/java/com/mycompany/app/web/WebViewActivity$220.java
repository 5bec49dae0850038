/*
 * Reacts to events from the quick sub-folder dialog for the activity: toggling, list changes, edit
 * and delete requests, and opening a link. Edit and delete are passed to static helpers on
 * WebViewActivity. Opening a link first closes the dialog and leaves address edit mode.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;

class WebViewActivity$220 implements DialogQuickSub.QuickSubListener {
    public final WebViewActivity activity;

    public WebViewActivity$220(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isChecked) {
        // The toggle state goes to applyDisabled unchanged and to updateNewsView inverted, so a
        // checked toggle tells the news view false.
        WebViewActivity.applyDisabled(this.activity, isChecked);
        this.activity.updateNewsView(!isChecked);
    }

    @Override
    public void onChanged() {
        WebNestView webNestView = this.activity.nestView;
        if (webNestView != null) {
            // After a change, both the page quick area and the search books are refreshed so they
            // match the edited data.
            webNestView.refreshQuick();
        }
        QuickSearch quickSearch = this.activity.quickSearch;
        if (quickSearch != null) {
            quickSearch.reloadBooks();
        }
    }

    @Override
    public void onEdit(QuickAdapter.QuickItem quickItem) {
        WebViewActivity.showQuickEdit(this.activity, quickItem);
    }

    @Override
    public void onDelete(QuickAdapter.QuickItem quickItem, int itemSize) {
        WebViewActivity.showItemDialog(this.activity, quickItem, itemSize);
    }

    @Override
    public void onOpen(String url) {
        this.activity.dismissQuickSub();
        // The dialog is closed even when there is no nestView; in that case the method stops
        // before leaving edit mode.
        if (this.activity.nestView == null) {
            return;
        }
        this.activity.setAddrEditMode(false);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Bit 8 of PrefZtwo.linkFlags chooses loadWebFrame. Otherwise the url goes to loadUrl2.
        if ((PrefZtwo.linkFlags & 8) == 8) {
            this.activity.loadWebFrame(null, url, true, false);
        } else {
            this.activity.loadUrl2(url, null);
        }
    }
}
