/*
 * Turns a page's HTML into a stripped reading page off the UI thread. setHtml unwraps the JSON
 * string into pageData and starts a task that keeps each h1, h2, h3 and p element with text, in
 * document order, inside a bare html body. The task reads the public pageUrl and pageTitle when it
 * runs and when it finishes. The result goes to the listener as onReadComplete, or as onReadError
 * when nothing was kept.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainReadAdapter;

import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading mode: takes a page's HTML and keeps its headings and paragraphs as a plain page.
 */
public class WebReadTask {
    public interface WebReadListener {
        void onReadComplete(String pageUrl, String pageTitle, String pageDesc, List<MainReadAdapter.ReadItem> itemList);

        void onReadCancel();

        void onReadError(String pageUrl);
    }

    public String pageUrl;
    public String pageTitle;
    public String pageData;
    private WebReadListener listener;
    private MyAsyncTask<Void, Void, String> task;

    public WebReadTask(Context context, boolean isNews, boolean isLoad, WebReadListener listener) {
        this.listener = listener;
    }

    // html is the page as evaluateJavascript returns it (a JSON string).
    public void setHtml(String html) {
        try {
            // JSONTokener turns the quoted, escaped string back into raw HTML. A value that is not
            // a string, or a parse failure, leaves the text as given.
            Object value = new JSONTokener(html).nextValue();
            pageData = value instanceof String ? (String) value : html;
        } catch (Exception e) {
            pageData = html;
        }
        task = new MyAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // A null pageUrl becomes an empty base URI for the parse.
                Document doc = Jsoup.parse(pageData, pageUrl == null ? "" : pageUrl);
                StringBuilder body = new StringBuilder();
                for (Element part : doc.select("h1, h2, h3, p")) {
                    // hasText drops empty elements, such as spacer paragraphs.
                    if (part.hasText()) {
                        body.append(part.outerHtml());
                    }
                }
                // Null when nothing was kept, which onPostExecute turns into onReadError.
                return body.length() == 0 ? null : "<html><body>" + body + "</body></html>";
            }

            @Override
            protected void onPostExecute(String desc) {
                // cancelTask clears listener, so a result arriving after a cancel is dropped here.
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(desc)) {
                    listener.onReadError(pageUrl);
                    return;
                }
                listener.onReadComplete(pageUrl, pageTitle, desc, new ArrayList<MainReadAdapter.ReadItem>());
            }
        };
        task.execute();
    }

    public void cancelTask() {
        // The listener is cleared as well as the task cancelled, so nothing is delivered even if
        // the task still completes.
        listener = null;
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
