package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;

class WebViewActivity$108 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$108(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        // Clicks clear and save the guide flag just like touches, so the saved value is written
        // once.
        if (PrefZone.mGuideYoutube) {
            PrefZone.mGuideYoutube = false;
            PrefSet.putBoolean(this.activity.appContext, 15, "mGuideYoutube", false);
        }
        if (this.activity.fadeFrame3 != null) {
            this.activity.fadeFrame3.hide();
        }
    }
}
