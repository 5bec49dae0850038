/*
 * Background thread that fetches the page at url and picks a poster image for it. A network URL
 * from the first matching video poster attribute is preferred, then the first img src. The poster
 * goes to evaluateScripts only when the owner's current page is an Instagram address. Nothing
 * happens if nestView is null when the thread starts, or if fetching or parsing fails.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainUtil;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class WebViewActivity$118$1$1 extends Thread {
    public final String url;
    public final WebViewActivity$118$1 outer;

    // 인스타
    public WebViewActivity$118$1$1(WebViewActivity$118$1 outer, String str) {
        this.outer = outer;
        this.url = str;
    }

    @Override
    public void run() {
        if (this.outer.owner.activity.nestView != null) {
            Element doc = null;
            try {
                String html = MainUtil.getHtml(this.url);
                // A failure in fetching or parsing leaves doc null, so the whole search is
                // skipped.
                doc = Jsoup.parse(html, this.outer.owner.activity.currentUrl3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (doc != null) {
                String posterUrl = null;
                try {
                    // The selector only needs "http" somewhere in the poster value, so each
                    // candidate is checked again with isNetworkUrl. A value like "/p?u=http"
                    // matches but is passed over.
                    Elements elements = doc.select("video[poster*='http']");
                    if (elements != null && elements.size() != 0) {
                        Iterator it = elements.iterator();
                        while (it.hasNext()) {
                            Element element = (Element) it.next();
                            if (element != null) {
                                String poster = element.attr("poster");
                                if (URLUtil.isNetworkUrl(poster)) {
                                    posterUrl = poster;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This fallback runs only when no video poster qualified. It takes the first img
                // whose src is a network URL.
                if (TextUtils.isEmpty(posterUrl)) {
                    try {
                        Elements imgList = doc.select("img[src*='http']");
                        if (!(imgList == null || imgList.size() == 0)) {
                            Iterator it2 = imgList.iterator();
                            while (it2.hasNext()) {
                                Element imgView = (Element) it2.next();
                                if (imgView != null) {
                                    String imgUrl = imgView.attr("src");
                                    if (URLUtil.isNetworkUrl(imgUrl)) {
                                        posterUrl = imgUrl;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // currentUrl3 is read again after the slow fetch, so the check uses whatever page
                // is showing now. posterUrl may still be null when it is passed on.
                String url = this.outer.owner.activity.currentUrl3;
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("https://www.instagram.com/")) {
                        this.outer.owner.activity.evaluateScripts(url, posterUrl, null);
                    }
                }
            }
        }
    }
}
