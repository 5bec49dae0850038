/*
 * Click counterpart of MainListView$53. It clears the filter-guide preference in memory and in
 * storage if it is still set, then hides the guide frame when one exists.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;

class MainListView$54 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$54(MainListView view) {
        listView = view;
    }

    @Override
    public void onClick(View view) {
        if (PrefRead.mGuideFilter) {
            PrefRead.mGuideFilter = false;
            PrefSet.putBoolean(listView.context, 8, "mGuideFilter", false);
        }
        if (listView.guideFrame != null) {
            listView.guideFrame.hide();
        }
    }
}
