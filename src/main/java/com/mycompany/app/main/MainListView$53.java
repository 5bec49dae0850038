/*
 * Touch listener that turns off the filter guide on the first touch and hides the guide frame,
 * without consuming the event.
 */
package com.mycompany.app.main;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;

class MainListView$53 implements View.OnTouchListener {
    public final MainListView listView;

    public MainListView$53(MainListView view) {
        listView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The flag is cleared both in memory and through PrefSet, so the storage write happens
        // once; later touches see false and skip it.
        if (PrefRead.mGuideFilter) {
            PrefRead.mGuideFilter = false;
            PrefSet.putBoolean(listView.context, 8, "mGuideFilter", false);
        }
        if (listView.guideFrame != null) {
            listView.guideFrame.hide();
        }
        // Returning false leaves the touch unconsumed, so the view's normal touch and click
        // handling still run.
        return false;
    }
}
