/*
 * When the web bundle reports ready, posts openMainActivity through webCoord so it runs on the UI
 * thread. Nothing is done when webCoord is null.
 */
package com.mycompany.app.web;

class WebBundleCallback implements WebNestView.WebBundleListener {
    private final WebViewActivity activity;
    public WebBundleCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        if (activity.webCoord == null) return;
        activity.webCoord.post(new Runnable() {
            @Override
            public void run() { activity.openMainActivity(); }
        });
    }
}
