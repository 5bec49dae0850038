package com.mycompany.app.web;

/**
 * Posted to the page view: shows the page's bookmark state on the bars.
 */
class BookmarkIcon implements Runnable {
    public final WebViewActivity activity;
    public final boolean isEnabled;

    public BookmarkIcon(WebViewActivity activity, boolean isEnabled) {
        this.activity = activity;
        this.isEnabled = isEnabled;
    }

    @Override
    public final void run() {
        this.activity.updateBookmarkState(this.isEnabled);
    }
}
