/*
 * Seek callback from the dialog that forwards each reported progress value to the activity's
 * seekProgress bar, and does nothing while that bar is null.
 */
package com.mycompany.app.video;

import com.mycompany.app.dialog.DialogSeekAudio;

class VideoActivity$22 implements DialogSeekAudio.DialogSeekListener {
    public final VideoActivity activity;

    public VideoActivity$22(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeek(int progress) {
        if (activity.seekProgress != null) {
            activity.seekProgress.setProgress(progress);
        }
    }
}
