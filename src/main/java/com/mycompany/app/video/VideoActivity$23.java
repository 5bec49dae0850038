/*
 * Dismiss listener for the seek dialog that calls closeSeekDialog, whichever way the dialog was
 * dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$23 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$23(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeSeekDialog();
    }
}
