package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.WebView;

class WebViewActivity$87 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$87(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebView view = this.activity.plainWebView;
        String url = this.activity.plainWebUrl;
        // Clearing before the null check means each pending pair is handled once.
        this.activity.plainWebView = null;
        this.activity.plainWebUrl = null;
        if(view == null) {
            return;
        }
        if(TextUtils.isEmpty(url) || !url.startsWith("http://")) {
            view.addJavascriptInterface(this.activity.new WebAppInterface(), "android");
        } else {
            view.removeJavascriptInterface("android");
        }
    }
}
