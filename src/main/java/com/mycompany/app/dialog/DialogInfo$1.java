/*
 * Receives MainListLoader's callbacks for the dialog's icon when no cached bitmap was found, and
 * writes only to the dialog's iconView. A null iconView means the dialog was dismissed, so each
 * callback then does nothing.
 */
package com.mycompany.app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;

class DialogInfo$1 implements MainListLoader.ListLoadListener {
    public final DialogInfo dialog;

    public DialogInfo$1(final DialogInfo dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onLoadStart(MainItem.ChildItem item, View iconView) {
        if (dialog.iconView == null) {
            return;
        } else if (this.dialog.isUrlType) {
            this.dialog.iconView.resetImage(null, true);
            this.dialog.iconView.setWebIcon(item.iconColor, item.iconRes, item.title);
        }
    }

    @Override
    public final void onLoadComplete(MainItem.ChildItem item, View iconView, Bitmap bitmap) {
        if (dialog.iconView == null) {
            return;
        }

        this.dialog.applyBitmapSize(bitmap);
        // fileType 4 bitmaps get MainApp.iconBackColor behind them, the same as in the dialog's
        // cached-bitmap path.
        if (item.fileType == 4) {
            this.dialog.iconView.setBackColor(MainApp.iconBackColor);
        }

        this.dialog.iconView.resetImage(null, true);
        this.dialog.iconView.setImageBitmap(bitmap);
    }
}
