/*
 * Forwards each swipe animation callback, with its width and direction, unchanged to the
 * activity's navigatePage.
 */
package com.mycompany.app.web;

class WebViewActivity$63 implements WebNestView.WebAnimListener {
    public final WebViewActivity activity;

    public WebViewActivity$63(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnim(int width, boolean isRight) {
        this.activity.navigatePage(width, isRight);
    }
}
