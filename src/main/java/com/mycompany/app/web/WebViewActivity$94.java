/*
 * A Runnable that injects the page script into the activity's nest view for currentUrl3, skipping
 * the step when there is no nest view.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$94 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$94(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.nestView == null) {
            return;
        }
        MainUtil.injectScript(this.activity.nestView, this.activity.currentUrl3);
    }
}
