/*
 * Dismiss listener for the audio dialog that calls closeAudioDialog, whichever way the dialog was
 * dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$21 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$21(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeAudioDialog();
    }
}
