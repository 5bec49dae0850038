/*
 * Image dialog that loads its page in a WebEmgLoad by overriding createLoad, starting the load
 * once the base dialog has built its views.
 */
package com.mycompany.app.web;

import android.view.ViewGroup;

/**
 * The image dialog of the sites that WebEmgLoad reads.
 */
public class WebEmgDialog extends WebImgDialog {
    public WebEmgDialog(WebViewActivity activity, String url, boolean isFile, ImgOpenListener listener) {
        super(activity, url, isFile, listener);
        startLoad();
    }

    @Override
    protected WebBmgLoad createLoad(ViewGroup container, String url) {
        return new WebEmgLoad(mActivity, container, url);
    }
}
