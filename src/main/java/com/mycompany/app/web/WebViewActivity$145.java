/*
 * Takes the url typed into the edit dialog and starts MainImageWallpaper through launchRequest,
 * with the url as EXTRA_PATH and EXTRA_SHORT set to true; cancel does nothing.
 */
package com.mycompany.app.web;

import android.content.Intent;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.image.MainImageWallpaper;

class WebViewActivity$145 implements DialogEditText.EditTextListener {
    public final WebViewActivity activity;

    public WebViewActivity$145(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResult(String str) {
        int i = WebViewActivity.tabIdBase;
        // The dialog is cleared before the screen launches.
        this.activity.dismissEditTextDialog();
        Intent intent = new Intent(this.activity.appContext, MainImageWallpaper.class);
        intent.putExtra("EXTRA_SHORT", true);
        intent.putExtra("EXTRA_PATH", str);
        this.activity.launchRequest(intent, 10);
    }
}
