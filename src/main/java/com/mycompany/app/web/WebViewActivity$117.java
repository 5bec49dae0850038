package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

import helper.PrefixUtil;

/**
 * Posted by scanVideos: asks the page for the markup around its first video.
 */
class WebViewActivity$117 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$117(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebViewActivity webViewActivity = this.activity;
        if (!MainUtil.isSameUrl(webViewActivity.baseUrl, webViewActivity.currentUrl3)) {
            return;
        }
        // Returns the markup around the first video; the load listener is attached only once.
        StringBuilder script = PrefixUtil.newBuilder("(function(){var ele=document.querySelector(\"video\");if(ele){");
        WebViewActivity webViewActivity2 = this.activity;
        // hasVideo is set on the first scan, whether or not a video exists. The listener
        // is marked on the video element, so later scans, including the retries below,
        // attach it once the video appears and never attach a second one.
        if (!webViewActivity2.hasVideo) {
            webViewActivity2.hasVideo = true;
        }
        script.append("if(!ele.__onVideoLoaded){ele.__onVideoLoaded=true;ele.addEventListener(\"loadeddata\",function(evt){var ele=evt.target||evt.srcElement;if(ele){var par=ele.parentNode;if(par){android.onVideoLoaded(par.innerHTML);}}});}");
        script.append("return ele.parentNode.innerHTML;}else{return null;}})();");
        WebNestView webNestView2 = this.activity.nestView;
        if (webNestView2 == null) {
            return;
        }
        webNestView2.evaluateJavascript(script.toString(), new WebViewActivity$117$1(this));
    }
}
