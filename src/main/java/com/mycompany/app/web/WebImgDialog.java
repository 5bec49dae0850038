/*
 * Shows the images of one page in a bottom-sheet grid. The constructor only builds the views, and
 * each subclass constructor then calls startLoad. startLoad either lists a file URL as the single
 * image or makes the hidden loader through createLoad. When the page finishes, readImages runs a
 * script that collects distinct http image URLs, fills mImgList, releases the loader and shows the
 * result. mImgList is shared by the grid adapter, the download and zip buttons and casting.
 * dismiss sets mStopped, which makes readImages and resume ignore anything that arrives later.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastSession;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The image dialogs' shared part: a grid of the images of a page, read from the page once it is
 * loaded. A tap opens the image, or casts the images while a cast session is connected; the bar
 * downloads them as files or as one zip. The dialogs differ only in how the page is loaded.
 */
public class WebImgDialog extends MyDialogBottom {
    // The images of the page, as absolute URLs.
    private static final String IMG_SCRIPT = "(function(){var r=[];var a=document.images;"
            + "for(var i=0;i<a.length;i++){var s=a[i].currentSrc||a[i].src;"
            + "if(s&&s.indexOf('http')==0&&r.indexOf(s)<0)r.push(s);}return r;})()";

    /**
     * Supplies the current cast session; castImages treats a missing listener or session as not
     * casting.
     */
    public interface WebImgListener {
        CastSession getCastSession();
    }

    // A tapped image's link, opened in a new tab.
    public interface ImgOpenListener {
        void onOpen(String link);
    }

    public WebViewActivity mActivity;
    public Context mContext;
    public WebImgListener mImgListener;
    public MyAdNative mAdNative;
    public DialogAdNative mAdNativeDialog;
    public DialogDownList mDownListDialog;
    public DialogDownZip mDownZipDialog;
    public DialogCreateAlbum mCreateAlbum;
    // Set while the cast controls opened with request 17 are shown.
    public boolean mWaitResult;
    public String mUrl;
    public boolean mIsFile;
    /**
     * The adapter's data, in page order; readImages clears it and fills it again on each read.
     */
    public List<String> mImgList = new ArrayList<>();

    private final ImgOpenListener mOpenListener;
    private TextView mCountView;
    private FrameLayout mCastFrame;
    private RecyclerView mListView;
    private ProgressBar mProgress;
    private GridLayoutManager mLayout;
    /**
     * Non-null only between startLoad and stopLoad; stopLoad destroys its web view.
     */
    private WebBmgLoad mLoad;
    private boolean mStopped;

    public WebImgDialog(WebViewActivity activity, String url, boolean isFile, ImgOpenListener listener) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mIsFile = isFile;
        mOpenListener = listener;

        View view = View.inflate(mContext, R.layout.web_img_dialog, null);
        mCountView = view.findViewById(R.id.count_view);
        mCastFrame = view.findViewById(R.id.cast_frame);
        mListView = view.findViewById(R.id.list_view);
        mProgress = view.findViewById(R.id.progress_bar);
        // Three columns in portrait and five in landscape; onConfigChange updates this when the
        // orientation changes.
        mLayout = new GridLayoutManager(mContext, getSpanCount());
        mListView.setLayoutManager(mLayout);
        mListView.setAdapter(new ImgAdapter());

        view.findViewById(R.id.down_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing with no images or with the list dialog already open; the dismiss
                // listener clears the field so the button works again.
                if (mImgList.isEmpty() || mDownListDialog != null) {
                    return;
                }
                // Passes a copy, so a later readImages that clears mImgList does not change the
                // list being downloaded.
                mDownListDialog = new DialogDownList(mActivity, MainUtil.getHost(mUrl, true),
                        new ArrayList<>(mImgList), mUrl, null);
                mDownListDialog.setOnDismissListener(d -> mDownListDialog = null);
                mDownListDialog.show();
            }
        });
        view.findViewById(R.id.zip_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the download button, here for the zip dialog.
                if (mImgList.isEmpty() || mDownZipDialog != null) {
                    return;
                }
                mDownZipDialog = new DialogDownZip(mActivity, mUrl, new ArrayList<>(mImgList), mUrl, null);
                mDownZipDialog.setOnDismissListener(d -> mDownZipDialog = null);
                mDownZipDialog.show();
            }
        });
        setContentView(view);
    }

    // Called at the end of each dialog's constructor. A file URL is the image itself; a page is
    // loaded in a hidden view and its images read.
    public void startLoad() {
        if (mIsFile) {
            mImgList.add(mUrl);
            showResult();
            return;
        }
        // The loader's view goes in at index 0 of the grid's parent, so it lies beneath the grid
        // while the page loads.
        mLoad = createLoad((ViewGroup) mListView.getParent(), mUrl);
        // Replaces the plain client that WebBmgLoad set, so a finished page triggers the image
        // read.
        mLoad.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                readImages(view);
            }
        });
    }

    protected WebBmgLoad createLoad(ViewGroup container, String url) {
        return new WebBmgLoad(mActivity, container, url);
    }

    public void readImages(WebView view) {
        // Reads nothing after dismiss or without a view, as when a WebGridDialog's task has no
        // view yet.
        if (mStopped || view == null) {
            return;
        }
        // The script's array comes back as JSON text, e.g. two URLs as a two-element array; a
        // result that JSONArray rejects leaves the list empty, so the dialog shows no_image.
        view.evaluateJavascript(IMG_SCRIPT, value -> {
            // The dialog may have been dismissed while the script ran.
            if (mStopped) {
                return;
            }
            // Cleared first because readImages can run more than once for one dialog, which would
            // otherwise list the images twice.
            mImgList.clear();
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    mImgList.add(array.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loader is no longer needed once the list is read, so its view is destroyed
            // before the grid shows.
            stopLoad();
            showResult();
        });
    }

    public boolean isStopped() {
        return mStopped;
    }

    /**
     * Can be called again: the null checks make later calls only hide the progress bar.
     */
    public void stopLoad() {
        if (mLoad != null) {
            mLoad.release();
            mLoad = null;
        }
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public void clearViews() {
        if (mListView != null) {
            mListView.setVisibility(View.INVISIBLE);
        }
    }

    // Shows the images read; none found says so.
    public void showResult() {
        if (mListView == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.getAdapter().notifyDataSetChanged();
        // For example, twelve images show "12", and an empty list shows the no_image text.
        if (mImgList.isEmpty()) {
            mCountView.setText(R.string.no_image);
        } else {
            mCountView.setText(String.valueOf(mImgList.size()));
        }
    }

    // Casts the images from url on, and opens the cast controls with request 17.
    private boolean castImages(String url) {
        // No listener, no session or a disconnected session means not casting; returning false
        // lets the tap open the image instead.
        CastSession session = mImgListener != null ? mImgListener.getCastSession() : null;
        if (session == null || !session.isConnected()) {
            return false;
        }
        if (!CastUtil.castImages(mContext, MainUtil.getHost(mUrl, true), mImgList, 0, url,
                session.getRemoteMediaClient())) {
            MainUtil.showToast(mContext, R.string.fail);
            // Still returns true after a failure, so a tap during a session never falls through to
            // opening the link.
            return true;
        }
        // Set before launching, so resume skips its refresh while the cast controls are shown.
        mWaitResult = true;
        mActivity.launchRequest(new Intent(mContext, ExpandedControlsActivity.class), 17);
        return true;
    }

    public void setCastView(View castView, MediaRouteButton routeButton, View miniControl) {
        if (mCastFrame == null || routeButton == null) {
            return;
        }
        // A view can have only one parent, so the route button is taken from its current parent
        // before it is added here to fill the frame (-1 is MATCH_PARENT).
        ViewParent parent = routeButton.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(routeButton);
        }
        mCastFrame.addView(routeButton, -1, -1);
    }

    public void clearCast() {
        if (mCastFrame != null) {
            mCastFrame.removeAllViews();
        }
    }

    public void onConfigChange() {
        if (mLayout != null) {
            mLayout.setSpanCount(getSpanCount());
        }
    }

    public void onActivityPause(boolean finishing) {
        // Only a finishing activity closes the dialog; a plain pause keeps it and its list.
        if (finishing) {
            dismiss();
        }
    }

    public void resume() {
        // Skipped after dismiss and while the cast controls are open.
        if (!mStopped && mListView != null && !mWaitResult) {
            mListView.getAdapter().notifyDataSetChanged();
        }
    }

    private int getSpanCount() {
        // Orientation 2 is landscape: five columns there, three otherwise.
        return mContext.getResources().getConfiguration().orientation == 2 ? 5 : 3;
    }

    @Override
    public void dismiss() {
        // Set first, so a script result still pending drops its data instead of filling a closing
        // dialog.
        mStopped = true;
        stopLoad();
        // Empties the cast frame, which takes the route button out so it can be placed elsewhere.
        clearCast();
        super.dismiss();
    }

    private class ImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Square cells: the grid's width divided by the columns, e.g. 1080 / 3 = 360 px.
            // Before layout the width is 0, so the cell wraps its content (-2); Math.max keeps a
            // zero span from dividing by zero.
            int size = parent.getWidth() / Math.max(mLayout.getSpanCount(), 1);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, size > 0 ? size : -2));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String url = mImgList.get(position);
            ImageView view = (ImageView) holder.itemView;
            GlideApp.with(mContext).load(MainUtil.getGlideUrl(url, mUrl)).into(view);
            view.setOnClickListener(v -> {
                // A tap casts when a session is connected; otherwise a non-empty url goes to the
                // open listener, which may be null, as WebHmgDialog passes.
                if (castImages(url) || TextUtils.isEmpty(url)) {
                    return;
                }
                if (mOpenListener != null) {
                    mOpenListener.onOpen(url);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImgList.size();
        }
    }
}
