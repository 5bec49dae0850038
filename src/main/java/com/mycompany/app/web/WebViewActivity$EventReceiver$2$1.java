/*
 * A thread that passes the stored URL to MainUtil.updateSearch, stopping first if the activity's
 * coordinator view is gone.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$EventReceiver$2$1 extends Thread {
    public final WebViewActivity$EventReceiver$2 parent;

    public WebViewActivity$EventReceiver$2$1(WebViewActivity$EventReceiver$2 task) {
        this.parent = task;
    }

    @Override
    public final void run() {
        if(this.parent.receiver.activity.webCoord == null) {
            return;
        }
        MainUtil.updateSearch(this.parent.url);
    }
}
