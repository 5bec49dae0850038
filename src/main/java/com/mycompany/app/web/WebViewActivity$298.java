/*
 * When the privacy dialog reports deleted tabs, closes every tab in the activity through
 * closeAllTabs with false.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetPrivacy;

class WebViewActivity$298 implements DialogSetPrivacy.TabDeletedListener {
	public final WebViewActivity activity;

	public WebViewActivity$298(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDeleted() {
		this.activity.closeAllTabs(false);
	}
}
