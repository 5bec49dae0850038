/*
 * A thread that releases the activity's PayHelper and clears the field; it does nothing when no
 * helper is set.
 */
package com.mycompany.app.web;

import com.mycompany.app.help.PayHelper;

class WebViewActivity$9 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$9(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PayHelper helper = this.activity.payHelper;
        if(helper != null) {
            helper.release();
            this.activity.payHelper = null;
        }
    }
}
