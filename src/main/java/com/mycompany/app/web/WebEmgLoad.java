package com.mycompany.app.web;

import android.view.ViewGroup;

/**
 * The hidden page load of the emg image dialog.
 */
public class WebEmgLoad extends WebBmgLoad {
    public WebEmgLoad(WebViewActivity activity, ViewGroup container, String path) {
        super(activity, container, path);
    }
}
