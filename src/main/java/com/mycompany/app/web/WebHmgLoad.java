package com.mycompany.app.web;

import android.view.ViewGroup;

/**
 * The hidden page load of the hmg image dialog.
 */
public class WebHmgLoad extends WebBmgLoad {
    public WebHmgLoad(WebViewActivity activity, ViewGroup container, String path) {
        super(activity, container, path);
    }
}
