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
        String savePath = MainUtil.getFolderPath(this.activity.appContext, ".page") + "/" + System.currentTimeMillis() + ".mht";
        if(MainUtil.saveWebArchive(this.activity.appContext, this.activity.currentUrl, savePath)) {
            this.activity.currentUrl = "file://" + savePath;
        } else {
            this.activity.currentUrl = "file://" + this.activity.currentUrl;
        }
        Handler handler = this.activity.handler;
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
                String url = activity.currentUrl;
                view.pageUrl = url;
                view.originUrl = url;
                activity.loadPage(url, null);
            }
        });
    }
}
