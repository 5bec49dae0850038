package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;

class WebViewActivity$105 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$105(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        // Clicks clear and save the guide flag just like touches, so the saved value is written
        // once.
        if (PrefZtri.tabGuide) {
            PrefZtri.tabGuide = false;
            PrefSet.putBoolean(this.activity.appContext, 17, "mGuideTab", false);
        }
        if (this.activity.fadeFrame2 != null) {
            this.activity.fadeFrame2.hide();
        }
    }
}
