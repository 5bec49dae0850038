/*
 * Seek callback from the audio dialog that forwards each reported progress value to the activity's
 * audioProgress bar, and skips it while that bar is null.
 */
package com.mycompany.app.video;

import com.mycompany.app.dialog.DialogSeekAudio;

class VideoActivity$20 implements DialogSeekAudio.DialogSeekListener {
    public final VideoActivity activity;

    public VideoActivity$20(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeek(int progress) {
        if (activity.audioProgress != null) {
            activity.audioProgress.setProgress(progress);
        }
    }
}
