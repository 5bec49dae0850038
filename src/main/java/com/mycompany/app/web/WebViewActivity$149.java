/*
 * Acts on a pick from the bookmark list dialog according to its kind code i. Kind 3 loads the url
 * in the web frame, kind 4 opens it in a new tab, and other kinds follow the linkFlags preference.
 * Long selects are ignored.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$149 implements DialogWebBookList.BookListListener {
    public final WebViewActivity activity;

    public WebViewActivity$149(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onSelect(String str, int i) {
        // Kind 3 always uses the web frame, whatever linkFlags holds.
        if (i == 3) {
            int i2 = WebViewActivity.tabIdBase;
            this.activity.loadWebFrame(null, str, true, false);
            this.activity.dismissBookListDialog();
        } else if (i == 4) {
            int i3 = WebViewActivity.tabIdBase;
            // Kind 4 leaves the list open, while every other kind closes it after loading.
            this.activity.addTab(str);
        } else {
            // Other kinds check bit 16 of linkFlags. When set, the url loads in the frame,
            // otherwise through loadUrl2. The list closes either way.
            if ((PrefZtwo.linkFlags & 16) == 16) {
                int i4 = WebViewActivity.tabIdBase;
                this.activity.loadWebFrame(null, str, true, false);
            } else {
                int i5 = WebViewActivity.tabIdBase;
                this.activity.loadUrl2(str, null);
            }
            this.activity.dismissBookListDialog();
        }
    }

    @Override
    public final void onLongSelect(String str) {
    }
}
