package com.mycompany.app.dialog;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The image dialog over the web view that loads a EMG gallery page.
 */
public class DialogLoadEmg extends DialogLoadImg {

    public DialogLoadEmg(Activity activity, WebView webView, String url, boolean isWeb, boolean isFile,
                         LoadImgListener listener) {
        super(activity, webView, url, isWeb, isFile, listener);
    }
}
