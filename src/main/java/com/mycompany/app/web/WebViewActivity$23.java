/*
 * Clickable text span whose click opens SettingInfoLegalView with the EXTRA_TOS flag set to true,
 * started from the activity itself.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mycompany.app.setting.SettingInfoLegalView;

class WebViewActivity$23 extends ClickableSpan {
    public final WebViewActivity activity;

    public WebViewActivity$23(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Without appContext the Intent cannot be built, so the click is ignored.
        if (this.activity.appContext == null) {
            return;
        }
        Intent intent = new Intent(this.activity.appContext, SettingInfoLegalView.class);
        intent.putExtra("EXTRA_TOS", true);
        this.activity.startActivity(intent);
    }
}
