package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import org.jsoup.Jsoup;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reads stream playlists (HLS) line by line.
 */
public class DownParseList {
    // isRunning is cleared by the owner to drop a retry; isParsed tells the last parse read its
    // list, noReferer that it was read without the referer, hasAudio that it names an audio track
    public boolean isRunning;
    public boolean isParsed;
    public boolean noReferer;
    public boolean hasAudio;

    /**
     * Highest resolution first.
     */
    public static class SortM3u8 implements Comparator<MainDownSvc.M3u8Item> {
        @Override
        public int compare(MainDownSvc.M3u8Item item1, MainDownSvc.M3u8Item item2) {
            return Integer.compare(item2.resolution, item1.resolution);
        }
    }

    /**
     * The streams of the master playlist at url (fetched with referer when given), each with its
     * address and RESOLUTION as quality, highest first; null when the list can't be read.
     */
    public List<MainDownSvc.M3u8Item> parse(String url, String referer) {
        isParsed = false;
        String body;
        try {
            org.jsoup.Connection conn = Jsoup.connect(url).ignoreContentType(true);
            if (!TextUtils.isEmpty(referer)) {
                conn.referrer(referer);
            }
            body = conn.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        List<MainDownSvc.M3u8Item> list = new ArrayList<>();
        String info = null;
        for (String line : body.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-MEDIA") && "AUDIO".equals(getAttrValue(line, "TYPE="))) {
                hasAudio = true;
            } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                info = line;
            } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
                try {
                    item.url = new URL(new URL(url), line).toString();
                } catch (Exception e) {
                    item.url = line;
                }
                item.quality = getAttrValue(info, "RESOLUTION=");
                int mid = item.quality == null ? -1 : item.quality.indexOf('x');
                if (mid > 0) {
                    item.resolution = MainUtil.parseInt(item.quality.substring(0, mid))
                            * MainUtil.parseInt(item.quality.substring(mid + 1));
                }
                list.add(item);
                info = null;
            }
        }
        isParsed = true;
        MainUtil.sortList(list, new SortM3u8());
        return list;
    }

    /**
     * The value of attribute name (given with its "=", e.g. "URI=") in a playlist tag line such as
     * #EXT-X-KEY:METHOD=AES-128,URI="key.bin",IV=0x1A. Quotes are removed; null when it is absent.
     */
    public static String getAttrValue(String line, String name) {
        if (TextUtils.isEmpty(line) || TextUtils.isEmpty(name)) {
            return null;
        }
        int pos = -1;
        int from = 0;
        while (true) {
            int found = line.indexOf(name, from);
            if (found == -1) {
                break;
            }
            char prev = found == 0 ? ',' : line.charAt(found - 1);
            if (prev == ',' || prev == ':' || prev == ' ') {
                pos = found + name.length();
                break;
            }
            from = found + 1;
        }
        if (pos == -1 || pos >= line.length()) {
            return null;
        }
        String value;
        if (line.charAt(pos) == '"') {
            int end = line.indexOf('"', pos + 1);
            value = end == -1 ? line.substring(pos + 1) : line.substring(pos + 1, end);
        } else {
            int end = line.indexOf(',', pos);
            value = end == -1 ? line.substring(pos) : line.substring(pos, end);
        }
        value = value.trim();
        return TextUtils.isEmpty(value) ? null : value;
    }
}
