package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;

class WebViewActivity$102 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$102(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        // Clicks clear and save the guide flag just like touches, so the saved value is written
        // once.
        if (PrefZtri.mGuideQuick) {
            PrefZtri.mGuideQuick = false;
            PrefSet.putBoolean(this.activity.appContext, 17, "mGuideQuick", false);
        }
        if (this.activity.fadeFrame != null) {
            this.activity.fadeFrame.hide();
        }
    }
}
