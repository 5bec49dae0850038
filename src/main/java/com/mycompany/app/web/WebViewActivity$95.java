/*
 * A Runnable that re-applies the activity's current webTheme and themeColor to the tabs through
 * changeTab.
 */
package com.mycompany.app.web;

class WebViewActivity$95 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$95(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.changeTab(this.activity.webTheme, this.activity.themeColor);
    }
}
