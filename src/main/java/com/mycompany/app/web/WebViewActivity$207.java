/*
 * Handles the apply action of a DialogSetFull by closing the activity's allow popup and then
 * launching the SettingClean screen for the current page with request code 31.
 */
package com.mycompany.app.web;

import android.content.Intent;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.setting.SettingClean;

class WebViewActivity$207 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public WebViewActivity$207(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApply() {
        WebViewActivity currentActivity = this.activity;
        // Without a nestView there is no page to act on, so nothing is dismissed or launched.
        if (currentActivity.nestView == null) {
            return;
        }
        currentActivity.dismissAllowPopup();
        Intent intent = new Intent(this.activity.appContext, SettingClean.class);
        intent.putExtra("EXTRA_NOTI", true);
        // The extras carry the notification flag, index 7 and the current URL, which is read
        // through getCurrentUrl(false).
        intent.putExtra("EXTRA_INDEX", 7);
        intent.putExtra("EXTRA_PATH", this.activity.getCurrentUrl(false));
        this.activity.launchRequest(intent, 31);
    }
}
