package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * Any dismissal of the image-source popup hands cleanup back to the activity.
 */
class WebViewActivity$144 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$144(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        int i = WebViewActivity.tabIdBase;
        this.activity.dismissOverflowMenu();
    }
}
