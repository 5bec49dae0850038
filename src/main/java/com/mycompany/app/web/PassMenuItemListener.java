/*
 * Handles clicks in the credentials popup menu. The item id picks an entry of the activity's
 * historyList, and its parity picks whether the user name or the password is copied to the
 * clipboard. Every path returns true, so each click is reported as handled.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

class PassMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final WebViewActivity activity;
    public PassMenuItemListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (activity.passView == null) return true;
        if (activity.historyList == null || activity.historyList.isEmpty()) {
            return true;
        }

        // two menu entries per item: even copies the user name, odd the password
        int menuId = menuItem.getItemId();
        // Example: id 5 gives index 2 and, being odd, copies the password of entry 2. Id 4 copies
        // that entry's user name.
        int idx = menuId / 2;
        // Ids that map past the end of historyList are ignored.
        if (idx >= activity.historyList.size()) return true;

        // The cast expects historyList to hold MainItem.ChildItem entries.
        MainItem.ChildItem item = (MainItem.ChildItem) activity.historyList.get(idx);
        if (item == null) return true;

        if (menuId % 2 == 0) MainUtil.copyText(activity.appContext, "Copied username", item.userName);
        else MainUtil.copyText(activity.appContext, "Copied password", item.password);
        return true;
    }
}
