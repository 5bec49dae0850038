/*
 * Bar listener that, on each bar item click, hides whichever of the three floating views exist and
 * then passes menuId and the clicked view to handleMenuItem.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyBarView;

class WebViewActivity$329 implements MyBarView.BarListener {
	public final WebViewActivity activity;

	public WebViewActivity$329(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBarItemClick(View view, int menuId, boolean isExit) {
		if (this.activity.fltView1 != null) {
			this.activity.fltView1.setShowing(false);
		}
		if (this.activity.centerFloatView != null) {
			this.activity.centerFloatView.setShowing(false);
		}
		if (this.activity.fltView3 != null) {
			this.activity.fltView3.setShowing(false);
		}
		// The floating views are hidden first, so the menu action runs with them closed.
		this.activity.handleMenuItem(menuId, view);
	}
}
