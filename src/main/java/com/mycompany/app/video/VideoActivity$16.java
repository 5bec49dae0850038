/*
 * Runs queued work against the video activity: it settles window focus, applies a seek position
 * that was held back, and leaves video mode when the player reports no usable frame size. Nothing
 * runs once mainLayout is null.
 */
package com.mycompany.app.video;

class VideoActivity$16 implements Runnable {
    public final VideoActivity activity;

    public VideoActivity$16(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoActivity activity = this.activity;
        if (activity.mainLayout == null) {
            return;
        }
        // A pending skip is consumed only once: it is copied into focusSkipped and then cleared,
        // so the next run works out focus normally.
        if (activity.skipFocus) {
            activity.focusSkipped = activity.skipFocus;
            activity.skipFocus = false;
        } else {
            activity.setWindowFocus(activity.focusView != null || activity.hasWindowFocus());
        }
        // Only positive positions count as a queued seek. The value is reset after use so that a
        // later run does not seek again.
        if (activity.pendingSeek > 0) {
            activity.seekVideo(activity.pendingSeek);
            this.activity.pendingSeek = 0;
        }
        if (activity.videoMode) {
            if (activity.mediaPlayer == null
                    || activity.mediaPlayer.getVideoWidth() == 0
                    || this.activity.mediaPlayer.getVideoHeight() == 0) {
                this.activity.setVideoMode(false);
            }
        }
    }
}
