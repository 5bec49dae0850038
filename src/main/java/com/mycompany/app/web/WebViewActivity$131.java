/*
 * Fills the address field with a prefix chosen from a popup menu.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

class WebViewActivity$131 implements PopupMenu.OnMenuItemClickListener {
	public final WebViewActivity activity;

	public WebViewActivity$131(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (activity.editAuto == null) {
			return true;
		}
		int itemId = item.getItemId();
		if (itemId == 0) {
			activity.editAuto.setAutoText("http://");
			activity.editAuto.setSelection(7);
		} else if (itemId == 1) {
			activity.editAuto.setAutoText("https://");
			activity.editAuto.setSelection(8);
		} else {
			activity.editAuto.setAutoText("www.");
			activity.editAuto.setSelection(4);
		}
		return true;
	}
}
