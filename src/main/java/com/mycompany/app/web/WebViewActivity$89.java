/*
 * The counterpart of the removal step: it takes the pending backNestView once, marks its script
 * flag as added and attaches a new WebAppInterface under "android".
 */
package com.mycompany.app.web;

class WebViewActivity$89 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$89(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebNestView view = this.activity.backNestView;
        this.activity.backNestView = null;
        if(view == null) {
            return;
        }
        view.setJsAdded(true);
        view.addJavascriptInterface(this.activity.new WebAppInterface(), "android");
    }
}
