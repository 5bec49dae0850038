/*
 * Popup dismiss listener that calls closePopup on the activity, whichever way the menu closed.
 */
package com.mycompany.app.video;

import android.widget.PopupMenu;

class VideoActivity$45 implements PopupMenu.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$45(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        activity.closePopup();
    }
}
