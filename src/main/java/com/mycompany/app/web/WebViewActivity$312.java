/*
 * Click listener that calls activateCoverView on the activity for each click, whichever view was
 * clicked.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$312 implements View.OnClickListener {
	public final WebViewActivity activity;

	public WebViewActivity$312(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.activateCoverView();
	}
}
