package com.mycompany.app.main;

import android.widget.PopupMenu;

/**
 * Dismiss handler of the group menu opened by MainListView$56.
 */
class MainListView$67 implements PopupMenu.OnDismissListener {
    public final MainListView listView;

    public MainListView$67(MainListView view) {
        listView = view;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Cleared so the next tap may build a new menu; the open check tests this field.
        listView.filterMenu = null;
    }
}
