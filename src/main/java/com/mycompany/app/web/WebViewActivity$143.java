/*
 * Handles picks from the image-source menu built in WebViewActivity$137: gallery, image picker,
 * camera capture, a typed url, or clearing mQuickBack. Picks do nothing when nestView is null. The
 * url choice opens a DialogEditText; WebViewActivity$145 handles its result and $146 handles its
 * dismissal.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

class WebViewActivity$143 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$143(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (this.activity.nestView == null) {
            return true;
        }
        switch (menuItem.getItemId()) {
            case 0:
                // Gallery and image pick both pass request code 12, the same code used by the
                // camera capture below.
                MainUtil.openGallery(this.activity, false, 12);
                return true;
            case 1:
                MainUtil.openImagePick(this.activity, 12);
                return true;
            case 2:
                // Capture starts only when needCameraPermission returns false, and the uri that
                // startCapture returns is kept in pendingUri.
                if (!MainUtil.needCameraPermission(this.activity, 30)) {
                    WebViewActivity webViewActivity = this.activity;
                    webViewActivity.pendingUri = MainUtil.startCapture(webViewActivity, false, 12);
                }
                return true;
            case 3:
                // The url dialog opens only on a live activity with no other dialog showing; any
                // old edit dialog is cleared first.
                if (!this.activity.isDestroyed) {
                    if (!this.activity.hasAnyDialog()) {
                        this.activity.dismissEditTextDialog();
                        this.activity.editTextDialog = new DialogEditText(this.activity, R.string.url, null, null, false, new WebViewActivity$145(this.activity));
                        this.activity.editTextDialog.setOnDismissListener(new WebViewActivity$146(this.activity));
                        this.activity.editTextDialog.show();
                    }
                }
                return true;
            // Id 4 and any unknown id land here. mQuickBack is cleared, saved and the quick view
            // updated only if it was set, so repeat picks write nothing.
            case 4:
            default:
                if (PrefWeb.mQuickBack) {
                    PrefWeb.mQuickBack = false;
                    PrefSet.putBoolean(this.activity.appContext, 14, "mQuickBack", PrefWeb.mQuickBack);
                    this.activity.updateQuickView(true);
                }
                return true;
        }
    }
}
