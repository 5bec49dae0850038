package com.mycompany.app.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page in a hidden web view in the container, so the image dialogs read its images
 * without touching the tab's page.
 */
public class WebBmgLoad {
    public WebView webView;
    private ViewGroup container;

    public WebBmgLoad(WebViewActivity activity, ViewGroup container, String path) {
        this.container = container;
        webView = new WebView(activity);
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (container != null) {
            container.addView(webView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.loadUrl(path);
    }

    // Takes the hidden view out of the container.
    public void dismiss() {
        if (webView != null && container != null) {
            container.removeView(webView);
        }
        container = null;
    }

    public void release() {
        dismiss();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
