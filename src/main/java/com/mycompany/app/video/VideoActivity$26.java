/*
 * Apply handler for the download guide. A checked box turns the guide off, both in memory and in
 * storage, and the guide is closed either way.
 */
package com.mycompany.app.video;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$26 implements View.OnClickListener {
    public final VideoActivity activity;
    public final MyButtonCheck check;

    public VideoActivity$26(VideoActivity activity, MyButtonCheck check) {
        this.activity = activity;
        this.check = check;
    }

    @Override
    public final void onClick(View view) {
        // An unchecked box leaves mGuideDown unchanged, so the guide can appear again.
        if (check.checked) {
            PrefRead.mGuideDown = false;
            PrefSet.putBoolean(activity.appContext, 8, "mGuideDown", false);
        }
        activity.closeDownGuide();
    }
}
