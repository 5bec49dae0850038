/*
 * Deferred refresh that updates the group bar, scrolls the header to the top, then refreshes the
 * adapter. It refreshes everything or a single row, depending on the flags it was built with.
 */
package com.mycompany.app.main;

class MainListView$59 implements Runnable {
    public final MainListView listView;
    public final boolean clearAll;
    public final boolean useIndex;
    public final int index;

    public MainListView$59(MainListView view, boolean clearAll, boolean useIndex, int index) {
        listView = view;
        this.clearAll = clearAll;
        this.useIndex = useIndex;
        this.index = index;
    }

    @Override
    public void run() {
        // Nothing runs if the list view has been cleared since this was posted.
        if (listView.expandView != null) {
            listView.updateGroupBar(true);
            listView.scrollHeaderToTop();
            // clearAll takes precedence; index is used only when clearAll is false and useIndex is
            // true, and otherwise no adapter refresh happens.
            if (clearAll) {
                if (listView.listAdapter != null) {
                    listView.listAdapter.refreshAll();
                }
            } else if (useIndex && listView.listAdapter != null) {
                listView.listAdapter.refreshItem(index);
            }
        }
    }
}
