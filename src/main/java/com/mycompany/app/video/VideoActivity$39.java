/*
 * Dismiss listener for the subtitle guide that calls closeSubGuide, whichever way the guide was
 * dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$39 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$39(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeSubGuide();
    }
}
