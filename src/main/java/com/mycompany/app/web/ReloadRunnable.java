package com.mycompany.app.web;

/**
 * Runs after a page refresh, once its document has had time to build: the site scripts and the
 * page's video and form checks start again for the page now shown.
 */
class ReloadRunnable implements Runnable {
    public final WebViewActivity activity;

    public ReloadRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebViewActivity.checkSiteScript(this.activity);
    }
}
