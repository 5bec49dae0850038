/*
 * A click listener that dismisses the bottom dialog and then opens the SettingStorage screen, but
 * only while the activity still has a nest view.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.View;

import com.mycompany.app.setting.SettingStorage;

class WebViewActivity$98 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$98(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WebViewActivity.dismissBottomDialog(this.activity);
        if(this.activity.nestView == null) {
            return;
        }
        this.activity.startActivity(new Intent(this.activity.appContext, SettingStorage.class));
    }
}
