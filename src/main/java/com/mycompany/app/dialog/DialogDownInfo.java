/*
 * Shows a download's url and its size. When the size is not positive and the url is http or https,
 * a background thread sends a HEAD request. A positive length from the server is then posted to
 * the UI thread, where it is shown and passed to the listener. dismiss nulls the listener and the
 * view, so an answer that arrives late is dropped.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.net.HttpURLConnection;

/**
 * Details of a download: its url and size. An unknown size of a network url is asked from the
 * server and reported to DownSizeListener.
 */
public class DialogDownInfo extends MyDialogBottom {
    /**
     * Told the size the server reports for the url.
     */
    public interface DownSizeListener {
        void onSize(long size);
    }

    public DownSizeListener listener;
    public TextView sizeView;

    public DialogDownInfo(Activity activity, final String url, final String referer, long size,
                          DownSizeListener sizeListener) {
        super(activity);
        listener = sizeListener;

        View dialogView = View.inflate(getContext(), R.layout.dialog_down_info, null);
        ((TextView) dialogView.findViewById(R.id.url_view)).setText(url);
        sizeView = dialogView.findViewById(R.id.size_view);
        // A size of zero or less shows empty text until the server answers.
        sizeView.setText(size > 0 ? MainUtil.formatSize(size) : "");
        setContentView(dialogView);

        // Only an unknown size on a network url is queried; a size of 2048, or a content: url,
        // returns here.
        if (size > 0 || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = MainUtil.openConnection(url, referer, 0, 0, false);
                if (conn == null) {
                    return;
                }
                final long length;
                try {
                    // HEAD asks for the headers only. getContentLengthLong gives -1 when there is
                    // no Content-Length, and the length check further down drops that case.
                    conn.setRequestMethod("HEAD");
                    length = conn.getContentLengthLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs on both the success and the exception path, so the connection is always
                    // released.
                    conn.disconnect();
                }
                // The field is copied because dismiss may null it on the main thread while this
                // thread runs.
                final TextView view = sizeView;
                if (length <= 0 || view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because dismiss may have run between the
                        // post and this run.
                        if (sizeView == null || listener == null) {
                            return;
                        }
                        sizeView.setText(MainUtil.formatSize(length));
                        listener.onSize(length);
                    }
                });
            }
        }).start();
    }

    @Override
    public void dismiss() {
        listener = null;
        sizeView = null;
        super.dismiss();
    }
}
