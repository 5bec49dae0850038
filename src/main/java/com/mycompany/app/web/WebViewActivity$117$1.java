/*
 * Handles the page's answer to the video scan of WebViewActivity$117: markup starts
 * WebViewActivity$117$1$1 with it, and an empty answer reruns scanVideos.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.main.MainUtil;

/**
 * The page's answer to WebViewActivity$117: the markup goes to a worker thread, or the scan is
 * tried again.
 */
class WebViewActivity$117$1 implements ValueCallback<String> {
    public final WebViewActivity$117 owner;

    public WebViewActivity$117$1(WebViewActivity$117 owner) {
        this.owner = owner;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String str) {
        WebViewActivity webViewActivity3 = this.owner.activity;
        // A late answer is dropped if the page moved on while the script ran.
        if (!MainUtil.isSameUrl(webViewActivity3.baseUrl, webViewActivity3.currentUrl3)) {
            return;
        }
        // evaluateJavascript hands back JSON, so a script returning null arrives as the text
        // "null".
        if (!TextUtils.isEmpty(str) && !str.equals("null")) {
            new WebViewActivity$117$1$1(this, str).start();
            return;
        }
        WebViewActivity webViewActivity4 = this.owner.activity;
        int i2 = webViewActivity4.otherSiteCount;
        // otherSiteCount at 0 or 1 rescans and becomes 1 or 2; at 2 no more scans start.
        if (i2 < 2) {
            webViewActivity4.otherSiteCount = i2 + 1;
            webViewActivity4.scanVideos();
        }
    }
}
