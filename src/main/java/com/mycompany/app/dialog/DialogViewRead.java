/*
 * Builds a bottom dialog that turns a page's HTML into a list of reading items. The constructor
 * puts a RecyclerView backed by MainReadAdapter into the content frame. It then gets the source in
 * one of two ways: a Jsoup request on a background thread when a quick item is given, or outerHTML
 * evaluated in the tab's WebView. Both ways end in setSource on the main thread. setSource keeps
 * the raw HTML for the save button and fills the adapter, whose items the read-aloud button joins
 * for DialogSetTts. setCastView moves the cast views into the content frame, and clearCast takes
 * them out again; dismiss also calls clearCast.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.wview.WebCastView;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * Bottom dialog showing a page as plain reading text: its headings and paragraphs, in the reader
 * font when one is set. The page is the tab's own, or a quick-access site fetched by its address.
 * It reads the text aloud, saves the page's source, and a tap on the title opens the page. A
 * loaded ad shows under the title; the cast views may be put over the text.
 */
public class DialogViewRead extends MyDialogBottom {

    /**
     * Only dismiss calls onChanged, and only for a dialog opened from the quick list. A tap on the
     * title calls onOpenUrl with mUrl and then closes the dialog.
     */
    public interface DialogReadListener {
        void onChanged();

        void onOpenUrl(String url);
    }

    public MainActivity mActivity;
    public Context mContext;
    public String mUrl;
    public boolean mFromQuick;
    public DialogReadListener mListener;
    /**
     * The raw HTML as received, or null until setSource runs. While it is null the save button
     * ignores clicks; after a failed fetch it is "" and save still opens.
     */
    public String mSource;
    public boolean mIsDark;
    public LinearLayout mDialogView;
    public TextView mTitleView;
    public FrameLayout mContentFrame;
    public RecyclerView mListView;
    public MainReadAdapter mReadAdapter;
    public MyLineText mTtsView;
    public MyLineText mSaveView;
    /**
     * The two child dialogs are non-null only while open, which keeps a second tap from opening
     * another. Their dismiss listeners set them back to null.
     */
    public DialogSetTts mTtsDialog;
    public DialogSaveSource mSaveSourceDialog;
    /**
     * The views last moved into mContentFrame, so that clearCast takes out exactly those.
     */
    public View[] mCastViews;

    public DialogViewRead(MainActivity activity, WebView webView, String url, String title,
                          QuickAdapter.QuickItem item, boolean fromQuick, MyAdNative ad,
                          DialogReadListener listener) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mFromQuick = fromQuick;
        mListener = listener;

        mDialogView = (LinearLayout) View.inflate(mContext, R.layout.dialog_view_page, null);
        mTitleView = mDialogView.findViewById(R.id.title_view);
        mContentFrame = mDialogView.findViewById(R.id.content_frame);
        mTtsView = mDialogView.findViewById(R.id.tts_view);
        mSaveView = mDialogView.findViewById(R.id.save_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListView = new RecyclerView(mContext);
        mListView.setLayoutManager(layoutManager);
        // -1 for both width and height is MATCH_PARENT, so the list fills the frame.
        mContentFrame.addView(mListView, new FrameLayout.LayoutParams(-1, -1));
        Typeface typeface = null;
        // A font file that fails to load leaves typeface null, and the adapter then gets no reader
        // font.
        if (PrefRead.sUseFont && !TextUtils.isEmpty(PrefRead.sFontPath)) {
            try {
                typeface = Typeface.createFromFile(PrefRead.sFontPath);
            } catch (Exception e) {
                typeface = null;
            }
        }
        mReadAdapter = new MainReadAdapter(mContext, new ArrayList<>(), layoutManager, typeface);
        mListView.setAdapter(mReadAdapter);
        // A view can have only one parent, so the ad is first detached from wherever it sits.
        // Index 1 makes it the second child of the dialog layout.
        if (ad != null && ad.isLoaded()) {
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            mDialogView.addView(ad, 1);
        }
        mIsDark = MainApp.nightMode;
        applyDark();
        mTitleView.setText(TextUtils.isEmpty(title) ? url : title);
        mTtsView.setText(R.string.read_aloud);
        mSaveView.setText(R.string.save);

        mTitleView.setOnClickListener(v -> {
            if (mListener != null && !TextUtils.isEmpty(mUrl)) {
                mListener.onOpenUrl(mUrl);
                dismiss();
            }
        });
        mTtsView.setOnClickListener(v -> {
            // Does nothing before any text is listed or while a read-aloud dialog is already open.
            // The items are joined one per line.
            if (mActivity == null || mReadAdapter.getItemCount() == 0 || mTtsDialog != null) {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (MainReadAdapter.ReadItem readItem : mReadAdapter.mItems) {
                text.append(readItem.text).append('\n');
            }
            mTtsDialog = new DialogSetTts(mActivity, text.toString());
            mTtsDialog.setOnDismissListener(dialog -> mTtsDialog = null);
            mTtsDialog.show();
        });
        mSaveView.setOnClickListener(v -> {
            if (mActivity == null || mSource == null || mSaveSourceDialog != null) {
                return;
            }
            // The file name is the shown title plus ".html"; for example, a title of "News" gives
            // "News.html". With no title, the url is used as the name.
            mSaveSourceDialog = new DialogSaveSource(mActivity, mTitleView.getText() + ".html", mSource);
            mSaveSourceDialog.setOnDismissListener(dialog -> mSaveSourceDialog = null);
            mSaveSourceDialog.show();
        });

        // The item only picks how the source is fetched. fromQuick separately decides
        // read-position handling and the onChanged call.
        if (item != null) {
            // A quick-access site is fetched by its address.
            if (!URLUtil.isNetworkUrl(url)) {
                setContentView(mDialogView);
                return;
            }
            // Android forbids network access on the main thread, so the request runs on its own
            // thread. A failure yields "" so that setSource still runs, and the result is posted
            // back to the main looper because setSource touches the adapter.
            new Thread() {
                @Override
                public void run() {
                    String html;
                    try {
                        html = Jsoup.connect(url).get().outerHtml();
                    } catch (Exception e) {
                        html = "";
                    }
                    // A lambda may capture only an effectively final variable, and html is
                    // assigned twice.
                    String source = html;
                    new Handler(Looper.getMainLooper()).post(() -> setSource(source));
                }
            }.start();
        } else {
            // The tab's page gives its source JSON-encoded.
            webView.evaluateJavascript("document.documentElement.outerHTML", value -> {
                String source;
                try {
                    // evaluateJavascript returns a JSON value. Wrapping it in brackets lets
                    // JSONArray decode the quoted string, for example "\"<p>a\\nb</p>\"" becomes
                    // <p>a, a newline, then b</p>. A parse failure gives "".
                    source = new JSONArray("[" + value + "]").getString(0);
                } catch (Exception e) {
                    source = "";
                }
                setSource(source);
            });
        }
        setContentView(mDialogView);
    }

    /**
     * Lists the headings and paragraphs of source and goes back to the read position.
     */
    public final void setSource(String source) {
        // After dismiss the adapter is null, so a fetch that finishes late changes nothing.
        if (mReadAdapter == null) {
            return;
        }
        mSource = source;
        // Uses the page address as Jsoup's base URI, or an empty base when mUrl is null.
        Document doc = Jsoup.parse(source, mUrl == null ? "" : mUrl);
        // The page's navigation, footers, side boxes and scripts are no part of the text.
        doc.select("nav, [role=navigation], footer, aside, script, style").remove();
        ArrayList<MainReadAdapter.ReadItem> items = new ArrayList<>();
        // Jsoup returns matches in document order, so items keep the page's reading order.
        for (Element element : doc.select("h1, h2, h3, h4, h5, h6, p, li, pre, blockquote")) {
            String text = element.text();
            // Nested matches are skipped because the enclosing element's text() already holds
            // their text. For example, <li><p>Hi</p></li> yields one item "Hi", from the li. Only
            // h1 to h6 among the selected tags start with "h", so just those are marked as
            // headings.
            if (!text.trim().isEmpty() && !element.parents().is("p, li, pre, blockquote")) {
                items.add(new MainReadAdapter.ReadItem(text.trim(), element.tagName().startsWith("h")));
            }
        }
        // A page with no matching elements becomes one item holding the whole body text. An empty
        // or missing body leaves the list empty.
        if (items.isEmpty() && !TextUtils.isEmpty(doc.body() == null ? null : doc.body().text())) {
            items.add(new MainReadAdapter.ReadItem(doc.body().text(), false));
        }
        mReadAdapter.mItems = items;
        mReadAdapter.refresh();
        // The stored read position applies only to the tab's own page. It is passed through
        // checkPos against the new list and stored back.
        if (!mFromQuick) {
            PrefRead.mReadPos = mReadAdapter.checkPos(PrefRead.mReadPos);
        }
    }

    public final void applyDark() {
        if (mDialogView == null) {
            return;
        }
        // Colours the layout, the title and both buttons for the current night-mode flag.
        DialogSetFull.setDark(mDialogView, mIsDark, new TextView[]{mTitleView}, mTtsView, mSaveView);
    }

    /**
     * Puts the cast views over the text while the dialog is open.
     */
    public final void setCastView(WebCastView castView, MediaRouteButton routeButton, View miniControl) {
        // Earlier cast views leave the frame first, so one call never leaves two sets inside it.
        clearCast();
        if (mContentFrame == null) {
            return;
        }
        // Uses the static helpers shared with DialogViewSrc.
        mCastViews = DialogViewSrc.addCast(mContentFrame, castView, routeButton, miniControl);
    }

    public final void clearCast() {
        // removeCast returns at once for a null array, so this can run when no cast views were
        // ever added.
        DialogViewSrc.removeCast(mContentFrame, mCastViews);
        mCastViews = null;
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        // The child dialogs are closed before this one, so none outlives it.
        if (mTtsDialog != null) {
            mTtsDialog.dismiss();
            mTtsDialog = null;
        }
        if (mSaveSourceDialog != null) {
            mSaveSourceDialog.dismiss();
            mSaveSourceDialog = null;
        }
        clearCast();
        if (mReadAdapter != null) {
            if (!mFromQuick) {
                // Only the tab's own page has its read position kept, matching the checkPos step
                // in setSource.
                mReadAdapter.pauseRead();
            }
            mReadAdapter = null;
        }
        // The quick-access list redraws once a reader opened from it closes.
        if (mFromQuick && mListener != null) {
            mListener.onChanged();
        }
        // Drops the views, listener and activity so the closed dialog holds on to none of them.
        mListView = null;
        mDialogView = null;
        mContentFrame = null;
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
