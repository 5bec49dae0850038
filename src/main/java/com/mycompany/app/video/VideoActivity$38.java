/*
 * Apply handler for the subtitle guide. A checked box clears guideSub and stores false under
 * mGuideSub, and the guide is closed in both cases.
 */
package com.mycompany.app.video;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$38 implements View.OnClickListener {
    public final VideoActivity activity;
    public final MyButtonCheck check;

    public VideoActivity$38(VideoActivity activity, MyButtonCheck check) {
        this.activity = activity;
        this.check = check;
    }

    @Override
    public final void onClick(View view) {
        // With the box unchecked, nothing is stored and the guide stays on.
        if (check.checked) {
            PrefSub.guideSub = false;
            PrefSet.putBoolean(activity.appContext, 10, "mGuideSub", false);
        }
        activity.closeSubGuide();
    }
}
