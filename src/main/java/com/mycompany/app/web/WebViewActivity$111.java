package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$111 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$111(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        // Clicks clear and save the guide flag just like touches, so the saved value is written
        // once.
        if (PrefZtwo.mGuideJava) {
            PrefZtwo.mGuideJava = false;
            PrefSet.putBoolean(this.activity.appContext, 16, "mGuideJava", false);
        }
        if (this.activity.topFadeFrame != null) {
            this.activity.topFadeFrame.hide();
        }
    }
}
