package com.mycompany.app.dialog;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The image dialog over the web view that loads a HMG gallery page.
 */
public class DialogLoadHmg extends DialogLoadImg {

    public DialogLoadHmg(Activity activity, WebView webView, String url, boolean isWeb, boolean isFile,
                         LoadImgListener listener) {
        super(activity, webView, url, isWeb, isFile, listener);
    }
}
