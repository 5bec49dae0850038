package com.mycompany.app.web;

import android.webkit.WebView;

import com.mycompany.app.main.MainUtil;

/**
 * Posted by checkMobileContainer 1.5 s after the call: asks the page for the markup of its mobile
 * video container.
 */
class WebViewActivity$119 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$119(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stops if the page has changed since the check was scheduled. The same check is
        // repeated in the callback because the script result arrives asynchronously.
        if (!MainUtil.isSameUrl(this.activity.mobileCheckUrl, this.activity.currentUrl3)) {
            return;
        }
        WebView webView = this.activity.nestView;
        if (webView == null) {
            return;
        }
        // evaluateJavascript hands back a JSON-encoded result, so a script that returns
        // null arrives as the string "null" rather than a Java null.
        webView.evaluateJavascript("(function(){var ele=document.querySelector(\"div[id='mobileContainer']\");if(ele){return ele.innerHTML;}else{return null;}})();",
                new WebViewActivity$119$1(this));
    }
}
