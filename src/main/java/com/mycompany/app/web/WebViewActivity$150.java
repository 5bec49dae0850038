/*
 * Supplies the bookmark list dialog with the current page's url, favicon and title, read from the
 * activity at each call.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookList;

class WebViewActivity$150 implements DialogWebBookList.BookInfoListener {
    public final WebViewActivity activity;

    public WebViewActivity$150(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final String getUrl() {
        int i = WebViewActivity.tabIdBase;
        return this.activity.getCurrentUrl(true);
    }

    @Override
    public final Bitmap getIcon() {
        // Returns null when no nestView exists, so callers get no icon.
        WebNestView view = this.activity.nestView;
        return view == null ? null : view.getFavicon();
    }

    @Override
    public final String getTitle() {
        // The title comes from getTabTitle, using nestView and currentUrl3 as they are at call
        // time.
        return this.activity.getTabTitle(this.activity.nestView, this.activity.currentUrl3);
    }
}
