package com.mycompany.app.wview;

import android.content.Context;
import android.webkit.WebView;

/**
 * Web view of the page source dialog: it shows the page's text and runs the dark style script.
 */
public class WebSrcView extends WebView {
    public WebSrcView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
