package com.mycompany.app.web;

/**
 * Posted runnable that shows the bookmark state on the bars, using the captured flag.
 */
class WebViewActivity$155 implements Runnable {
    public final WebViewActivity activity;
    public final boolean val$show;

    public WebViewActivity$155(WebViewActivity webViewActivity, boolean z) {
        this.activity = webViewActivity;
        this.val$show = z;
    }

    @Override
    public final void run() {
        int i = WebViewActivity.tabIdBase;
        this.activity.updateCover(this.val$show);
    }
}
