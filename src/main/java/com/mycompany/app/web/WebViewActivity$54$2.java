/*
 * Stores a visited page off the calling thread. It archives it with flag true, adds the url to the
 * recent list, and saves history only when PrefWeb.autoSaveEnabled is set. It matches
 * WebViewActivity$54$1 except that saveArchive gets true.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$54$2 extends Thread {
    public final WebViewActivity$54 this$1;
    public final String val$nowUrl;
    public final String val$title;

    public WebViewActivity$54$2(WebViewActivity$54 outer, String s, String title) {
        this$1 = outer;
        this.val$nowUrl = s;
        this.val$title = title;
    }

    @Override
    public final void run() {
        MainUtil.saveArchive(this$1.activity.appContext, this$1.nestView, this.val$nowUrl, this.val$title, true);
        MainUtil.addRecentUrl(this$1.nestView, this.val$nowUrl);
        if (PrefWeb.autoSaveEnabled) {
            this$1.nestView.saveHistory(this.val$nowUrl, this.val$title, false);
        }
    }
}
