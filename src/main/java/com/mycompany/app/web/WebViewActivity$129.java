/*
 * Lets the activity clean up its options menu state when the options popup menu is dismissed.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$129 implements PopupMenu.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$129(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		activity.dismissOptionsMenu();
	}
}
