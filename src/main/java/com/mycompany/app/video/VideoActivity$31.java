/*
 * Dismiss listener for the download settings dialog that calls closeSetDown, whichever way the
 * dialog was dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$31 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$31(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeSetDown();
    }
}
