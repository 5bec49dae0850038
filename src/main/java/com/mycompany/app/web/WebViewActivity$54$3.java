/*
 * Runs four steps in order: pauses the nest view, clears its cache with flag false, turns off
 * external mode on the frame, then hides the frame (visibility 8 is View.GONE).
 */
package com.mycompany.app.web;

class WebViewActivity$54$3 implements Runnable {
    public final WebViewActivity$54 this$1;

    public WebViewActivity$54$3(WebViewActivity$54 outer) {
        this$1 = outer;
    }

    @Override
    public final void run() {
        this$1.nestView.onPause();
        this$1.nestView.clearCache(false);
        this$1.frame.setExternal(false);
        this$1.frame.setVisibility(8);
    }
}
