/*
 * Shows the HTML source of the tab's page as text in a WebSrcView. The constructor adds the view
 * to the content frame and asks the tab's WebView for outerHTML. The callback decodes the JSON
 * string, keeps it in mSource for the save button and loads it escaped inside a pre block. addCast
 * and removeCast are static so that DialogViewRead moves cast views the same way. dismiss closes
 * the save dialog, takes out the cast views and destroys the web view.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebSrcView;

import org.json.JSONArray;

/**
 * Bottom dialog showing the HTML source of the tab's page as text; save writes it to a file. The
 * cast views may be put over it while it is open.
 */
public class DialogViewSrc extends MyDialogBottom {

    public MainActivity mActivity;
    public Context mContext;
    public String mUrl;
    public String mTitle;
    /**
     * Null until the page answers, and the save button ignores clicks until then. A failed decode
     * leaves "".
     */
    public String mSource;
    public boolean mIsDark;
    public View mDialogView;
    public TextView mTitleView;
    public FrameLayout mContentFrame;
    public MyLineText mSaveView;
    public WebSrcView mWebView;
    public DialogSaveSource mSaveSourceDialog;
    public View[] mCastViews;

    public DialogViewSrc(MainActivity activity, WebView webView, String url, String title) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mTitle = title;

        mDialogView = View.inflate(mContext, R.layout.dialog_view_page, null);
        mTitleView = mDialogView.findViewById(R.id.title_view);
        mContentFrame = mDialogView.findViewById(R.id.content_frame);
        mSaveView = mDialogView.findViewById(R.id.save_view);
        // The layout is shared with the reader, whose read-aloud button has no use here.
        mDialogView.findViewById(R.id.tts_view).setVisibility(View.GONE);
        mWebView = new WebSrcView(mContext);
        mContentFrame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        mIsDark = MainApp.nightMode;
        applyDark();
        mTitleView.setText(TextUtils.isEmpty(title) ? url : title);
        mSaveView.setText(R.string.save);
        mSaveView.setOnClickListener(v -> {
            if (mActivity == null || mSource == null || mSaveSourceDialog != null) {
                return;
            }
            mSaveSourceDialog = new DialogSaveSource(mActivity, mTitleView.getText() + ".html", mSource);
            mSaveSourceDialog.setOnDismissListener(dialog -> mSaveSourceDialog = null);
            mSaveSourceDialog.show();
        });

        // The page's source comes JSON-encoded from the page.
        webView.evaluateJavascript("document.documentElement.outerHTML", value -> {
            // The answer can arrive after dismiss has destroyed and cleared the web view; it is
            // then dropped.
            if (mWebView == null) {
                return;
            }
            try {
                // Brackets turn the returned JSON string into a one-element array, so getString(0)
                // gives the decoded HTML.
                mSource = new JSONArray("[" + value + "]").getString(0);
            } catch (Exception e) {
                mSource = "";
            }
            // htmlEncode turns markup characters into entities, so "<p>" shows as text rather than
            // a paragraph. pre-wrap keeps the source's line breaks while still wrapping, and
            // break-all splits long unbroken runs such as URLs.
            mWebView.loadDataWithBaseURL(null, "<pre style=\"white-space:pre-wrap;word-break:break-all\">"
                    + TextUtils.htmlEncode(mSource) + "</pre>", "text/html", "UTF-8", null);
        });
        setContentView(mDialogView);
    }

    public final void applyDark() {
        if (mDialogView == null) {
            return;
        }
        DialogSetFull.setDark(mDialogView, mIsDark, new TextView[]{mTitleView}, mSaveView);
    }

    /**
     * Puts the cast views over the source while the dialog is open.
     */
    public final void setCastView(WebCastView castView, MediaRouteButton routeButton, View miniControl) {
        clearCast();
        if (mContentFrame == null) {
            return;
        }
        mCastViews = addCast(mContentFrame, castView, routeButton, miniControl);
    }

    public final void clearCast() {
        removeCast(mContentFrame, mCastViews);
        mCastViews = null;
    }

    /**
     * Moves the given cast views into the frame and returns them.
     */
    public static View[] addCast(FrameLayout frame, View... views) {
        // The varargs array may hold nulls, which are skipped but still returned. Each view is
        // first detached from its current parent, because a view can have only one parent.
        for (View view : views) {
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.addView(view);
            }
        }
        // Returns the same array the caller passed, which the caller keeps for removeCast.
        return views;
    }

    /**
     * Takes the cast views back out of the frame they were put in.
     */
    public static void removeCast(FrameLayout frame, View[] views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // Removes only views still in this frame; a view that has since been moved elsewhere
            // stays where it is.
            if (view != null && view.getParent() == frame) {
                frame.removeView(view);
            }
        }
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        if (mSaveSourceDialog != null) {
            mSaveSourceDialog.dismiss();
            mSaveSourceDialog = null;
        }
        clearCast();
        // Destroying the web view ends its page; the null reference also makes a late
        // evaluateJavascript answer return early.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        mDialogView = null;
        mContentFrame = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
