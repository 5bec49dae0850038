package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

/**
 * Apply button of the resume guide sheet built by MainListView$56.
 */
class MainListView$100 implements View.OnClickListener {
    public final MainListView view;
    public final MyButtonCheck check;

    public MainListView$100(MainListView view1, MyButtonCheck check) {
        this.view = view1;
        this.check = check;
    }

    @Override
    public final void onClick(View view1) {
        // Only a checked box turns the guide off, in memory and in stored preferences. The sheet
        // closes regardless, and its dismiss listener does the resume.
        if (this.check.checked) {
            PrefZtwo.guideFail = false;
            PrefSet.putBoolean(this.view.context, 16, "mGuideFail", false);
        }
        this.view.dismissBottomDialog();
    }
}
