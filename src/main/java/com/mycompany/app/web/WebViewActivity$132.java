/*
 * Lets the activity clear its context menu state once the context popup menu is dismissed.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$132 implements PopupMenu.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$132(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		activity.dismissContextMenu();
	}
}
