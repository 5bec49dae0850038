package com.mycompany.app.web;

import android.os.Handler;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$91 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$91(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.appContext == null) {
            return;
        }
        String savePath = MainUtil.getAppDir(this.activity.appContext, ".page") + "/" + System.currentTimeMillis() + ".mht";
        if(MainUtil.saveWebArchive(this.activity.appContext, this.activity.currentUrl3, savePath)) {
            this.activity.currentUrl3 = "file://" + savePath;
        } else {
            this.activity.currentUrl3 = "file://" + this.activity.currentUrl3;
        }
        Handler handler = this.activity.handler2;
        if(handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                WebNestView view = activity.nestView;
                if(view == null) {
                    return;
                }
                String url = activity.currentUrl3;
                // Both the page URL and the origin URL are set to the new value before loading.
                view.pageUrl = url;
                view.originUrl = url;
                activity.loadUrl2(url, null);
            }
        });
    }
}
