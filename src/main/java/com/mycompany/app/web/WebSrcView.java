package com.mycompany.app.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the page source dialog (DialogViewSrc.mWebView): the source is shown as a page
 * of its own, darkened with the app like the tab's pages.
 */
public class WebSrcView extends WebView {
    public WebSrcView(Context context) {
        super(context);
    }

    public WebSrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
