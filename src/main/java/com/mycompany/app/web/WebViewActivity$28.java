/*
 * Records the app bar's offset on each change. The swipe touch listener reads appBarOffset and
 * refuses refresh drags unless it is 0.
 */
package com.mycompany.app.web;

import com.google.android.material.appbar.AppBarLayout;

class WebViewActivity$28 implements AppBarLayout.OnOffsetChangedListener {
	public final WebViewActivity activity;

	public WebViewActivity$28(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
		activity.appBarOffset = offset;
	}
}
