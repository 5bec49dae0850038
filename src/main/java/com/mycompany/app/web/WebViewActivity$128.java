/*
 * Forwards each options popup menu click to the activity's shared menu action by item id, always
 * reporting the click as handled.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

class WebViewActivity$128 implements PopupMenu.OnMenuItemClickListener {
	public final WebViewActivity activity;

	public WebViewActivity$128(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		WebViewActivity.performMenuAction(activity, item.getItemId());
		return true;
	}
}
