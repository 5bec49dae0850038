package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;

class WebViewActivity$107 implements View.OnTouchListener {
    public final WebViewActivity activity;

    public WebViewActivity$107(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PrefZone.mGuideYoutube) {
            PrefZone.mGuideYoutube = false;
            PrefSet.putBoolean(this.activity.appContext, 15, "mGuideYoutube", false);
        }
        if (this.activity.fadeFrame3 != null) {
            this.activity.fadeFrame3.hide();
        }
        // Returning false lets the touch pass through to the view.
        return false;
    }
}
