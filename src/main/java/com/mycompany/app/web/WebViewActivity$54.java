/*
 * A WebViewClient for one nested web frame. Each page and navigation callback first re-attaches
 * the WebView and URL to the activity through attachWebView. Page start and finish also refresh
 * the shared web state and start a helper thread that captures the URL and the current title.
 * Resource requests are answered from a local response when one exists; otherwise an ad-cleaning
 * interceptor may answer them. The constructor fixes the frame, the hosts and the desktop flag,
 * and every callback reads them.
 */
package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;

class WebViewActivity$54 extends WebViewClient {
    public final WebViewActivity activity;
    public final int index;
    public final WebNestView nestView;
    public final String baseHost;
    public final boolean desktop;
    public final WebNestFrame frame;
    public final String host;

    public WebViewActivity$54(WebViewActivity activity, int i, WebNestView webNestView, String baseHost,
                       boolean desktop, WebNestFrame frame, String host) {
        this.activity = activity;
        this.index = i;
        this.nestView = webNestView;
        this.baseHost = baseHost;
        this.desktop = desktop;
        this.frame = frame;
        this.host = host;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        WebViewActivity.attachWebView(this.activity, view, url);
        MainUtil.updateWebState();
        // The title is read now, on the calling thread, and passed in, so the thread does not need
        // to read the view.
        new WebViewActivity$54$2(this, url, this.nestView.getTitle()).start();
        if(PrefWeb.pageEvents) {
            // The last argument tells the two events apart: true here for a finished page, false
            // in onPageStarted.
            this.nestView.setPageState(url, this.baseHost, true);
        }
        View webCoord = this.activity.webCoord;
        // With no coordinator view there is nothing to post to, so the nest view is paused and the
        // frame is hidden and marked not external.
        if(webCoord == null) {
            this.nestView.onPause();
            this.frame.setExternal(false);
            this.frame.setVisibility(View.GONE);
            return;
        }
        // The follow-up step runs later through the coordinator view's message queue, not inline
        // in this callback.
        webCoord.post(new WebViewActivity$54$3(this));
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewActivity.attachWebView(this.activity, view, url);
        MainUtil.updateWebState();
        new WebViewActivity$54$1(this, url, this.nestView.getTitle()).start();
        if(PrefWeb.pageEvents) {
            this.nestView.setPageState(url, this.baseHost, false);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A missing request or URL falls through to the default behaviour, so neither the local
        // lookup nor ad filtering runs.
        if(request == null || request.getUrl() == null) {
            return super.shouldInterceptRequest(view, request);
        }
        String url = request.getUrl().toString();
        WebViewActivity.attachWebView(this.activity, view, url);
        // A local response wins over ad filtering; a null lookup result lets filtering run next.
        if(PrefZone.sZoneEnabled) {
            WebResourceResponse localRes = MainUtil.getLocalResponse(this.activity.appContext, url);
            if(localRes != null) {
                return localRes;
            }
        }
        // Filtering applies only to non-desktop frames while ad blocking is on and the host pair
        // is not allowed. A null result from WebClean means the request loads normally.
        if(!this.desktop && PrefWeb.adsBlock && !DataBookAds.getInstance().isAllowed(this.host, this.baseHost)) {
            WebResourceResponse res = WebClean.interceptRequest(request, this.host, this.baseHost, url);
            if(res != null) {
                return res;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    @TargetApi(24)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if(request == null || request.getUrl() == null) {
            return false;
        }
        String url = request.getUrl().toString();
        WebViewActivity.attachWebView(this.activity, view, url);
        MainUtil.updateWebState();
        // This newer overload only updates state; returning false lets the WebView load the URL
        // itself.
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(TextUtils.isEmpty(url)) {
            // An empty URL is consumed by returning true, so the navigation is dropped and nothing
            // loads.
            return true;
        }
        WebViewActivity.attachWebView(this.activity, view, url);
        MainUtil.updateWebState();
        // The older overload loads the URL into the nest view itself and returns true, so the
        // WebView does not load it a second time.
        this.nestView.loadUrl(url);
        return true;
    }
}
