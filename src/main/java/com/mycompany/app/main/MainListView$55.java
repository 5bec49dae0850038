/*
 * Progress-bar callbacks for the list. The bar counts as active exactly while
 * listView.reloadPending is true, getProgressMax reports 0, and the start callback does nothing.
 */
package com.mycompany.app.main;

import com.mycompany.app.view.MyProgressBar;

class MainListView$55 implements MyProgressBar.MyProgressListener {
    public final MainListView listView;

    public MainListView$55(MainListView view) {
        listView = view;
    }

    @Override
    public void onProgressStart() {
    }

    @Override
    public int getProgressMax() {
        return 0;
    }

    @Override
    public boolean isProgressActive() {
        return listView.reloadPending;
    }
}
