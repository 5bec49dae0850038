/*
 * Downloads an HLS playlist and turns it into a list of absolute segment URLs. getM3u8List calls
 * loadList and, when no stream could be opened, calls it once more without dispositionParam.
 * loadList reads the playlist lines. When #EXTINF lines are present it collects segment, key and
 * map URIs; otherwise it picks one variant URI from a master playlist. It then hands the result to
 * findTsList. findTsList resolves relative entries by probing candidate base directories with
 * MainUtil.isUrlAvailable. It then either prefixes every collected entry through buildUrlList or
 * recurses into getM3u8List to load a variant playlist. The public fields report the outcome of
 * the latest load and are overwritten on each call.
 */
package com.mycompany.app.down;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DownParseM3u8
{
    /**
     * Set once loadList obtains the response stream; getM3u8List clears it before the first
     * attempt and reads it to decide whether to retry.
     */
    public boolean m_streamOpened;
    /**
     * Whether the retry without dispositionParam in getM3u8List opened a stream; it stays false
     * when no retry happens.
     */
    public boolean m_retryStreamOpened;

    /**
     * True when the last loaded playlist had an #EXTINF line, which selects the media-playlist
     * branch in loadList.
     */
    public boolean m_hasExtInf;
    /**
     * The 16-byte IV from the last #EXT-X-KEY line of the media playlist, or all zeros when that
     * line has no parsable IV; null when no key line was seen.
     */
    public byte[] m_ivBytes;

    public static String buildUrl(String value, String prefix, String postfix, boolean pass)
    {
        boolean preValid = !TextUtils.isEmpty(prefix);
        boolean postValid = !pass && !TextUtils.isEmpty(postfix);
        StringBuilder builder = new StringBuilder();
        if (preValid)
        {
            builder.append(prefix);
        }
        builder.append(value);
        if (postValid)
        {
            builder.append(postfix);
        }
        return builder.toString();
    }

    /**
     * Parses a decoded record of the form fullUrl<,>dispositionParam<,>queryParam, where the
     * literal "isNull" in the third field means no query. String.split drops trailing empty
     * strings, so a record whose third field is empty yields two parts and returns null.
     */
    public static MainDownSvc.M3u8Item getM3u8Item(String item)
    {
        item = MainUtil.decodeText(item);
        if (TextUtils.isEmpty(item))
        {
            return null;
        }
        String[] itemArr = item.split("<,>");
        if (itemArr == null || itemArr.length != 3)
        {
            return null;
        }
        if (itemArr[0] == null)
        {
            return null;
        }
        if (itemArr[1] == null)
        {
            return null;
        }
        if ("isNull".equals(itemArr[2]))
        {
            itemArr[2] = null;
        }
        MainDownSvc.M3u8Item downItem = new MainDownSvc.M3u8Item();
        downItem.fullUrl = itemArr[0];
        downItem.dispositionParam = itemArr[1];
        downItem.queryParam = itemArr[2];
        return downItem;
    }

    public static String getQuery(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        int qmark = url.indexOf("?");
        if (qmark <= 0 || qmark >= url.length())
        {
            return null;
        }
        return url.substring(qmark);
    }

    /**
     * Reads one playlist and resolves its entries, returning null when nothing was read or nothing
     * could be resolved. m_hasExtInf and m_ivBytes are reset first so values from an earlier call
     * never carry into this result.
     */
    public final List<String> loadList(String fullUrl, String dispositionParam, String queryParam)
    {
        m_hasExtInf = false;
        m_ivBytes = null;

        List<String> tsList = null;
        HttpURLConnection connection = MainUtil.openConnection(fullUrl, dispositionParam, 0, 0, true);
        if (connection != null)
        {
            InputStream input = null;
            InputStreamReader reader = null;
            BufferedReader buffer = null;
            GZIPInputStream zip = null;
            try
            {
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                // Marked right after the stream opens and before any reading, so getM3u8List can
                // tell a failed connection from an empty or unreadable body.
                m_streamOpened = true;
                // The body is unwrapped as gzip only when the server declares gzip content
                // encoding.
                if ("gzip".equals(connection.getContentEncoding()))
                {
                    zip = new GZIPInputStream(input);
                    reader = new InputStreamReader(zip);
                }
                else
                {
                    reader = new InputStreamReader(input);
                }
                buffer = new BufferedReader(reader);

                for (; ; )
                {
                    String line = buffer.readLine();
                    if (line == null)
                    {
                        break;
                    }

                    // Lines are trimmed and blank ones dropped, so the later "#" prefix checks and
                    // the choice of the first probe entry never see whitespace.
                    line = line.trim();
                    if (TextUtils.isEmpty(line))
                    {
                        continue;
                    }
                    // A single #EXTINF line is enough to mark a media playlist; every line, tags
                    // included, is still kept for the second pass.
                    if (line.startsWith("#EXTINF"))
                    {
                        m_hasExtInf = true;
                    }
                    if (tsList == null)
                    {
                        tsList = new ArrayList<>();
                    }
                    tsList.add(line);
                }
            }
            catch (Exception e)
            {
                // A read failure keeps whatever lines arrived before it, and that partial list is
                // still processed below.
                e.printStackTrace();
            }
            finally
            {
                if (buffer != null)
                {
                    try
                    {
                        buffer.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (zip != null)
                {
                    try
                    {
                        zip.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // The readers and streams are closed first, the outer wrappers before the raw
                // stream, and the connection is released last.
                connection.disconnect();
            }
        }
        if (tsList == null || tsList.isEmpty())
        {
            return null;
        }

        // Media playlist: key and map URIs and segment URIs are collected in order of first
        // appearance, without duplicates.
        if (m_hasExtInf)
        {
            List<String> ivList = null;
            if (!tsList.isEmpty())
            {
                String tsFullUrl;
                boolean isItemKey;
                try
                {
                    for (String item : tsList)
                    {
                        if (TextUtils.isEmpty(item))
                        {
                            continue;
                        }
                        tsFullUrl = null;
                        isItemKey = false;
                        // Only #EXT-X-KEY and #EXT-X-MAP tags contribute a URI; every other tag
                        // line is skipped.
                        if (item.startsWith("#"))
                        {
                            isItemKey = item.startsWith("#EXT-X-KEY");
                            String iv = null;
                            if (isItemKey)
                            {
                                iv = DownParseList.getAttrValue(item, "IV=");
                            }
                            if (!isItemKey && !item.startsWith("#EXT-X-MAP"))
                            {
                                continue;
                            }
                            String tempUrl = DownParseList.getAttrValue(item, "URI=");
                            if (TextUtils.isEmpty(tempUrl))
                            {
                                continue;
                            }
                            // A single leading "/" is dropped, so a root-relative URI becomes a
                            // path that findTsList joins to the base it finds.
                            if (tempUrl.startsWith("/"))
                            {
                                tempUrl = tempUrl.substring(1);
                                if (TextUtils.isEmpty(tempUrl))
                                {
                                    continue;
                                }
                            }
                            // ivList keeps first-appearance order, so a URI repeated by later tags
                            // or segments is added only once.
                            if (ivList == null)
                            {
                                ivList = new ArrayList<>();
                                ivList.add(tempUrl);
                            }
                            else if (!ivList.contains(tempUrl))
                            {
                                ivList.add(tempUrl);
                            }
                            if (isItemKey)
                            {
                                byte[] ivBytes = null;
                                if (!TextUtils.isEmpty(iv))
                                {
                                    // Accepts hex with an optional 0x or 0X; the IV is a 128-bit
                                    // number, e.g. "0x1A" is 15 zero bytes and 26.
                                    if (iv.startsWith("0x") || iv.startsWith("0X"))
                                    {
                                        iv = iv.substring(2);
                                    }
                                    if (!TextUtils.isEmpty(iv))
                                    {
                                        try
                                        {
                                            BigInteger ivInt = new BigInteger(iv, 16);
                                            // its 16 bytes: no sign byte, leading zeros kept
                                            byte[] raw = ivInt.toByteArray();
                                            int n = Math.min(raw.length, 16);
                                            ivBytes = new byte[16];
                                            // For example, 32 hex digits with the top bit set give
                                            // 17 bytes from toByteArray, the first being a sign
                                            // byte. n is then 16 and copying starts at offset 1,
                                            // so that byte is dropped. Longer input keeps only its
                                            // low 16 bytes.
                                            System.arraycopy(raw, raw.length - n, ivBytes, 16 - n, n);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // A missing or unparsable IV leaves 16 zero bytes. Each key line
                                // overwrites m_ivBytes, so the last key line in the playlist wins.
                                if (ivBytes == null)
                                {
                                    ivBytes = new byte[16];
                                }
                                m_ivBytes = ivBytes;
                            }
                        }
                        else
                        {
                            // Lines without "#" are segment URIs and get the same leading-slash
                            // rule as tag URIs.
                            tsFullUrl = item;
                            if (item.startsWith("/"))
                            {
                                tsFullUrl = item.substring(1);
                                if (TextUtils.isEmpty(tsFullUrl))
                                {
                                    continue;
                                }
                            }
                            if (ivList == null)
                            {
                                ivList = new ArrayList<>();
                                ivList.add(tsFullUrl);
                            }
                            else if (!ivList.contains(tsFullUrl))
                            {
                                ivList.add(tsFullUrl);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The first relative entry, which may be a key or map URI, is probed to find the base.
            // That base is then applied to every relative entry.
            if (ivList == null || ivList.isEmpty())
            {
                return null;
            }
            // Also check first relative item
            String probeUrl = ivList.get(0);
            for (String entry : ivList)
            {
                if (!URLUtil.isNetworkUrl(entry))
                {
                    probeUrl = entry;
                    break;
                }
            }
            // Every entry shares the one base found for probeUrl. When all entries are already
            // absolute, the first entry is passed, and findTsList only appends the query or
            // returns the list unchanged.
            return findTsList(ivList, fullUrl, dispositionParam, queryParam, probeUrl);
        }
        else
        {
            // Master playlist: the first URI line is picked whose closest preceding tag is an
            // #EXT-X-STREAM-INF carrying RESOLUTION, QUALITY or BANDWIDTH.
            String tsFullUrl = null;
            if (!tsList.isEmpty())
            {
                try
                {
                    String preItem = null;
                    for (String item : tsList)
                    {
                        if (TextUtils.isEmpty(item))
                        {
                            continue;
                        }
                        if (item.startsWith("#"))
                        {
                            // preItem holds the latest tag line, so each URI is judged only by the
                            // tag directly before it.
                            preItem = item;
                            continue;
                        }
                        if (!TextUtils.isEmpty(preItem) && preItem.startsWith("#EXT-X-STREAM-INF") &&
                                (!TextUtils.isEmpty(DownParseList.getAttrValue(preItem, "RESOLUTION=")) ||
                                !TextUtils.isEmpty(DownParseList.getAttrValue(preItem, "QUALITY=")) ||
                                !TextUtils.isEmpty(DownParseList.getAttrValue(preItem, "BANDWIDTH="))))
                        {
                            if (item.startsWith("/"))
                            {
                                item = item.substring(1);
                                if (TextUtils.isEmpty(item))
                                {
                                    continue;
                                }
                            }
                            tsFullUrl = item;
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(tsFullUrl))
            {
                return null;
            }
            // With no preResults, findTsList resolves this variant URI and loads it as a new
            // playlist through getM3u8List, which calls loadList again.
            return findTsList(null, fullUrl, dispositionParam, queryParam, tsFullUrl);
        }
    }

    /**
     * Builds the final URLs. postfix is prepended only to entries that are not network URLs, and
     * queryParam is appended to every entry unless pass is true; null entries are skipped.
     */
    public final List<String> buildUrlList(List<String> tsList, String postfix, String queryParam, boolean pass)
    {
        if (tsList == null)
        {
            return null;
        }
        boolean preValid = !TextUtils.isEmpty(postfix);
        boolean postValid = !pass && !TextUtils.isEmpty(queryParam);
        List<String> retList = new ArrayList<>();
        for (String item : tsList)
        {
            if (item == null)
            {
                continue;
            }
            StringBuilder builder = new StringBuilder();
            if (preValid && !URLUtil.isNetworkUrl(item))
            {
                builder.append(postfix);
            }
            builder.append(item);
            if (postValid)
            {
                builder.append(queryParam);
            }
            retList.add(builder.toString());
        }
        return retList;
    }

    /**
     * Loads the playlist and, if no stream opened while a dispositionParam was given, loads it
     * once more without that parameter. The retry's result replaces the first one even when it is
     * null.
     */
    public final List<String> getM3u8List(String fullUrl, String dispositionParam, String queryParam)
    {
        m_streamOpened = false;
        m_retryStreamOpened = false;
        List<String> tsList = loadList(fullUrl, dispositionParam, queryParam);
        if (!m_streamOpened && !TextUtils.isEmpty(dispositionParam))
        {
            tsList = loadList(fullUrl, null, queryParam);
            m_retryStreamOpened = m_streamOpened;
        }
        return tsList;
    }

    /**
     * Resolves tsFullUrl against fullUrl. It returns preResults rewritten to full URLs, or, when
     * preResults is null, the list loaded from the resolved URL. Each candidate base costs one
     * isUrlAvailable request, and null means no candidate answered.
     */
    public final List<String> findTsList(List<String> preResults, String fullUrl, String dispositionParam,
                                         String queryParam, String tsFullUrl)
    {
        if (TextUtils.isEmpty(tsFullUrl))
        {
            return null;
        }
        if (URLUtil.isNetworkUrl(tsFullUrl))
        {
            if (TextUtils.isEmpty(queryParam))
            {
                if (preResults != null)
                {
                    return preResults;
                }
                return getM3u8List(tsFullUrl, dispositionParam, queryParam);
            }
            // pass is set when the entry already has its own "?", so it never gets a second query
            // string appended.
            boolean pass = false;
            if (!TextUtils.isEmpty(tsFullUrl))
            {
                int qmark = tsFullUrl.indexOf("?");
                pass = qmark != -1;
            }
            if (preResults != null)
            {
                return buildUrlList(preResults, null, queryParam, pass);
            }
            tsFullUrl = buildUrl(tsFullUrl, null, queryParam, pass);
            return getM3u8List(tsFullUrl, dispositionParam, queryParam);
        }
        // Relative entries follow the same rule, but pass only matters when a query was supplied.
        boolean pass = !TextUtils.isEmpty(queryParam) &&
                !TextUtils.isEmpty(tsFullUrl) && tsFullUrl.indexOf("?") != -1;
        String preUrl = null;
        String postUrl = null;
        if (!tsFullUrl.contains("/"))
        {
            // No directory in the entry: try the directory of the playlist, then its parents.
            if (!TextUtils.isEmpty(fullUrl))
            {
                int qmark = fullUrl.indexOf("?");
                int slash;
                if (qmark > 0 && qmark < fullUrl.length())
                {
                    slash = fullUrl.lastIndexOf("/", qmark);
                }
                else
                {
                    slash = fullUrl.lastIndexOf("/");
                }
                if (slash != -1)
                {
                    int end = slash + 1;
                    if (end <= fullUrl.length())
                    {
                        preUrl = (end == fullUrl.length()) ? fullUrl : fullUrl.substring(0, end);
                    }
                }
            }
            if (TextUtils.isEmpty(preUrl))
            {
                return null;
            }
            int fullUrlLen = fullUrl.length();
            int itemLen = preUrl.length();
            do
            {
                if (itemLen <= 0)
                {
                    return null;
                }
                postUrl = buildUrl(tsFullUrl, preUrl, queryParam, pass);
                if (MainUtil.isUrlAvailable(postUrl, dispositionParam))
                {
                    if (preResults != null)
                    {
                        return buildUrlList(preResults, preUrl, queryParam, pass);
                    }
                    return getM3u8List(postUrl, dispositionParam, queryParam);
                }
                // Go up to the parent directory
                itemLen--;
                int slash = fullUrl.lastIndexOf("/", itemLen - 1);
                if (slash == -1)
                {
                    return null;
                }
                itemLen = slash + 1;
                if (itemLen > fullUrlLen)
                {
                    return null;
                }
                preUrl = fullUrl.substring(0, itemLen);
            }
            while (!TextUtils.isEmpty(preUrl));
            return null;
        }
        // Full Url:
        // https://xxx/xxx/xxx.m3u8
        int fullUrlLen = fullUrl.length();
        int pos = 0;
        preUrl = MainUtil.getUrlHost(fullUrl, true);
        if (TextUtils.isEmpty(preUrl))
        {
            return null;
        }
        // The result of getUrlHost plus "/" is the first candidate base.
        preUrl = preUrl + "/";
        int itemLen = preUrl.length();
        // Maybe in same path.
        // https://xxx/xxx/ (parent encoded url)
        // https://xxx/xxx/xxx/xxx.ts
        // https://xxx/xxx/xxx.ts
        while (itemLen <= fullUrlLen)
        {
            postUrl = buildUrl(tsFullUrl, preUrl, queryParam, pass);
            if (MainUtil.isUrlAvailable(postUrl, dispositionParam))
            {
                if (preResults != null)
                {
                    return buildUrlList(preResults, preUrl, queryParam, pass);
                }
                return getM3u8List(postUrl, dispositionParam, queryParam);
            }
            // Try the next sub directory
            pos = fullUrl.indexOf("/", itemLen);
            if (pos == -1)
            {
                return null;
            }
            itemLen = pos + 1;
            if (itemLen > fullUrlLen)
            {
                return null;
            }
            preUrl = fullUrl.substring(0, itemLen);
            if (TextUtils.isEmpty(preUrl))
            {
                return null;
            }
            // https://xxx/xxx/xxx/ (parent encoded url)
            // https://xxx/xxx/xxx.ts
        }
        return null;
    }
}
