/*
 * Popup menu dismiss listener that forwards each dismissal to the activity's dismissContextPopup.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class PassMenuDismissListener implements PopupMenu.OnDismissListener {
    private final WebViewActivity activity;
    public PassMenuDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(PopupMenu menu) {
        activity.dismissContextPopup();
    }
}
