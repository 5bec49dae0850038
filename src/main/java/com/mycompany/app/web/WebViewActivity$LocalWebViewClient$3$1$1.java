/*
 * A thread that consumes the activity's jsTextResult and clears it so it is handled once. While
 * TTS is on with no voice set, it stores changed cleaned text as pending speech. The title is
 * applied only when the text is non-empty, the translation check passes on the TTS path, and the
 * text does not start with the device language code. The last title, or the default title when
 * none is set, is then applied to the nest view.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;

import java.util.Locale;

class WebViewActivity$LocalWebViewClient$3$1$1 extends Thread {
    public final WebViewActivity$LocalWebViewClient$3$1 task;

    public WebViewActivity$LocalWebViewClient$3$1$1(WebViewActivity$LocalWebViewClient$3$1 parentTask) {
        this.task = parentTask;
    }

    @Override
    public final void run() {
        String value = this.task.parent.localClient.activity.jsTextResult;
        this.task.parent.localClient.activity.jsTextResult = null;
        if(PrefTts.ttsEnabled && TextUtils.isEmpty(PrefTts.voice)) {
            String pageText = MainUtil.cleanText(value);
            // The pending text and refresh flag change only when the cleaned text differs, so
            // repeated identical text does not trigger a speech refresh.
            if(!MainUtil.isSameText(this.task.parent.localClient.activity.pendingText, pageText)) {
                this.task.parent.localClient.activity.pendingText = pageText;
                this.task.parent.localClient.activity.isSpeechRefresh = true;
            }
            if(!TextUtils.isEmpty(value) && WebViewActivity.shouldShowTrans(this.task.parent.localClient.activity)) {
            } else {
                return;
            }
        } else if(TextUtils.isEmpty(value)) {
            return;
        }
        Locale locale = Locale.getDefault();
        if(locale == null) {
            return;
        }
        String lang = locale.getLanguage();
        if(TextUtils.isEmpty(lang)) {
            return;
        }
        // A leading quote is skipped before comparing. Example: with language "en", the value
        // "\"en-US\"" matches at offset 1 and stops here, while "\"fr\"" continues.
        if(value.startsWith("\"")) {
            if(value.startsWith(lang, 1)) {
                return;
            }
        } else if(value.startsWith(lang)) {
            return;
        }
        // An empty last title is filled from the default title; if that is empty too, nothing is
        // applied.
        if(TextUtils.isEmpty(this.task.parent.localClient.activity.lastTitle)) {
            this.task.parent.localClient.activity.lastTitle = MainUtil.getDefaultTitle();
            if(TextUtils.isEmpty(this.task.parent.localClient.activity.lastTitle)) {
                return;
            }
        }
        MainUtil.applyTitle(this.task.parent.localClient.activity.nestView, this.task.parent.localClient.activity.lastTitle, true);
    }
}
