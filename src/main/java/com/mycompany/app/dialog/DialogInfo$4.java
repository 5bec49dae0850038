/*
 * Reads a media file's title, artist, album, genre and duration on a background thread and fills
 * the matching rows of the info dialog on the UI thread. The dialog starts it for fileType 3 items
 * after showing the load view. run() extracts the values with MediaMetadataRetriever, then posts a
 * Runnable that hides the load view and reveals only the rows whose values are present. dismiss()
 * nulls the dialog fields this thread relies on, so each stage checks them before touching views.
 */
package com.mycompany.app.dialog;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class DialogInfo$4 extends Thread {
    public final DialogInfo dialog;

    public DialogInfo$4(final DialogInfo dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            // Stops before any I/O if the dialog was already dismissed.
            if (dialog.loadView == null || dialog.mItem == null) {
                return;
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A failure here is caught so the thread still reaches the UI step and hides the
                // load view.
                retriever.setDataSource(dialog.context, Uri.parse(dialog.mItem.path));
            } catch (Exception exception) {
                exception.printStackTrace();
                // The retriever is released at once and nulled, so the extraction block is skipped
                // and every value keeps its empty default; close() exists only from Android Q,
                // where the class became AutoCloseable.
                retriever.release();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.close();
                }
                retriever = null;
            }

            String title = null;
            String artist = null;
            String album = null;
            String genre = null;
            long time = 0;
            if (retriever != null) {
                title = MainUtil.trimText(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_TITLE));
                artist = MainUtil.trimText(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_ARTIST));
                album = MainUtil.trimText(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_ALBUM));
                genre = MainUtil.trimText(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_GENRE));
                // The duration is in milliseconds; only a result above zero is displayed.
                time = MainUtil.parseLong(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_DURATION));
                // Released as soon as the values are copied out, so native resources are not held
                // while the update waits on the UI thread.
                retriever.release();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.close();
                }
            }

            // Reads the field once into a local, so the null check and the post use the same view
            // even if dismiss() clears the field in between.
            final View loadView = dialog.loadView;
            if (loadView == null) {
                return;
            }

            final String fTitle = title;
            final String fArtist = artist;
            final String fAlbum = album;
            final String fGenre = genre;
            final long fTime = time;
            // Posting to the view runs the update on the UI thread, since this worker thread may
            // not touch views.
            loadView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the dialog may have been dismissed while the Runnable
                    // waited in the queue.
                    if (dialog.dialogView == null || dialog.loadView == null) {
                        return;
                    }
                    dialog.loadView.setVisibility(View.GONE);
                    // A row is made visible only when its value is non-empty; a file with a title
                    // and no artist reveals only the title row. In night mode, the label takes
                    // nameTextColor and the value DARK_TEXT, as in the dialog's other rows.
                    if (!TextUtils.isEmpty(fTitle)) {
                        dialog.dialogView.findViewById(R.id.mtitle_view).setVisibility(View.VISIBLE);
                        TextView info = dialog.dialogView.findViewById(R.id.mtitle_info);
                        if (MainApp.nightMode) {
                            ((TextView) dialog.dialogView.findViewById(R.id.mtitle_name))
                                    .setTextColor(MainApp.nameTextColor);
                            info.setTextColor(MainApp.DARK_TEXT);
                        }
                        info.setText(fTitle);
                    }
                    if (!TextUtils.isEmpty(fArtist)) {
                        dialog.dialogView.findViewById(R.id.artist_view).setVisibility(View.VISIBLE);
                        TextView info = dialog.dialogView.findViewById(R.id.artist_info);
                        if (MainApp.nightMode) {
                            ((TextView) dialog.dialogView.findViewById(R.id.artist_name))
                                    .setTextColor(MainApp.nameTextColor);
                            info.setTextColor(MainApp.DARK_TEXT);
                        }
                        info.setText(fArtist);
                    }
                    if (!TextUtils.isEmpty(fAlbum)) {
                        dialog.dialogView.findViewById(R.id.album_view).setVisibility(View.VISIBLE);
                        TextView info = dialog.dialogView.findViewById(R.id.album_info);
                        if (MainApp.nightMode) {
                            ((TextView) dialog.dialogView.findViewById(R.id.album_name))
                                    .setTextColor(MainApp.nameTextColor);
                            info.setTextColor(MainApp.DARK_TEXT);
                        }
                        info.setText(fAlbum);
                    }
                    if (!TextUtils.isEmpty(fGenre)) {
                        dialog.dialogView.findViewById(R.id.genre_view).setVisibility(View.VISIBLE);
                        TextView info = dialog.dialogView.findViewById(R.id.genre_info);
                        if (MainApp.nightMode) {
                            ((TextView) dialog.dialogView.findViewById(R.id.genre_name))
                                    .setTextColor(MainApp.nameTextColor);
                            info.setTextColor(MainApp.DARK_TEXT);
                        }
                        info.setText(fGenre);
                    }
                    // A failed retriever leaves fTime at 0, so the time row is not revealed.
                    if (fTime > 0) {
                        dialog.dialogView.findViewById(R.id.time_view).setVisibility(View.VISIBLE);
                        TextView info = dialog.dialogView.findViewById(R.id.time_info);
                        if (MainApp.nightMode) {
                            ((TextView) dialog.dialogView.findViewById(R.id.time_name))
                                    .setTextColor(MainApp.nameTextColor);
                            info.setTextColor(MainApp.DARK_TEXT);
                        }
                        info.setText(MainUtil.formatTime(fTime));
                    }
                }
            });
        } catch (Throwable throwable) {
            // T is inferred as RuntimeException at this call, so run() needs no throws clause, yet
            // the original Throwable is thrown unchanged; the leading throw only tells the
            // compiler the call never returns.
            throw rethrow(throwable);
        }
    }

    // Lets checked exceptions of the retriever leave run() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
