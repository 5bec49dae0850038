package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the setting dialog however it is dismissed.
 */
class SettingDismissListener implements DialogInterface.OnDismissListener {

	public final WebViewActivity activity;

	public SettingDismissListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		activity.dismissSettingDialog();
	}
}
