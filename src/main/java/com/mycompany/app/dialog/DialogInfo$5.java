/*
 * Reads a video's width, height, rotation and duration on a background thread and writes the
 * resolution and time into two TextViews of the info dialog. The dialog starts it for mType 28
 * items with fileType 2, after putting "." placeholders in both views and showing the load view.
 * The posted UI step hides the load view and replaces a placeholder only when its value is
 * positive, so a failed read leaves the dots.
 */
package com.mycompany.app.dialog;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;

class DialogInfo$5 extends Thread {
    public final DialogInfo dialog;
    /**
     * The views are passed in by the dialog, so the UI step writes to them directly instead of
     * looking them up again.
     */
    public final TextView resolutionView;
    public final TextView timeView;

    public DialogInfo$5(
            final DialogInfo dialog,
            final TextView resolutionView,
            final TextView timeView) {
        super();
        this.dialog = dialog;
        this.resolutionView = resolutionView;
        this.timeView = timeView;
    }

    @Override
    public final void run() {
        try {
            if (dialog.loadView == null || dialog.mItem == null) {
                return;
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // On failure the retriever is released and nulled, so all four values stay 0.
                retriever.setDataSource(dialog.context, Uri.parse(dialog.mItem.path));
            } catch (Exception exception) {
                exception.printStackTrace();
                retriever.release();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.close();
                }
                retriever = null;
            }

            int width = 0;
            int height = 0;
            int rotation = 0;
            long time = 0;
            if (retriever != null) {
                width = MainUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_VIDEO_WIDTH));
                height = MainUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_VIDEO_HEIGHT));
                rotation = MainUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_VIDEO_ROTATION));
                time = MainUtil.parseLong(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_DURATION));
                retriever.release();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.close();
                }
            }

            final View loadView = dialog.loadView;
            if (loadView == null) {
                return;
            }

            final int fWidth = width;
            final int fHeight = height;
            final int fRotation = rotation;
            final long fTime = time;
            loadView.post(new Runnable() {
                @Override
                public void run() {
                    // Only loadView is checked, because the two TextViews are held by this thread
                    // and dismiss() does not null them.
                    if (dialog.loadView == null) {
                        return;
                    }

                    dialog.loadView.setVisibility(View.GONE);
                    if (fWidth > 0 && fHeight > 0) {
                        // A rotation of 90 or 270 degrees swaps the sides: a 1920 x 1080 stream
                        // with rotation 90 shows "1080 x 1920", while 0 or 180 keeps "1920 x
                        // 1080".
                        if (fRotation % 180 == 0) {
                            resolutionView.setText(fWidth + " x " + fHeight);
                        } else {
                            resolutionView.setText(fHeight + " x " + fWidth);
                        }
                    }

                    if (fTime > 0) {
                        timeView.setText(MainUtil.formatTime(fTime));
                    }
                }
            });
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Lets checked exceptions of the retriever leave run() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
