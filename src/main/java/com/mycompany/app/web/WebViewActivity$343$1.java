/*
 * Posted by WebViewActivity$343 once the archive copy is done. It records the title and file url
 * on the current nest view, then loads that url. Nothing happens if nestView is null by the time
 * it runs.
 */
package com.mycompany.app.web;

class WebViewActivity$343$1 implements Runnable {
    public final WebViewActivity$343 this$1;
    public final String val$fileUrl;

    public WebViewActivity$343$1(WebViewActivity$343 outer, String s) {
        this$1 = outer;
        this.val$fileUrl = s;
    }

    @Override
    public final void run() {
        WebViewActivity$343 outer = this$1;
        WebViewActivity webViewActivity = outer.this$0;
        WebNestView nestView = webViewActivity.nestView;
        if (nestView == null) {
            return;
        }
        String title = outer.val$title;
        String fileUrl = this.val$fileUrl;
        // archiveTitle and archiveUrl are set before loadUrl2, so they are already in place when
        // the load starts.
        nestView.archiveTitle = title;
        nestView.archiveUrl = fileUrl;
        webViewActivity.loadUrl2(fileUrl, null);
    }
}
