package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$308 implements View.OnClickListener {
	public final WebViewActivity activity;
	public final MyButtonCheck check;

	public WebViewActivity$308(WebViewActivity activity, MyButtonCheck check) {
		this.activity = activity;
		this.check = check;
	}

	@Override
	public final void onClick(final View view) {
		// Only a checked box clears guideFail, in memory and in stored preferences; the sheet
		// closes regardless.
		if (this.check.checked) {
			PrefZtwo.guideFail = false;
			PrefSet.putBoolean(this.activity.appContext, 16, "mGuideFail", false);
		}
		this.activity.dismissEditSheet();
	}
}
