/*
 * Clickable text span that opens the SettingInfoLegalView screen with EXTRA_TOS set to false. A
 * click is ignored while the activity's appContext is null.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mycompany.app.setting.SettingInfoLegalView;

class LegalLinkSpan extends ClickableSpan {
    private final WebViewActivity activity;
    public LegalLinkSpan(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.appContext == null) return;
        // The intent is built from appContext but started through the activity itself.
        Intent intent = new Intent(this.activity.appContext, SettingInfoLegalView.class);
        intent.putExtra("EXTRA_TOS", false);
        this.activity.startActivity(intent);
    }
}
