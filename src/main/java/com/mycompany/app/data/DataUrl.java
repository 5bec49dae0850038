package com.mycompany.app.data;

import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the URLs the address bar suggests. keyCache is the text the caches were
 * made for; the browser drops all three when it clears its data.
 */
public class DataUrl {
    private static DataUrl instance;

    public List<String> listCache;
    public Map<String, String> mapCache;
    public String keyCache;

    public static DataUrl getInstance() {
        if (instance == null) {
            synchronized (DataUrl.class) {
                if (instance == null) {
                    instance = new DataUrl();
                }
            }
        }
        return instance;
    }
}
