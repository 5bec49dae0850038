package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.image.ImageViewActivity;
import com.mycompany.app.image.ImageViewSecret;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.web.WebLoadTask;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that gathers a page's images: from the given web view, or by fetching the page at
 * url. Once gathered it tells their number; view offers the list to the listener first (casting
 * takes it there) and otherwise opens the image viewer over it; open loads the page.
 */
public class DialogLoadImg extends MyDialogBottom {

    public interface LoadImgListener {
        void onViewImage();

        boolean onImageList(String url, List<String> list);

        void onLoadUrl(String url);
    }

    // The page's image addresses, as JSON
    public static final String IMAGE_SCRIPT = "(function(){var a=[];var m=document.images;"
            + "for(var i=0;i<m.length;i++){if(m[i].src&&a.indexOf(m[i].src)<0)a.push(m[i].src);}"
            + "return a;})()";

    public Activity mActivity;
    public Context mContext;
    public String mUrl;
    public boolean mIsCast;
    public LoadImgListener mListener;
    public ArrayList<String> mImageList;
    public View mDialogView;
    public TextView mMessageView;
    public MyLineText mOpenView;
    public MyLineText mApplyView;

    /**
     * Fetches the page at url; isLoad offers to open it, isCast casts the images instead of
     * viewing them. mode 2 reads the tab's own page, which WebLoadTask holds.
     */
    public DialogLoadImg(Activity activity, String url, boolean isLoad, boolean isCast, int mode,
                         LoadImgListener listener) {
        this(activity, url, isLoad, isCast, listener);
        if (mode != 2 && URLUtil.isNetworkUrl(url)) {
            new Thread() {
                @Override
                public void run() {
                    ArrayList<String> list = new ArrayList<>();
                    try {
                        for (Element img : Jsoup.connect(url).get().select("img[src]")) {
                            String src = img.absUrl("src");
                            if (!src.isEmpty() && !list.contains(src)) {
                                list.add(src);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new Handler(Looper.getMainLooper()).post(() -> setImageList(list));
                }
            }.start();
        } else if (mode == 2) {
            readImages(WebLoadTask.getInstance().loadView);
        } else {
            setImageList(new ArrayList<>());
        }
    }

    /**
     * Gathers the images that webView shows; isWeb marks url as another page than the one shown,
     * which open loads, and isFile a page saved as a file.
     */
    public DialogLoadImg(Activity activity, WebView webView, String url, boolean isWeb, boolean isFile,
                         LoadImgListener listener) {
        this(activity, url, isWeb && !isFile, false, listener);
        readImages(webView);
    }

    private void readImages(WebView webView) {
        webView.evaluateJavascript(IMAGE_SCRIPT, value -> {
            ArrayList<String> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setImageList(list);
        });
    }

    private DialogLoadImg(Activity activity, String url, boolean canOpen, boolean isCast,
                          LoadImgListener listener) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mIsCast = isCast;
        mListener = listener;

        mDialogView = View.inflate(mContext, R.layout.dialog_load_img, null);
        mMessageView = mDialogView.findViewById(R.id.message_view);
        mOpenView = mDialogView.findViewById(R.id.open_view);
        mApplyView = mDialogView.findViewById(R.id.apply_view);
        boolean dark = MainApp.nightMode;
        mDialogView.setBackgroundColor(dark ? MainApp.nightColor : Color.WHITE);
        mMessageView.setTextColor(dark ? MainApp.DARK_TEXT : Color.BLACK);
        for (MyLineText view : new MyLineText[]{mOpenView, mApplyView}) {
            view.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
            view.setTextColor(dark ? MainApp.enableColorDark : MainApp.accentColor);
        }
        mMessageView.setText(R.string.loading);
        mOpenView.setText(R.string.open_page);
        mOpenView.setVisibility(canOpen ? View.VISIBLE : View.GONE);
        mApplyView.setText(isCast ? R.string.cast : R.string.view_image);
        mApplyView.setEnabled(false);

        mOpenView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLoadUrl(mUrl);
            }
        });
        mApplyView.setOnClickListener(v -> {
            if (mListener == null || mImageList == null || mImageList.isEmpty()) {
                return;
            }
            if (mListener.onImageList(mUrl, mImageList) || mIsCast) {
                return;
            }
            // in secret mode the images open in the secret viewer
            Intent intent = new Intent(mContext, PrefSync.secretMode ? ImageViewSecret.class
                    : ImageViewActivity.class);
            intent.putExtra("EXTRA_PATH", mImageList.get(0));
            intent.putStringArrayListExtra("EXTRA_LIST", mImageList);
            mActivity.startActivity(intent);
            mListener.onViewImage();
        });
        setContentView(mDialogView);
    }

    /**
     * Shows how many images were found; none leaves only the page to open.
     */
    public final void setImageList(ArrayList<String> list) {
        if (mContext == null) {
            return;
        }
        mImageList = list;
        if (list.isEmpty()) {
            mMessageView.setText(R.string.page_no_image);
            return;
        }
        mMessageView.setText(mContext.getString(R.string.image_count, list.size()));
        mApplyView.setEnabled(true);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        mDialogView = null;
        mMessageView = null;
        mOpenView = null;
        mApplyView = null;
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
