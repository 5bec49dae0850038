package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainDownAdapter;

import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the videos and images of a social site's page body off the UI thread, and hands the
 * list (empty when none) to the listener.
 */
public class WebSnsTask {
    public interface SnsTaskListener {
        void onParsed(List<MainDownAdapter.DownListItem> downList);
    }

    public int mode;
    public SnsTaskListener listener;
    public MyAsyncTask<Void, Void, List<MainDownAdapter.DownListItem>> task;

    public WebSnsTask(int mode, SnsTaskListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    // html is the page body as evaluateJavascript returns it (a JSON string); visible is false
    // for the hidden web view's page.
    public void startParse(final String url, final String html, final boolean visible) {
        // The earlier parse is cancelled without interrupting it before the field is replaced.
        if (task != null) {
            task.cancel(false);
        }
        task = new MyAsyncTask<Void, Void, List<MainDownAdapter.DownListItem>>() {
            @Override
            protected List<MainDownAdapter.DownListItem> doInBackground(Void... params) {
                return parse(url, html);
            }

            @Override
            protected void onPostExecute(List<MainDownAdapter.DownListItem> result) {
                if (listener != null) {
                    listener.onParsed(result);
                }
            }
        };
        task.execute();
    }

    private static List<MainDownAdapter.DownListItem> parse(String url, String html) {
        List<MainDownAdapter.DownListItem> list = new ArrayList<>();
        String body = html;
        try {
            // A value that is not a string, or a parse error, keeps html as given.
            Object value = new JSONTokener(html).nextValue();
            if (value instanceof String) {
                body = (String) value;
            }
        } catch (Exception ignored) {
        }
        Document doc = Jsoup.parse(body, url == null ? "" : url);
        // Both a video with src and its source children match, so a video holding its own src and
        // sources yields one item for each.
        for (Element media : doc.select("video[src], video source[src], img[src]")) {
            // absUrl resolves a relative src against url and gives an empty string when it can't,
            // for example a.jpg with an empty base; such elements are skipped.
            String src = media.absUrl("src");
            if (TextUtils.isEmpty(src)) {
                continue;
            }
            // A source element counts as video too, since only img is an image.
            boolean video = !"img".equals(media.tagName());
            // The id is the item's index at the time it is added, so 0, 1, 2 in order.
            MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(list.size(), src,
                    video ? "video/*" : "image/*");
            item.playable = video;
            list.add(item);
        }
        return list;
    }
}
