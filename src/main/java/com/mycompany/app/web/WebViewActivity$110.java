package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$110 implements View.OnTouchListener {
    public final WebViewActivity activity;

    public WebViewActivity$110(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PrefZtwo.mGuideJava) {
            PrefZtwo.mGuideJava = false;
            PrefSet.putBoolean(this.activity.appContext, 16, "mGuideJava", false);
        }
        if (this.activity.topFadeFrame != null) {
            this.activity.topFadeFrame.hide();
        }
        // False leaves the touch unconsumed for the view.
        return false;
    }
}
