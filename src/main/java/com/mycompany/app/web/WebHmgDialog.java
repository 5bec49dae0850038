package com.mycompany.app.web;

import android.view.ViewGroup;

/**
 * The image dialog of the sites that WebHmgLoad reads.
 */
public class WebHmgDialog extends WebImgDialog {
    public WebHmgDialog(WebViewActivity activity, String url, boolean isFile) {
        super(activity, url, isFile, null);
        startLoad();
    }

    @Override
    protected WebBmgLoad createLoad(ViewGroup container, String url) {
        return new WebHmgLoad(mActivity, container, url);
    }
}
