package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * Any dismissal of the image-source popup clears popupMenu, which holds it, so that the popup
 * (and the address edit's engine menu) can open again.
 */
class WebViewActivity$144 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$144(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        int i = WebViewActivity.tabIdBase;
        this.activity.popupMenu = null;
    }
}
