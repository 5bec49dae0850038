/*
 * When the option dialog is dismissed, it is closed first and then resumeControl runs on the
 * activity.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$40 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$40(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeOptionDialog();
        activity.resumeControl();
    }
}
