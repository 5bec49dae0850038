/*
 * Handles a choice in the cover settings list. Id 0 closes the dialog and hides the cover. Any
 * other id lays a cover view over brightLayout2, with a scaled snapshot of the layout as its
 * background, then captures the web view and refreshes the cover from the capture callback. In
 * dark mode, or without handler2, it stops before the dialog closes.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyWebCoord;

class CoverSettingListener implements SettingListAdapter.SettingListener {

	public final WebViewActivity activity;

	public CoverSettingListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(SettingListAdapter.ViewHolder holder, int id, boolean isChecked, int value) {
		if (id == 0) {
			activity.dismissSettingDialog();
			WebViewActivity.setCoverShown(activity, false);
			return;
		}
		if (activity.darkMode) {
			MainUtil.showToast(activity.appContext, R.string.not_supported_page);
			return;
		}
		// Without handler2 the capture step cannot be posted, so the dialog stays open.
		if (activity.handler2 == null) {
			return;
		}
		activity.dismissSettingDialog();
		// An existing coverView is kept as it is, and only the capture below is redone.
		if (activity.coverView == null) {
			Bitmap capture = null;
			if (activity.brightLayout2 != null) {
				try {
					int width = activity.brightLayout2.getWidth();
					int height = activity.brightLayout2.getHeight();
					if (width != 0 && height != 0) {
						long limitBytes = MainUtil.getAvailMemory(
								activity.brightLayout2.getContext());
						if (limitBytes > 0) {
							// Caps the snapshot height by the available memory, at 4 bytes per
							// pixel times 8. For example, a width of 1080 and 104857600 bytes
							// gives 104857600 / 34560 = 3034 rows.
							int maxHeight = (int) (limitBytes / (width * 4L * 8L));
							if (height > maxHeight) {
								height = maxHeight;
							}
						}
						// The snapshot is one fifth of the size in each direction, so 1080x1920
						// becomes 216x384. A zero dimension skips the snapshot.
						int imgW = Math.round(width * 0.2F);
						int imgH = Math.round(height * 0.2F);
						if (imgW != 0 && imgH != 0) {
							Bitmap.Config actConfig = Bitmap.Config.RGB_565;
							Bitmap icon = Bitmap.createBitmap(imgW, imgH, actConfig);
							Canvas canvas = new Canvas(icon);
							canvas.scale(0.2F, 0.2F);
							activity.brightLayout2.draw(canvas);
							canvas.drawColor(MainApp.bgColor);
							capture = icon;
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.coverView = new MyCoverView(activity.appContext,
					MainApp.DARK_TEXT, MainApp.coverMid, MainApp.coverEnd);
			// If the snapshot failed or was skipped, the cover falls back to a plain bgColor
			// background.
			if (MainUtil.isBitmapValid(capture)) {
				activity.coverView.setBackground(new BitmapDrawable(
						activity.getResources(), capture));
			} else {
				activity.coverView.setBackgroundColor(MainApp.bgColor);
			}
			// Swallows clicks so they do not reach the views below the cover
			activity.coverView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			activity.brightLayout2.addView(activity.coverView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		activity.handler2.post(new Runnable() {
			@Override
			public void run() {
				if (activity.nestView == null) {
					return;
				}
				// The scroll position is recorded before the capture starts. refreshCoverView runs
				// only once the capture reports back.
				activity.savedScrollY = activity.nestView.getScrollY();
				activity.webCoord.capture(activity.nestView, new MyWebCoord.MyCaptureListener() {
					@Override
					public void onCapture() {
						WebViewActivity.refreshCoverView(activity);
					}
				});
			}
		});
	}
}
