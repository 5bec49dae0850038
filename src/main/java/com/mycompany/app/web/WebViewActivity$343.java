/*
 * Copies a saved page archive into the app's .page folder under a name built from the current time
 * in millis and val$time. For example, a val$time of 42 gives a name like <millis>_42.mht. It then
 * posts WebViewActivity$343$1 to handler2 to load the result.
 */
package com.mycompany.app.web;

import android.os.Handler;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$343 extends Thread {
    public final WebViewActivity this$0;
    public final long val$time;
    public final String val$url;
    public final String val$title;

    public WebViewActivity$343(WebViewActivity webViewActivity, long l, String string2, String string3) {
        this.this$0 = webViewActivity;
        this.val$time = l;
        this.val$url = string2;
        this.val$title = string3;
    }

    @Override
    public final void run() {
        if (this$0.appContext == null) {
            return;
        }
        String path = MainUtil.getAppDir(this$0.appContext, ".page") + "/" + System.currentTimeMillis() + "_" + this.val$time + ".mht";
        String fileUrl = MainUri.copyToUri(this$0.appContext, this.val$url, path, true, false) ? "file://" + path : "file://" + this.val$url;
        Handler handler = this$0.handler2;
        // With no handler the result is dropped and nothing loads.
        if (handler == null) {
            return;
        }
        handler.post(new WebViewActivity$343$1(this, fileUrl));
    }
}
