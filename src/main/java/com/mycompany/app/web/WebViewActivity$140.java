package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * Any dismissal of the news popup hands cleanup back to the activity.
 */
class WebViewActivity$140 implements PopupMenu.OnDismissListener {
    public final WebViewActivity a;

    public WebViewActivity$140(WebViewActivity webViewActivity) {
        this.a = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        int i = WebViewActivity.tabIdBase;
        this.a.dismissMainPopup();
    }
}
