/*
 * Native ad listener that sets isMenuOpen when the ad is shown or clicked. Closing the ad leaves
 * the flag as it is.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyAdNative;

class WebViewActivity$258 implements MyAdNative.AdNativeListener {
	public final WebViewActivity activity;

	public WebViewActivity$258(WebViewActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onAdShown() {
		activity.isMenuOpen = true;
	}

	@Override
	public final void onAdClicked() {
		activity.isMenuOpen = true;
	}

	@Override
	public final void onAdClosed() {
	}
}
