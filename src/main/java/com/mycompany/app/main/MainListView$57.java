package com.mycompany.app.main;

class MainListView$57 implements MainListAdapter.ListRectListener {
    public final MainListView listView;

    public MainListView$57(MainListView view) {
        listView = view;
    }

    @Override
    public void onCheckChanged(int position) {
        // Taps are ignored while the view is busy.
        if (listView.isBusy()) {
            return;
        }
        // Out-of-range positions leave the check state untouched, but the count and selection UI
        // still refresh.
        if (listView.listAdapter.checkedArray != null && position >= 0 && position < listView.listAdapter.checkedArray.length) {
            listView.listAdapter.setChecked(position, listView.listAdapter.checkedArray[position] ^ true);
        }
        listView.updateCountText();
        listView.updateSelectionUi();
    }
}
