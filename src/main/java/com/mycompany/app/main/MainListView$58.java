/*
 * Gives the adapter its head size from listView.expandedGroup, read fresh on every call, so a
 * reset of that field to -1 applies at once.
 */
package com.mycompany.app.main;

class MainListView$58 implements MainListAdapter.ListHeadListener {
    public final MainListView listView;

    public MainListView$58(MainListView view) {
        listView = view;
    }

    @Override
    public int getHeadSize() {
        return listView.expandedGroup;
    }
}
