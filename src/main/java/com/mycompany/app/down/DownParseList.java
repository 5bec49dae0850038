package com.mycompany.app.down;

import android.text.TextUtils;

/**
 * Reads stream playlists (HLS) line by line.
 */
public class DownParseList {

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
