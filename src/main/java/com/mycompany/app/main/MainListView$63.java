package com.mycompany.app.main;

import android.widget.PopupMenu;

/**
 * Dismiss handler of the type picker opened by MainListView$4.
 */
class MainListView$63 implements PopupMenu.OnDismissListener {
    public final MainListView listView;

    public MainListView$63(MainListView view) {
        listView = view;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Cleared so the next tap may build a new menu; the open check tests this field.
        listView.moreMenu = null;
    }
}
