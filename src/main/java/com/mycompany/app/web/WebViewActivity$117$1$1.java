/*
 * Background thread that runs WebViewActivity.loadVideoList for the captured url with the outer
 * listener's activity, keeping that work off the calling thread.
 */
package com.mycompany.app.web;

class WebViewActivity$117$1$1 extends Thread {
    public final String url;
    public final WebViewActivity$117$1 outer;

    public WebViewActivity$117$1$1(WebViewActivity$117$1 outer, String str) {
        this.outer = outer;
        this.url = str;
    }

    @Override
    public void run() {
        WebViewActivity.loadVideoList(this.outer.owner.activity, this.url, true);
    }
}
