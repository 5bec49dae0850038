/*
 * Apply handler for the download-failure guide. A checked box clears guideFail and stores false
 * under mGuideFail, and the guide is closed either way.
 */
package com.mycompany.app.video;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$34 implements View.OnClickListener {
    public final VideoActivity activity;
    public final MyButtonCheck check;

    public VideoActivity$34(VideoActivity activity, MyButtonCheck check) {
        this.activity = activity;
        this.check = check;
    }

    @Override
    public final void onClick(View view) {
        // Leaving the box unchecked keeps guideFail set, so the next restart shows the guide
        // again.
        if (check.checked) {
            PrefZtwo.guideFail = false;
            PrefSet.putBoolean(activity.appContext, 16, "mGuideFail", false);
        }
        activity.closeFailGuide();
    }
}
