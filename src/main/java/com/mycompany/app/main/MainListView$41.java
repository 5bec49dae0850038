/*
 * Runnable that recolors the list's cast route button through MainUtil, choosing between two fixed
 * colors by whether night mode is on when it runs.
 */
package com.mycompany.app.main;

class MainListView$41 implements Runnable {
    public final MainListView listView;

    public MainListView$41(MainListView view) {
        listView = view;
    }

    @Override
    public void run() {
        MainUtil.setRouteButtonColor(listView.context, listView.castButton, MainApp.nightMode ? -328966 : -16777216);
    }
}
