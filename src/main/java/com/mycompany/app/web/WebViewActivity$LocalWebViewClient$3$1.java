package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.pref.PrefTts;

/**
 * The finished page's language from WebViewActivity$LocalWebViewClient$3; a worker thread takes
 * it over.
 */
class WebViewActivity$LocalWebViewClient$3$1 implements ValueCallback<String> {
    public final WebViewActivity$LocalWebViewClient$3 parent;

    public WebViewActivity$LocalWebViewClient$3$1(WebViewActivity$LocalWebViewClient$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onReceiveValue(String value) {
        WebViewActivity activity = this.parent.localClient.activity;
        // An empty language result only matters for automatic TTS
        // without a fixed language. It then drops the pending text and
        // flags a speech refresh.
        if (TextUtils.isEmpty(value)) {
            if (!PrefTts.ttsAuto
                    || !TextUtils.isEmpty(PrefTts.ttsLang)) {
                return;
            }
            if (TextUtils.isEmpty(activity.pendingText)) {
                return;
            }
            activity.pendingText = null;
            activity.isSpeechRefresh = true;
            return;
        }
        // The raw value is stored here and taken over by the thread.
        activity.jsTextResult = value;
        new WebViewActivity$LocalWebViewClient$3$1$1(this).start();
    }
}
