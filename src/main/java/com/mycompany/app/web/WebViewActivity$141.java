/*
 * Receives the text typed in the news search dialog, stores it as the search term with topic 9,
 * and reloads news; cancel does nothing.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$141 implements DialogEditText.EditTextListener {
    public final WebViewActivity activity;

    public WebViewActivity$141(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResult(String str) {
        int i = WebViewActivity.tabIdBase;
        // dismissNewsSearch runs first, even when newsView is gone.
        this.activity.dismissNewsSearch();
        if (this.activity.newsView != null) {
            // Values change only when the topic or the term differs; here only mNewsSearch is
            // written to storage, while mNewsTopic changes in memory.
            if (PrefZtwo.mNewsTopic != 9 || !MainUtil.isSameText(PrefZtwo.mNewsSearch, str)) {
                PrefZtwo.mNewsTopic = 9;
                PrefZtwo.mNewsSearch = str;
                PrefSet.putString(this.activity.appContext, 16, "mNewsSearch", PrefZtwo.mNewsSearch);
            }
            this.activity.newsView.setLoad(true);
            this.activity.nestView.reloadNews();
        }
    }
}
