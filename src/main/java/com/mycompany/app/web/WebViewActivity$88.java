/*
 * Takes the pending backNestView once by clearing the field, marks its script flag as not added
 * and removes the "android" JavaScript interface.
 */
package com.mycompany.app.web;

class WebViewActivity$88 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$88(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebNestView view = this.activity.backNestView;
        this.activity.backNestView = null;
        if(view == null) {
            return;
        }
        view.setJsAdded(false);
        view.removeJavascriptInterface("android");
    }
}
