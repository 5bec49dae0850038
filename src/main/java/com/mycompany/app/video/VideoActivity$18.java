/*
 * Dismiss listener that passes cleanup to the activity's closeDialog, whichever way the attached
 * dialog was dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$18 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$18(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeDialog();
    }
}
