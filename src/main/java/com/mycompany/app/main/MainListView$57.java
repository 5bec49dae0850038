/*
 * Toggles a group's checkbox when its check area is tapped, then refreshes the count text and
 * selection UI, unless the list is busy.
 */
package com.mycompany.app.main;

class MainListView$57 implements MainListAdapter.ListRectListener {
    public final MainListView listView;

    public MainListView$57(MainListView view) {
        listView = view;
    }

    @Override
    public void onCheck(int position) {
        if (listView.isBusy()) {
            return;
        }
        // The toggle needs a groupChecks array and an in-range position. For example, with three
        // groups, position 3 is ignored, and position 1 flips groupChecks[1] through XOR with
        // true.
        if (listView.listAdapter.groupChecks != null && position >= 0 && position < listView.listAdapter.groupChecks.length) {
            listView.listAdapter.setGroupChecked(position, listView.listAdapter.groupChecks[position] ^ true);
        }
        // The count and selection UI are refreshed even when the position was out of range and
        // nothing changed.
        listView.updateCountText();
        listView.updateSelectionUi();
    }
}
