package com.mycompany.app.data;

import com.mycompany.app.quick.QuickAdapter;

import java.util.List;

/**
 * In-memory copy of the news items shown in the quick access view. The browser inserts and
 * strips the ad items (type 7) in place and stamps the time of each change.
 */
public class DataNews {
    private static DataNews instance;

    // News items of the last load, null until loaded.
    public List<QuickAdapter.QuickItem> items;
    // Time of the last change (ms).
    public long time;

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
}
