package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$54$1 extends Thread {
    public final WebViewActivity$54 this$1;
    public final String val$nowUrl;
    public final String val$title;

    public WebViewActivity$54$1(WebViewActivity$54 outer, String s, String title) {
        this$1 = outer;
        this.val$nowUrl = s;
        this.val$title = title;
    }

    /**
     * Runs off the UI thread, with the title that the page's client read on the UI thread. It
     * archives with flag false, records the recent url, then saves history unless auto-save is
     * off (a tab opened by URL skips nothing).
     */
    @Override
    public final void run() {
        MainUtil.saveArchive(this$1.activity.appContext, this$1.nestView, this.val$nowUrl, this.val$title, false);
        MainUtil.addRecentUrl(this$1.nestView, this.val$nowUrl);
        if (PrefWeb.autoSaveEnabled) {
            this$1.nestView.saveHistory(this.val$nowUrl, this.val$title, false);
        }
    }
}
