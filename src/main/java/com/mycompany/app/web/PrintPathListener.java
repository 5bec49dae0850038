/*
 * Prints the current page once the print dialog supplies a job name. An empty name shows a prompt
 * and keeps the dialog open. Otherwise the dialog closes and the web view's print adapter, created
 * under that name, is passed to the system PrintManager. The returned job is stored in printJob.
 */
package com.mycompany.app.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class PrintPathListener implements DialogPrintPage.PathChangeListener {

	public final WebViewActivity activity;

	public PrintPathListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPathChanged(String path) {
		if (TextUtils.isEmpty(path)) {
			MainUtil.showToast(activity.appContext, R.string.input_name);
			return;
		}
		activity.dismissPrintDialog();
		// With no base context or web view there is nothing to print, and the dialog is already
		// closed.
		if (activity.baseContext == null || activity.nestView == null) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			MainUtil.showToast(activity.appContext, R.string.input_name);
			return;
		}
		try {
			PrintManager printManager =
					(PrintManager)activity.baseContext.getSystemService(Context.PRINT_SERVICE);
			PrintDocumentAdapter printAdapter = activity.nestView.createPrintDocumentAdapter(path);
			activity.printJob = printManager.print(path, printAdapter,
					new PrintAttributes.Builder().build());
		} catch (ActivityNotFoundException e) {
			activity.printJob = null;
			MainUtil.showToast(activity.appContext, R.string.apps_none);
		} catch (Exception e) {
			activity.printJob = null;
			MainUtil.showToast(activity.appContext, R.string.not_supported);
		}
	}
}
