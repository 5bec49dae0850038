/*
 * Background thread that fetches the page at url and collects linked files through repeated
 * MainUtil.getChildItem calls. It sorts each network file into poster image or video by the mime
 * type of its URL path. Videos are sorted with SortName and sent with the poster to
 * evaluateScripts. Nothing is sent when nestView is null, the page is empty, or no video is found.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

class WebViewActivity$120$1$1 extends Thread {
    public final String url;
    public final WebViewActivity$120$1 outer;

    public WebViewActivity$120$1$1(WebViewActivity$120$1 outer, String str) {
        this.outer = outer;
        this.url = str;
    }

    @Override
    public void run() {
        List<MainItem.ChildItem> itemList = null;
        if (this.outer.owner.activity.nestView != null) {
            String html = MainUtil.getHtml(this.url);
            if (!(html == null || html.length() == 0)) {
                MainItem.ChildItem item = MainUtil.getChildItem(html, 0);
                if (item != null) {
                    itemList = new ArrayList<>();
                    // Each call resumes at the previous item's nextPos. The loop ends when
                    // getChildItem returns null.
                    while (item != null) {
                        itemList.add(item);
                        item = MainUtil.getChildItem(html, item.nextPos);
                    }
                }
            }
            if (itemList != null) {
                if (!itemList.isEmpty()) {
                    String posterUrl = null;
                    List<String> videoList = null;
                    for (MainItem.ChildItem item2 : itemList) {
                        if (item2 != null) {
                            if (URLUtil.isNetworkUrl(item2.path)) {
                                String fileUrl = item2.path;
                                String filePath = MainUtil.getUrlPath(fileUrl, false);
                                // The type is judged from the string getUrlPath returns, not from
                                // any server response, and an empty result skips the file.
                                String mimeType = MainUtil.getMimeType(filePath);
                                if (!TextUtils.isEmpty(mimeType)) {
                                    if (mimeType.startsWith("image")) {
                                        if (!(!TextUtils.isEmpty(posterUrl) && posterUrl.startsWith("https://thumb"))) {
                                            posterUrl = fileUrl;
                                        }
                                    } else if (mimeType.startsWith("video")) {
                                        if (videoList == null) {
                                            videoList = new ArrayList<>();
                                        }
                                        videoList.add(fileUrl);
                                    }
                                }
                            }
                        }
                    }
                    // A poster found without any video is dropped, since nothing is sent.
                    if (videoList != null) {
                        if (!videoList.isEmpty()) {
                            MainUtil.sortList(videoList, new WebViewActivity.SortName());
                            this.outer.owner.activity.evaluateScripts(null, posterUrl, videoList);
                        }
                    }
                }
            }
        }
    }
}
