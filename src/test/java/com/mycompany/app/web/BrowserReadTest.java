/*
 * Robolectric tests that drive WebViewActivity through its numbered menu items and check the
 * page-reading tools: the source view and its save dialog, the reader dialog and reader task mode,
 * text to speech with voice search, and translation of a page or a selection. Where the activity
 * asks its WebView to run a script, the `answer` helper replies through the WebView shadow's
 * stored callback, standing in for the page. Results are read from the dialogs' fields, the static
 * and stored preferences, the saved file and the URL each view last loaded. The static preference
 * fields the tests set stay set for the rest of the test.
 */
package com.mycompany.app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.DialogSaveSource;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser's page tools that read the page: its source, the reader view, speech and
 * translation.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserReadTest {

    /**
     * The page served by the first test: a nav list, a heading and two paragraphs, so the reader
     * tests can show that only the heading and paragraph texts become rows.
     */
    private static final String PAGE = "<html><head><title>Story</title></head><body>"
            + "<nav><ul><li>Home</li><li>About</li></ul></nav>"
            + "<h1>Story</h1><p>First part.</p><p>Second part.</p></body></html>";

    @Test
    public void sourceAndReaderShowTheServedPage() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/story.html", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The declared length is the UTF-8 byte count, not the character count, and the
            // headers must be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/story.html";
            WebViewActivity activity = start(launcher()).get();
            activity.loadUrl2(url, null);
            // finishLoad plays the load through to its end with the title "Story", so the menu
            // items below act on a finished page.
            finishLoad(activity.nestView, url, "Story");
            // the page's document as the served page gives it
            String html = new String(new java.net.URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);

            // Source (32): the page's HTML shown as text, and saved as a file.
            activity.handleMenuItem(32, null);
            // handleMenuItem(32) creates this dialog and stores it on the activity.
            DialogViewSrc src = activity.viewSrcDialog;
            assertTrue(src.isShowing());
            // WebView script results arrive JSON-encoded, so the HTML is quoted before it is
            // handed back as the outerHTML result.
            answer(activity.nestView, "document.documentElement.outerHTML", JSONObject.quote(html));
            assertEquals(html, src.mSource);
            // The source pane loads the HTML escaped, so its markup shows as text rather than
            // being rendered.
            assertTrue(shadowOf(src.mWebView).getLastLoadDataWithBaseURL().data.contains(TextUtils.htmlEncode(html)));
            src.mSaveView.performClick();
            DialogSaveSource save = src.mSaveSourceDialog;
            assertTrue(save.isShowing());
            // The target file is built from the path and name the save dialog shows, read before
            // apply is clicked.
            File file = new File(save.mPathInfo.getText().toString(), save.mNameText.getText().toString());
            save.mApplyView.performClick();
            assertEquals(html, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            src.dismiss();

            // Reader (31, and 69): the headings and paragraphs as rows.
            for (int id : new int[]{31, 69}) {
                activity.handleMenuItem(id, null);
                DialogViewRead read = activity.viewReadDialog;
                assertTrue(read.isShowing());
                answer(activity.nestView, "document.documentElement.outerHTML", JSONObject.quote(html));
                // Home and About from the nav list are absent: only the h1 and the two p texts
                // become rows, in page order.
                assertEquals(List.of("Story", "First part.", "Second part."), texts(read.mReadAdapter));
                read.dismiss();
                // closed, it no longer counts as an open dialog
                waitFor(() -> activity.viewReadDialog == null);
                assertFalse(activity.hasAnyDialog());
            }

            // Reader task mode: the tab shows the readable part of the page.
            PrefZtwo.readTaskMode = true;
            // With readTaskMode set, item 31 asks for innerHTML instead of opening the reader
            // dialog.
            activity.handleMenuItem(31, null);
            // Mirrors what innerHTML of the html element gives: from "<head>" up to, but not
            // including, "</html>", so it ends with "</body>".
            String inner = html.substring(html.indexOf("<head>"), html.indexOf("</html>"));
            answer(activity.nestView, "document.documentElement.innerHTML", JSONObject.quote(inner));
            waitFor(() -> shadowOf(activity.nestView).getLastLoadDataWithBaseURL() != null);
            ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.nestView).getLastLoadDataWithBaseURL();
            // The reduced page is loaded with the page's own URL as its base URL.
            assertEquals(url, page.baseUrl);
            // The title, the head and the nav are dropped; the heading and paragraphs are wrapped
            // in a new html and body.
            assertEquals("<html><body><h1>Story</h1><p>First part.</p><p>Second part.</p></body></html>", page.data);
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails; 0 means
            // no wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void readerOfALocalQuickItemShowsItsTitle() {
        WebViewActivity activity = start(launcher()).get();
        QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
        item.path = "file:///sdcard/Download/story.html";
        item.title = "Story";
        // A quick item pointing at a local file, passed with a null first argument and false.
        activity.showReadDialog(null, item, false);
        DialogViewRead read = activity.viewReadDialog;
        assertTrue(read.isShowing());
        // The dialog's title row shows the quick item's title.
        assertTrue(read.mTitleView.isShown());
        assertEquals("Story", read.mTitleView.getText().toString());
    }

    @Test
    public void speechReadsTappedTextAndVoiceSearchSearchesTheWords() {
        // Set before the activity starts, so the speech button is in place when speech is switched
        // on.
        PrefTts.showTtsView = true;
        WebViewActivity activity = start(launcher()).get();
        activity.loadUrl2("https://talk.example/", null);
        finishLoad(activity.nestView, "https://talk.example/", "Talk");

        // Text to speech switched on (60), the rate set, both saved.
        activity.handleMenuItem(60, null);
        DialogSetUseTts useTts = activity.ttsDialog;
        // Row 0 switches speech on; the choice lands in the static field and in the stored
        // preferences under "mTtsEnabled".
        row(useTts.mListView, 0).performClick();
        assertTrue(PrefTts.ttsEnabled);
        assertTrue(PrefTts.getInstance(activity, false).getBoolean("mTtsEnabled", false));
        // The speech engine is created after the switch, so the test waits before opening the
        // settings in row 1.
        waitFor(() -> activity.tts != null);
        row(useTts.mListView, 1).performClick();
        DialogSetTts setTts = useTts.mTtsDialog;
        SeekBar rate = setTts.mRateBar;
        // setProgress alone saves nothing; the rate is stored when onStopTrackingTouch runs,
        // called here by hand in place of a touch.
        rate.setProgress(100);
        shadowOf(rate).getOnSeekBarChangeListener().onStopTrackingTouch(rate);
        // the rate that the browser's reading takes
        assertEquals(1.5f, PrefTts.mRate, 0f);
        assertEquals(1.5f, PrefTts.getInstance(activity, false).getFloat("mRate", 0f), 0f);
        useTts.dismiss();

        // The page hands a tapped text to the browser, which reads it aloud.
        ShadowWebView page = shadowOf(activity.nestView);
        // Waits for the script that hands tapped text to android.onTextDet; its callback is then
        // answered with "en", JSON-quoted.
        waitFor(() -> page.getLastEvaluatedJavascript() != null
                && page.getLastEvaluatedJavascript().contains("android.onTextDet"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"en\"");
        // The object the activity registered under the name "android", called directly as the
        // page's script would call it.
        WebViewActivity.WebAppInterface android = (WebViewActivity.WebAppInterface) page.getJavascriptInterface("android");
        android.onTextDet("Hello there");
        ShadowTextToSpeech speech = shadowOf(activity.tts);
        waitFor(() -> "Hello there".equals(speech.getLastSpokenText()));
        // QUEUE_FLUSH: newly tapped text replaces whatever is being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
        // the speech button over the page, which ended with the speech
        assertEquals(activity.brightLayout2, activity.ttsView.getParent());
        waitFor(() -> activity.ttsView.getVisibility() == View.GONE);
        // once read, a tap on the next text is read too
        android.onTextDet("Next one");
        waitFor(() -> "Next one".equals(speech.getLastSpokenText()));
        // the next page that finishes loading gets the tap script again
        activity.nestView.evaluateJavascript("0", null);
        activity.loadUrl2("https://talk.example/two", null);
        finishLoad(activity.nestView, "https://talk.example/two", "Two");
        waitFor(() -> page.getLastEvaluatedJavascript().contains("android.onTextDet"));

        // Voice search (53): the recognizer's words are searched.
        activity.handleMenuItem(53, null);
        // Voice search starts the recognizer for a result rather than as a plain activity.
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        ArrayList<String> words = new ArrayList<>(List.of("cute cats", "cute hats"));
        // Two candidates come back; only the first, "cute cats", is searched.
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
        waitFor(() -> MainUtil.toSearchUrl("cute cats").equals(loaded(activity.nestView)));
        // The space in the words is encoded as %20 in the search URL.
        assertTrue(loaded(activity.nestView).contains("cute%20cats"));
    }

    @Test
    public void translateSendsThePageOrTheSelectionToTheChosenService() {
        WebViewActivity activity = start(launcher()).get();
        activity.loadUrl2("https://news.example/day/item.html", null);
        finishLoad(activity.nestView, "https://news.example/day/item.html", "Item");
        WebNestView pageView = activity.nestView;
        // The default locale's language is the target language (tl) in both translation URLs.
        String lang = Locale.getDefault().getLanguage();

        // The page (11): the service chosen is saved, and the translation opens in a new tab.
        activity.handleMenuItem(11, null);
        DialogSetTrans setTrans = activity.setTransDialog;
        // its last row opens the translation's site list
        row(setTrans.mListView, 6).performClick();
        // The list that opens has type 26.
        assertEquals(26, setTrans.mListDialog.listType);
        setTrans.mListDialog.dismiss();
        // Row 2 picks service type 1, which is saved and used for the page URL below.
        row(setTrans.mListView, 2).performClick();
        assertEquals(1, PrefAlbum.transType);
        assertEquals(1, PrefAlbum.getInstance(activity, false).getInt("mTransType", 0));
        // The translation opens in a new tab, so the activity's current view is replaced.
        waitFor(() -> activity.nestView != pageView);
        assertEquals("https://translate.google.com/translate?&sl=auto&tl=" + lang
                + "&u=" + Uri.encode("https://news.example/day/item.html"), loaded(activity.nestView));

        // The selected text: the selection menu's translate item shows it translated.
        WebNestView transView = activity.nestView;
        // A PopupMenu supplies a real Menu for the fake selection mode.
        Menu menu = new PopupMenu(activity, transView).getMenu();
        activity.onActionModeStarted(new TestMode(menu));
        // The browser's translate item is the last one added; running it makes the activity ask
        // the page for the selected text.
        assertTrue(menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0));
        // Quotes, a newline and a non-ASCII letter check that the text survives both JSON quoting
        // and URL encoding.
        answer(transView, "window.getSelection().toString()", JSONObject.quote("Il a dit \"Bonjour\"\nà tous"));
        assertTrue(activity.translateDialog.isShowing());
        String trans = loaded(activity.translateDialog.mWebView);
        assertTrue(trans.startsWith("https://translate.google.com/?sl=auto&tl=" + lang + "&text="));
        // Parsing the query parameter undoes the URL encoding, giving back the exact selection.
        assertEquals("Il a dit \"Bonjour\"\nà tous", Uri.parse(trans).getQueryParameter("text"));
    }

    /** Answers the script the code last asked view to run, as the page's script would. */
    private static void answer(android.webkit.WebView view, String script, String value) {
        ShadowWebView shadow = shadowOf(view);
        // The wait needs an exact match with the script, so a different script run meanwhile keeps
        // it waiting.
        waitFor(() -> script.equals(shadow.getLastEvaluatedJavascript()));
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        waitFor(() -> true);
    }

    /**
     * Collects each row's text in adapter order, so the assertions check both the content and the
     * order of the rows.
     */
    private static List<String> texts(MainReadAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (MainReadAdapter.ReadItem item : adapter.mItems) {
            texts.add(item.text);
        }
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds view holders only after measure and layout; rows that do not fit in
        // 1920 px get no holder, and the lookup then returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A text selection's mode, its menu the one the browser adds to. */
    private static final class TestMode extends ActionMode {
        /**
         * The menu the browser adds its items to; getMenu is the only method here that returns
         * anything, and the others do nothing or return null.
         */
        private final Menu menu;

        TestMode(Menu menu) {
            this.menu = menu;
        }

        @Override public void setTitle(CharSequence title) { }
        @Override public void setTitle(int resId) { }
        @Override public void setSubtitle(CharSequence subtitle) { }
        @Override public void setSubtitle(int resId) { }
        @Override public void setCustomView(View view) { }
        @Override public void invalidate() { }
        @Override public void finish() { }
        @Override public Menu getMenu() { return menu; }
        @Override public CharSequence getTitle() { return null; }
        @Override public CharSequence getSubtitle() { return null; }
        @Override public View getCustomView() { return null; }
        @Override public MenuInflater getMenuInflater() { return null; }
    }
}
