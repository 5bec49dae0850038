/*
 * When the print-page dialog reports a new path, loads it through loadWebFrame with a null first
 * argument, true, and the PrefTts.tabBackground setting.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.pref.PrefTts;

class WebViewActivity$300 implements DialogPrintPage.PathChangeListener {
	public final WebViewActivity activity;

	public WebViewActivity$300(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPathChanged(String path) {
		this.activity.loadWebFrame(null, path, true, PrefTts.tabBackground);
	}
}
