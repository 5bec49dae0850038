/*
 * Click handler for the fade layout. If mSplash is on, it turns it off and saves it, then
 * dismisses the fade with dismissFade(true, false). Nothing happens when fadeLayout is null.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;

class WebViewActivity$17 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$17(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.fadeLayout != null) {
            if (PrefSync.mSplash) {
                PrefSync.mSplash = false;
                PrefSet.putBoolean(this.activity.appContext, 11, "mSplash", PrefSync.mSplash);
            }
            this.activity.fadeLayout.dismissFade(true, false);
        }
    }
}
