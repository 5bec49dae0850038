/*
 * Dismiss listener for the failure guide: it closes the guide and then retries the captured
 * download with false on a new thread.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

import com.mycompany.app.main.MainApp;

class VideoActivity$35 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public final long downloadId;

    public VideoActivity$35(VideoActivity activity, long downloadId) {
        this.activity = activity;
        this.downloadId = downloadId;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeFailGuide();
        // The retry runs off the calling thread. A null app from getApp means the retry is skipped
        // without notice.
        new Thread() {
            @Override
            public final void run() {
                MainApp mainApp = MainApp.getApp(activity.appContext);
                if (mainApp != null) {
                    mainApp.retryDown(downloadId, false);
                }
            }
        }.start();
    }
}
