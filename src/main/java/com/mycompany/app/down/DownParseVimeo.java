/*
 * Fetches a Vimeo player page, finds its JSON config and turns each progressive file entry into an
 * M3u8Item with URL, quality label and pixel count. Any failure to fetch or parse, and an empty
 * result, give null.
 */
package com.mycompany.app.down;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.mycompany.app.main.MainDownSvc;

import org.jsoup.Jsoup;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video files of a Vimeo player: the player config (a JSON object, served alone or as
 * the page's playerConfig) names each progressive MP4 under request.files.progressive with its
 * quality and URL.
 */
public class DownParseVimeo
{
    /**
     * The files found, or null when the page holds none or can't be read.
     */
    public static List<MainDownSvc.M3u8Item> parse(String url, String referer)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        try
        {
            org.jsoup.Connection conn = Jsoup.connect(url).ignoreContentType(true);
            if (!TextUtils.isEmpty(referer))
            {
                conn.referrer(referer);
            }
            String body = conn.execute().body();
            // When "playerConfig" is absent, indexOf gives -1 and Math.max starts the brace search
            // at 0, so a body that is bare JSON is read from its first brace.
            int start = body.indexOf("playerConfig");
            start = body.indexOf('{', Math.max(start, 0));
            if (start == -1)
            {
                return null;
            }
            JsonReader reader = new JsonReader(new StringReader(body.substring(start)));
            // Lenient reading allows loose JSON syntax; only the first object is read, so script
            // text after it is not parsed.
            reader.setLenient(true);
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing request, files or progressive level ends in an exception, which the catch
            // below turns into null.
            JsonArray files = config.getAsJsonObject("request").getAsJsonObject("files")
                    .getAsJsonArray("progressive");
            List<MainDownSvc.M3u8Item> list = new ArrayList<>();
            for (JsonElement element : files)
            {
                JsonObject file = element.getAsJsonObject();
                if (!file.has("url"))
                {
                    continue;
                }
                MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
                item.url = file.get("url").getAsString();
                item.quality = file.has("quality") ? file.get("quality").getAsString() : null;
                if (file.has("width") && file.has("height"))
                {
                    // Resolution is width times height, so 1280 by 720 gives 921600. The list
                    // keeps the config's order and is not sorted here.
                    item.resolution = file.get("width").getAsInt() * file.get("height").getAsInt();
                }
                list.add(item);
            }
            // An array with no usable url entries also yields null.
            return list.isEmpty() ? null : list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
