package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtwo;

/**
 * Posted when a page finishes: clears the cache, updates the pause state, runs the auto login,
 * applies the video autoplay settings and asks the page for its language.
 */
class WebViewActivity$LocalWebViewClient$3 implements Runnable {
    public final WebViewActivity.LocalWebViewClient localClient;

    public WebViewActivity$LocalWebViewClient$3(WebViewActivity.LocalWebViewClient localClient) {
        this.localClient = localClient;
    }

    @Override
    public void run() {
        WebViewActivity activity = this.localClient.activity;
        WebView cacheView = activity.nestView;
        if (cacheView != null) {
            cacheView.clearCache(false);
        }
        WebViewActivity.updatePauseState(activity);
        activity.checkAutoLogin();

        // isMenuShown is set in doUpdateVisitedHistory for video pages and is consumed
        // here once. The script clicks unmute if mAutoUnmute is set and pauses the video
        // if ytAutoPlay is off; nothing runs if neither applies.
        if (activity.isMenuShown) {
            activity.isMenuShown = false;
            WebNestView videoView = activity.nestView;
            if (videoView != null) {
                StringBuilder builder = null;
                if (PrefZtwo.mAutoUnmute) {
                    builder = new StringBuilder(
                            "var el1=document.querySelector(\"button[class*='ytp-unmute']\");if(el1){el1.click();}");
                }
                if (!PrefZtwo.ytAutoPlay) {
                    if (builder == null) {
                        builder = new StringBuilder();
                    }
                    builder.append("var el2=document.querySelector(\"video\");if(el2){el2.pause();}");
                }
                if (builder != null) {
                    MainUtil.loadJavascript(videoView, builder.toString(), true);
                }
            }
        }

        // Language detection runs only in light mode, for a real URL and a host that
        // is not a video host.
        if (activity.darkMode) {
            return;
        }

        if (TextUtils.isEmpty(activity.currentUrl3)
                || "about:blank".equals(activity.currentUrl3)) {
            return;
        }

        if (TextUtils.isEmpty(activity.pageHost)
                || MainUtil.isYoutube(activity.pageHost)) {
            return;
        }
        if (activity.nestView == null) {
            return;
        }

        // For automatic TTS without a fixed language, the same host is not checked
        // twice in a row unless shouldShowTrans asks for it. In every other case
        // shouldShowTrans alone decides.
        if (PrefTts.ttsAuto
                && TextUtils.isEmpty(PrefTts.ttsLang)) {
            if (MainUtil.isSameText(activity.lastTtsText, activity.pageHost)
                    && !WebViewActivity.shouldShowTrans(activity)) {
                return;
            }
            activity.lastTtsText = activity.pageHost;
        } else if (!WebViewActivity.shouldShowTrans(activity)) {
            return;
        }

        activity.nestView.evaluateJavascript("document.documentElement.lang",
                new WebViewActivity$LocalWebViewClient$3$1(this));
    }
}
