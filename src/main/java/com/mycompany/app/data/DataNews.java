package com.mycompany.app.data;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * In-memory copy of the news items shown in the quick access view. The browser inserts and
 * strips the ad items (type 7) in place and stamps the time of each change. loadNews reads them
 * from the news service's RSS feeds.
 */
public class DataNews {
    // The news service's RSS feeds: headlines at this address, a topic under
    // /headlines/section/topic/<TOPIC>, a search under /search?q=; tests point it at this machine.
    public static String NEWS_URL = "https://news.google.com/rss";
    // Sections of PrefZtwo.mNewsTopic 1 to 8 (0 is the headlines, 9 the search).
    public static final String[] TOPICS = {null, "WORLD", "NATION", "BUSINESS", "TECHNOLOGY",
            "ENTERTAINMENT", "SPORTS", "SCIENCE", "HEALTH"};

    private static DataNews instance;

    // News items of the last load, null until loaded.
    public List<QuickAdapter.QuickItem> items;
    // Time of the last change (ms).
    public long time;
    // The feed the items were read from.
    public String url;

    public static DataNews getInstance() {
        if (instance == null) {
            synchronized (DataNews.class) {
                if (instance == null) {
                    instance = new DataNews();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the items; null drops them, so the news are loaded again.
     */
    public synchronized void setNews(List<QuickAdapter.QuickItem> list) {
        items = list;
        time = System.currentTimeMillis();
    }

    /**
     * The feed of the set topic, or of the search words for topic 9, in the set language and
     * country (the device's when none is set).
     */
    public static String getNewsUrl() {
        Locale locale = Locale.getDefault();
        String lang = TextUtils.isEmpty(PrefZtwo.mNewsLang) ? locale.getLanguage()
                : PrefZtwo.mNewsLang;
        String code = TextUtils.isEmpty(PrefZtwo.mNewsCode) ? locale.getCountry()
                : PrefZtwo.mNewsCode;
        if (TextUtils.isEmpty(code)) {
            code = "US";
        }
        String query = "hl=" + Uri.encode(lang) + "&gl=" + Uri.encode(code) + "&ceid="
                + Uri.encode(code + ":" + lang, ":");
        int topic = PrefZtwo.mNewsTopic;
        if (topic == 9 && !TextUtils.isEmpty(PrefZtwo.mNewsSearch)) {
            // the search words are kept encoded (DialogNewsSearch.submitSearch)
            return NEWS_URL + "/search?q=" + PrefZtwo.mNewsSearch + "&" + query;
        } else if (topic > 0 && topic < TOPICS.length) {
            return NEWS_URL + "/headlines/section/topic/" + TOPICS[topic] + "?" + query;
        }
        return NEWS_URL + "?" + query;
    }

    /**
     * Reads the items of the feed at url (title, link, source and time); null when it can't be
     * read. Runs off the UI thread.
     */
    public static List<QuickAdapter.QuickItem> loadNews(String url) {
        byte[] data = MainDownSvc.readBytes(url, null);
        if (data == null) {
            return null;
        }
        try {
            return parseNews(new ByteArrayInputStream(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<QuickAdapter.QuickItem> parseNews(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                Locale.US);
        List<QuickAdapter.QuickItem> list = new ArrayList<>();
        QuickAdapter.QuickItem item = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    item = new QuickAdapter.QuickItem();
                } else if (item != null) {
                    if ("title".equals(name)) {
                        item.title = parser.nextText().trim();
                    } else if ("link".equals(name)) {
                        item.path = parser.nextText().trim();
                    } else if ("source".equals(name)) {
                        item.source = parser.nextText().trim();
                    } else if ("pubDate".equals(name)) {
                        Date date = format.parse(parser.nextText().trim(),
                                new ParsePosition(0));
                        item.time = date == null ? 0 : date.getTime();
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())
                    && item != null) {
                if (!TextUtils.isEmpty(item.path)) {
                    item.order = list.size();
                    list.add(item);
                }
                item = null;
            }
            event = parser.next();
        }
        return list;
    }
}
