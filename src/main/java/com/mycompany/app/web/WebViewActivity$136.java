/*
 * Dismiss listener that forwards the closing of a popup menu to the activity's
 * dismissOverflowMenu; it keeps only the activity reference.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$136 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$136(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        int i = WebViewActivity.tabIdBase;
        this.activity.dismissOverflowMenu();
    }
}
