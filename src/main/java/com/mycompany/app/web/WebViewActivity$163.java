package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$163 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyButtonCheck check;

    public WebViewActivity$163(WebViewActivity webViewActivity, MyButtonCheck myButtonCheck) {
        this.activity = webViewActivity;
        this.check = myButtonCheck;
    }

    @Override
    public final void onClick(View view) {
        // A checked box turns guideOpenApp off and saves it. An unchecked box leaves it unchanged.
        // The dialog closes in both cases.
        if (this.check.checked) {
            PrefRead.guideOpenApp = false;
            PrefSet.putBoolean(this.activity.appContext, 8, "mGuideApp", false);
        }
        int i = WebViewActivity.tabIdBase;
        this.activity.dismissBottomDialog3();
    }
}
