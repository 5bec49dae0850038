package com.mycompany.app.web;

import android.view.ViewGroup;

/**
 * The hidden page load of the page's image list.
 */
public class WebLoadView extends WebBmgLoad {
    public WebLoadView(WebViewActivity activity, ViewGroup container, String url) {
        super(activity, container, url);
    }
}
