/*
 * Lets the activity clear its tab popup state once the tab popup menu is dismissed.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$134 implements PopupMenu.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$134(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		activity.dismissTabPopup();
	}
}
