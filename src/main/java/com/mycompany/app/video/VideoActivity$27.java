/*
 * When the download guide is dismissed, the guide is closed first and then continueDown resumes
 * the download that was waiting on it.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$27 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$27(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeDownGuide();
        activity.continueDown();
    }
}
