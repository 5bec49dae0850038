/*
 * Background thread that writes a bitmap to fileName and, on success, adds a download entry when
 * the file's URI can be resolved. It reports the outcome through postWebEvent.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;

import java.io.File;

class SaveImageThread extends Thread {

	public final WebViewActivity activity;
	public final Bitmap bitmap;
	public final String fileName;
	public final File file;
	public final String title;

	/**
	 * The url argument is stored as title and becomes the title of the download entry.
	 */
	public SaveImageThread(WebViewActivity activity, Bitmap item, String name, String url) {
		this.activity = activity;
		bitmap = item;
		fileName = name;
		file = null;
		title = url;
	}

	@Override
	public void run() {
		boolean result;
		// An invalid bitmap falls through to the file branch, and with no usable file the save
		// counts as failed.
		if (MainUtil.isBitmapValid(bitmap)) {
			result = MainUtil.saveBitmap(activity.appContext, bitmap, fileName);
		} else if (file != null && file.length() > 0) {
			result = MainUtil.copyFile(activity.appContext, file.getPath(), fileName);
		} else {
			result = false;
		}
		// A failure posts a different event with no file name. The download table is written only
		// on success.
		if (result) {
			MainUri.UriItem uriItem = MainUri.getUriItem(activity.appContext, fileName,
					PrefPath.mUriDown);
			if (uriItem != null) {
				DbBookDown.insert(activity.appContext, title, activity.currentUrl3, uriItem);
			}
			activity.postWebEvent(0, 3, fileName, "image/*", 0);
		} else {
			activity.postWebEvent(0, 4, null, null, 1);
		}
	}
}
