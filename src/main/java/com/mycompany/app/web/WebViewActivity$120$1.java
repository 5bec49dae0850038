package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.main.MainUtil;

/**
 * The page's answer to WebViewActivity$120: the markup goes to a worker thread, or the check is
 * tried again, at most twice.
 */
class WebViewActivity$120$1 implements ValueCallback<String> {
    public final WebViewActivity$120 owner;

    public WebViewActivity$120$1(WebViewActivity$120 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(String value) {
        WebViewActivity activity = this.owner.activity;
        if (!MainUtil.isSameUrl(activity.formUrl, activity.currentUrl3)) {
            return;
        }
        if (!TextUtils.isEmpty(value) && !value.equals("null")) {
            // A match stops further retries and resets the counter for the next page.
            activity.formUrl = null;
            activity.formCount = 0;
            new WebViewActivity$120$1$1(this, value).start();
            return;
        }
        // null or "null"
        if (activity.formCount < 2) {
            activity.formCount++;
            activity.checkInitialsScript();
        }
    }
}
