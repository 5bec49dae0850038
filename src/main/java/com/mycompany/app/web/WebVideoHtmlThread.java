package com.mycompany.app.web;

import android.webkit.URLUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the HTML around a page's first video: its poster and the network URLs of the video and
 * its sources go to the activity, as the page's fetched videos do.
 */
public class WebVideoHtmlThread extends Thread {
    public final WebViewActivity activity;
    public final String html;

    public WebVideoHtmlThread(WebViewActivity activity, String html) {
        this.activity = activity;
        this.html = html;
    }

    @Override
    public void run() {
        if (activity.nestView == null) {
            return;
        }
        Document doc;
        try {
            // The script's result is a JSON string; the parsed text is the HTML itself.
            doc = Jsoup.parse(new org.json.JSONArray("[" + html + "]").getString(0), activity.currentUrl3);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String posterUrl = null;
        List<String> videoList = new ArrayList<>();
        for (Element element : doc.select("video[poster]")) {
            String poster = element.absUrl("poster");
            if (URLUtil.isNetworkUrl(poster)) {
                posterUrl = poster;
                break;
            }
        }
        for (Element element : doc.select("video[src], source[src]")) {
            String src = element.absUrl("src");
            if (URLUtil.isNetworkUrl(src) && !videoList.contains(src)) {
                videoList.add(src);
            }
        }
        if (!videoList.isEmpty()) {
            activity.evaluateScripts(null, posterUrl, videoList);
        }
    }
}
