/*
 * Gives the grid dialog the activity's castSession. It is read on each call, so the result follows
 * sessions that start or end later, and it may be null.
 */
package com.mycompany.app.web;

import com.google.android.gms.cast.framework.CastSession;

class WebViewActivity$273 implements WebGridDialog.WebImgListener {
	public final WebViewActivity activity;

	public WebViewActivity$273(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final CastSession getCastSession() {
		return activity.castSession;
	}
}
