/*
 * Scrolls the list to a given position when that row is near or beyond the edges of the visible
 * range. It then posts the same refresh that MainListView$59 performs: group bar, header to top,
 * then a full or single-row adapter refresh. The scroll and the refresh run in separate messages
 * on the view's queue.
 */
package com.mycompany.app.main;

class MainListView$60 implements Runnable {
    public final MainListView listView;
    public final int position;
    public final int top;
    public final boolean clearAll;
    public final boolean useIndex;
    public final int index;

    public MainListView$60(MainListView view, int position, int top, boolean clearAll, boolean useIndex, int index) {
        listView = view;
        this.position = position;
        this.top = top;
        this.clearAll = clearAll;
        this.useIndex = useIndex;
        this.index = index;
    }

    @Override
    public void run() {
        if (listView.expandView != null) {
            // An inverted list shifts the row checked against the visible range by one.
            int checkPos = listView.isListInverted ? position + 1 : position;
            // only jump when the target row is not comfortably inside the visible range
            if (checkPos <= listView.expandView.getFirstVisiblePosition() + 2 || checkPos >= listView.expandView.getLastVisiblePosition()) {
                listView.expandView.setSelectionFromTop(position, top);
            }
            // The refresh is posted rather than run inline, and it rechecks expandView because the
            // view may be cleared before the message runs.
            listView.expandView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView.expandView != null) {
                        listView.updateGroupBar(true);
                        listView.scrollHeaderToTop();
                        if (clearAll) {
                            if (listView.listAdapter != null) {
                                listView.listAdapter.refreshAll();
                            }
                        } else if (useIndex && listView.listAdapter != null) {
                            listView.listAdapter.refreshItem(index);
                        }
                    }
                }
            });
        }
    }
}
