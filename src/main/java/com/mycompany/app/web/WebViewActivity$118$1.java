package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.main.MainUtil;

/**
 * The page's answer to WebViewActivity$118: the markup goes to a worker thread, or the check is
 * tried again, at most twice.
 */
class WebViewActivity$118$1 implements ValueCallback<String> {
    public final WebViewActivity$118 owner;

    public WebViewActivity$118$1(WebViewActivity$118 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(String value) {
        WebViewActivity activity = this.owner.activity;
        if (!MainUtil.isSameUrl(activity.instagramUrl, activity.currentUrl3)) {
            return;
        }
        if (!TextUtils.isEmpty(value) && !value.equals("null")) {
            // A match stops further retries and resets the counter for the next page.
            activity.instagramUrl = null;
            activity.pornCount = 0;
            new WebViewActivity$118$1$1(this, value).start();
            return;
        }
        // null or "null"
        if (activity.pornCount < 2) {
            activity.pornCount++;
            activity.detectVideo();
        }
    }
}
