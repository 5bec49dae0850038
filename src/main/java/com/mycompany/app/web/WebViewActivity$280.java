/*
 * Dismiss listener that hides the scroll navigation and clears isRefreshing, the flag the preview
 * listener checks in onDownUrl.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$280 implements DialogInterface.OnDismissListener {
	public final WebViewActivity activity;

	public WebViewActivity$280(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.hideScrollNavi();
		activity.isRefreshing = false;
	}
}
