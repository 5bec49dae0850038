/*
 * A Runnable that starts a worker thread to update search with its URL, so the update runs off the
 * posting thread. The coordinator view is checked here and again in the thread.
 */
package com.mycompany.app.web;

class WebViewActivity$EventReceiver$2 implements Runnable {
    public final WebViewActivity.EventReceiver receiver;
    public final String url;

    public WebViewActivity$EventReceiver$2(WebViewActivity.EventReceiver receiver, String str) {
        this.receiver = receiver;
        this.url = str;
    }

    @Override
    public final void run() {
        if(this.receiver.activity.webCoord == null) {
            return;
        }
        new WebViewActivity$EventReceiver$2$1(this).start();
    }
}
