package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;

class WebViewActivity$104 implements View.OnTouchListener {
    public final WebViewActivity activity;

    public WebViewActivity$104(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PrefZtri.tabGuide) {
            PrefZtri.tabGuide = false;
            // The saved key is mGuideTab, not the field's own name tabGuide.
            PrefSet.putBoolean(this.activity.appContext, 17, "mGuideTab", false);
        }
        if (this.activity.fadeFrame2 != null) {
            this.activity.fadeFrame2.hide();
        }
        // False keeps the touch unconsumed so normal handling goes on.
        return false;
    }
}
