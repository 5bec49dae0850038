/*
 * Background thread that finds a page's video sources and hands them to evaluateScripts. It first
 * looks for one script line holding a JSON object with a mediaDefinitions array and .m3u8 links.
 * Entries with a network videoUrl and a positive quality become FaceItems, which are sorted with
 * SortFace and given to nestView. If the owner's hlsOnly flag is still false afterwards, it falls
 * back to the URL attributes of a gifWebMWrapper div. Each path that finds sources sets hlsOnly.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

class WebViewActivity$119$1$1 extends Thread {
    public final String url;
    public final WebViewActivity$119$1 outer;

    public WebViewActivity$119$1$1(WebViewActivity$119$1 outer, String str) {
        this.outer = outer;
        this.url = str;
    }

    @Override
    public void run() {
        WebViewActivity webViewActivity;
        if (this.outer.owner.activity.nestView == null) {
            return;
        }
        String html = MainUtil.getHtml(this.url);
        // A null or empty page stops the thread before any parsing.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        webViewActivity = this.outer.owner.activity;
        // find the script line that holds the media definitions with HLS links
        String mediaVal = null;
        try {
            // Only the first line containing both markers is used. Later matching lines are
            // ignored.
            Scanner sc = new Scanner(html);
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                if (!TextUtils.isEmpty(line) && line.contains("mediaDefinitions") && line.contains(".m3u8")) {
                    mediaVal = line;
                    break;
                }
            }
            sc.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The line must end with the object, as "}" or "};". For example, var x = {"a":1}; is cut
        // from the first "{" and loses its final ";", giving {"a":1}.
        if (!TextUtils.isEmpty(mediaVal) && (mediaVal.endsWith("}") || mediaVal.endsWith("};"))) {
            int tempPos = mediaVal.indexOf("{");
            if (tempPos != -1) {
                JsonObject mediaObj = null;
                JsonArray mediaArr = null;
                int size;
                try {
                    if (mediaVal.endsWith("};")) {
                        mediaVal = mediaVal.substring(tempPos, mediaVal.length() - 1);
                    } else {
                        mediaVal = mediaVal.substring(tempPos);
                    }
                    // If the first "{" does not open the whole object, parsing throws. A missing
                    // mediaDefinitions key makes get return null and throws too. Either way size
                    // becomes 0 and nothing is listed.
                    mediaObj = JsonParser.parseString(mediaVal).getAsJsonObject();
                    mediaArr = mediaObj.get("mediaDefinitions").getAsJsonArray();
                    size = mediaArr.size();
                } catch (Exception e) {
                    e.printStackTrace();
                    size = 0;
                }
                if (size != 0) {
                    List<WebViewActivity.FaceItem> videoList = null;
                    // tempPos is reused here as the loop index.
                    for (tempPos = 0; tempPos < size; tempPos++) {
                        try {
                            // A non-object entry makes the cast throw. The per-item catch skips
                            // only that entry.
                            JsonObject mediaItem = (JsonObject) mediaArr.get(tempPos);
                            if (mediaItem != null) {
                                JsonElement jsonVal = mediaItem.get("videoUrl");
                                if (jsonVal != null) {
                                    String videoUrl = jsonVal.getAsString();
                                    if (URLUtil.isNetworkUrl(videoUrl)) {
                                        jsonVal = mediaItem.get("quality");
                                        if (jsonVal != null) {
                                            int qualityVal = jsonVal.getAsInt();
                                            if (qualityVal > 0) {
                                                if (videoList == null) {
                                                    videoList = new ArrayList<>();
                                                }
                                                videoList.add(new WebViewActivity.FaceItem(videoUrl, qualityVal + "", qualityVal, false));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (videoList != null && !videoList.isEmpty()) {
                        // Setting hlsOnly here also makes the check below skip the wrapper
                        // fallback.
                        webViewActivity.hlsOnly = true;
                        MainUtil.sortList(videoList, new WebViewActivity.SortFace());
                        List<String> qualityList = new ArrayList<>();
                        for (WebViewActivity.FaceItem faceItem : videoList) {
                            // Names are collected after sorting, so qualityList keeps the same
                            // order as videoList.
                            qualityList.add(faceItem.name);
                        }
                        String posterUrl = null;
                        try {
                            // image_url is read from the top-level object, not from an entry. A
                            // non-network value or a non-string element leaves the poster null.
                            JsonElement jsonVal = mediaObj.get("image_url");
                            if (jsonVal != null) {
                                posterUrl = jsonVal.getAsString();
                                if (!URLUtil.isNetworkUrl(posterUrl)) {
                                    posterUrl = null;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            posterUrl = null;
                        }
                        // The field is read once into a local, so the null check and the call use
                        // the same object.
                        WebNestView nestView = webViewActivity.nestView;
                        if (nestView != null) {
                            nestView.setFaceList(videoList);
                        }
                        webViewActivity.evaluateScripts(null, posterUrl, qualityList);
                    }
                }
            }
        }
        webViewActivity = this.outer.owner.activity;
        // The flag is owner state, so a true value from before this thread also skips the
        // fallback.
        if (webViewActivity.hlsOnly) {
            return;
        }
        // fall back to the attributes of the video wrapper element
        Element doc = null;
        try {
            doc = Jsoup.parse(html, webViewActivity.currentUrl3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doc != null) {
            List<String> pathList = null;
            String posterUrl = null;
            try {
                // Only the first div whose id contains gifWebMWrapper is examined. If there is
                // none, run returns.
                Element videoView = doc.selectFirst("div[id*='gifWebMWrapper']");
                if (videoView == null) {
                    return;
                }
                Iterator<Attribute> it = videoView.attributes().iterator();
                while (it.hasNext()) {
                    Attribute attr = it.next();
                    if (attr != null) {
                        String value = attr.getValue();
                        // Attributes are checked in order. A network value ending in .jpg becomes
                        // the poster, and the last such value wins. Any other network value is
                        // added to pathList unless its key is data-fallback.
                        if (URLUtil.isNetworkUrl(value)) {
                            if (value.endsWith(".jpg")) {
                                posterUrl = value;
                            } else if (!"data-fallback".equals(attr.getKey())) {
                                if (pathList == null) {
                                    pathList = new ArrayList<>();
                                }
                                pathList.add(value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pathList != null && !pathList.isEmpty()) {
                webViewActivity.hlsOnly = true;
                WebNestView nestView = webViewActivity.nestView;
                if (nestView != null) {
                    // These paths carry no quality values, so the face list is cleared with null.
                    nestView.setFaceList(null);
                }
                webViewActivity.evaluateScripts(null, posterUrl, pathList);
            }
        }
    }
}
