package com.mycompany.app.data.book;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

import java.util.List;

/**
 * Cache of a site list (types 19, 20, 24 to 26): the rows and their paths.
 */
public class DataBookSite extends DataBookBase {
    // Paths of the rows, looked up by the browser. Null or empty means not read yet.
    public List<String> paths;

    /**
     * True when the page at url, or its host, is in the list: a path matches the host itself,
     * a subdomain of it ("m.a.com" for "a.com") or the start of the url.
     */
    public synchronized boolean isAllowed(String url, String host) {
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            host = MainUtil.getHost(url, false);
        }
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            if (host != null && (host.equals(path) || host.endsWith("." + path))) {
                return true;
            }
            if (url != null && url.startsWith(path)) {
                return true;
            }
        }
        return false;
    }
}
