/*
 * Saves the current page as an .mht web archive in three stages. saveWebArchive writes a temporary
 * file in the app's .page folder. A worker thread copies it to the download location. A Runnable
 * on handler2 shows the result and queues a page record in DbBookPage. The stages pass the title,
 * name, path and result through the activity fields saveTitle, saveName, savePath and saveItem,
 * and each stage clears the field it consumes.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;

import java.io.File;
import java.util.ArrayList;

class SavePageListener implements DialogDownPage.DownPageListener {

	public final WebViewActivity activity;

	public SavePageListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSavePage(String title, String name) {
		if (activity.nestView == null) {
			return;
		}
		activity.saveTitle = title;
		activity.saveName = name;
		// The URL is read now, before any asynchronous step, so the stored record points to the
		// page that was archived.
		final String pageUrl = activity.nestView.getUrl();

		String saveDir = MainUtil.getAppDir(activity.appContext, ".page");
		long time = System.currentTimeMillis();
		// The temporary file is named after the current time in milliseconds, so repeated saves
		// get separate files.
		String savePath = saveDir + "/" + time + ".mht";
		ValueCallback<String> callback = new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				// An empty value means no archive was written. The failure snackbar is shown only
				// when webCoord exists.
				if (TextUtils.isEmpty(value)) {
					if (activity.webCoord != null) {
						MainUtil.dismissProgress();
						MainUtil.showSnackbar(activity.appContext, activity.brightLayout2,
								R.string.save_fail, 0, 0, null);
					}
					return;
				}
				activity.savePath = value;
				// The copy runs off the UI thread, so the callback returns at once.
				new Thread() {
					@Override
					public void run() {
						// Reads and then clears saveName and savePath before doing any work.
						String name = activity.saveName;
						final String filePath = activity.savePath;
						activity.saveName = null;
						activity.savePath = null;
						if (TextUtils.isEmpty(filePath)) {
							return;
						}
						long fileSize = new File(filePath).length();
						MainUri.UriItem saveItem = null;
						// An empty or missing temporary file, a failed URI creation or a failed
						// copy all leave saveItem null, which the UI step reports as a failure.
						if (fileSize > 0) {
							MainUri.UriItem createItem = MainUri.createUriItem(activity.appContext,
									PrefPath.mUriDown, null, name + ".mht");
							if (createItem == null) {
								saveItem = null;
							} else if (MainUri.copyToUri(activity.appContext, filePath,
									createItem.uriPath, false, true)) {
								createItem.size = fileSize;
								saveItem = createItem;
							}
						}
						activity.saveItem = saveItem;
						// Without handler2 the result stays in saveItem, but no message or record
						// follows.
						Handler handler = activity.handler2;
						if (handler == null) {
							return;
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The UI step consumes saveTitle. If the web view is gone it stops
								// there.
								final String title = activity.saveTitle;
								activity.saveTitle = null;
								if (activity.nestView == null) {
									return;
								}
								MainUtil.dismissProgress();
								if (activity.saveItem == null) {
									MainUtil.showSnackbar(activity.appContext,
											activity.brightLayout2, R.string.save_fail, 0, 0,
											null);
									return;
								}
								MainUtil.showSnackbar(activity.appContext,
										activity.brightLayout2, R.string.save_success,
										R.string.list, 0,
										new MySnackbar.SnackbarListener() {
									@Override
									public void onClose() {
									}

									@Override
									public void onSecondClick() {
									}

									@Override
									public void onFirstClick() {
										// The list action takes saveItem and clears it, so a
										// second tap does nothing. It opens the saved file through
										// an intent carrying EXTRA_PATH, launched with request
										// code 8.
										final MainUri.UriItem item = activity.saveItem;
										activity.saveItem = null;
										if (item == null) {
											return;
										}
										Context context = activity.appContext;
										if (context == null) {
											return;
										}
										Intent mainIntent = MainUtil.createIntent(context);
										mainIntent.putExtra("EXTRA_PATH", item.uriPath);
										activity.launchRequest(mainIntent, 8);
									}
								});
								// The page record uses the title and URL captured earlier, the
								// current favicon and the saved URI item.
								Context context = activity.appContext;
								Bitmap favicon = activity.nestView.getFavicon();
								MainUri.UriItem uriItem = activity.saveItem;
								if (context != null) {
									// The shared pending list is created on first use. Items are
									// added under sLock, then runQueue is called.
									if (DbBookPage.sPendingList == null) {
										DbBookPage.sPendingList = new ArrayList<>();
									}
									synchronized (DbBookPage.sLock) {
										DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
										bookItem.type = 4;
										bookItem.context = context;
										bookItem.title = title;
										bookItem.path = pageUrl;
										bookItem.icon = favicon;
										bookItem.uriItem = uriItem;
										bookItem.extra = null;
										DbBookPage.sPendingList.add(bookItem);
									}
									DbBookPage.runQueue();
								}
							}
						});
					}
				}.start();
			}
		};
		activity.nestView.saveWebArchive(savePath, false, callback);
	}
}
