package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;

class WebViewActivity$101 implements View.OnTouchListener {
    public final WebViewActivity activity;

    public WebViewActivity$101(WebViewActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PrefZtri.mGuideQuick) {
            PrefZtri.mGuideQuick = false;
            // The write happens only while the flag is still true, so later touches skip it.
            PrefSet.putBoolean(this.activity.appContext, 17, "mGuideQuick", false);
        }
        if (this.activity.fadeFrame != null) {
            this.activity.fadeFrame.hide();
        }
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
