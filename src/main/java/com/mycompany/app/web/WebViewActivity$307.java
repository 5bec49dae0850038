/*
 * Click listener that flips a MyButtonCheck on each click and mirrors its state on a label:
 * disabled and grey when unchecked, enabled and normal text when checked.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$307 implements View.OnClickListener {
	public final MyButtonCheck check;
	public final TextView label;

	public WebViewActivity$307(MyButtonCheck check, TextView label) {
		this.check = check;
		this.label = label;
	}

	@Override
	public final void onClick(View view) {
		if (this.check.checked) {
			this.check.setCheck(false, true);
			this.label.setEnabled(false);
			// Each branch picks the dark color variant when MainApp.nightMode is set, e.g.
			// colorDarkDisabled rather than colorDisabled.
			this.label.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
			return;
		}
		this.check.setCheck(true, true);
		this.label.setEnabled(true);
		this.label.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : MainApp.colorText);
	}
}
