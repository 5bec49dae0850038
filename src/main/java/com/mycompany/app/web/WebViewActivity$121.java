/*
 * Runnable that starts a video download with a captured list and path. If either is missing, it
 * shows the no_down_video toast instead.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

class WebViewActivity$121 implements Runnable {
    public final WebViewActivity owner;
    public final List val$videoList;
    public final String val$videoPath;

    public WebViewActivity$121(WebViewActivity this$0, List list, String str) {
        this.owner = this$0;
        this.val$videoList = list;
        this.val$videoPath = str;
    }

    @Override
    public void run() {
        if (this.val$videoList == null || TextUtils.isEmpty(this.val$videoPath)) {
            MainUtil.showToast(this.owner.appContext, R.string.no_down_video);
            return;
        }
        // The list is stored on the owner as faceItems before startDownload is called. The path is
        // passed as both the first and sixth argument.
        this.owner.faceItems = this.val$videoList;
        this.owner.startDownload(this.val$videoPath, null, "video/*", 0L, 5, this.val$videoPath, true);
    }
}
