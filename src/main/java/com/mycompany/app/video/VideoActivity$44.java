/*
 * Menu handler for the rotation choice: the item id itself is stored as the rotate preference, and
 * the new rotation is then applied to the activity and its control.
 */
package com.mycompany.app.video;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

class VideoActivity$44 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;

    public VideoActivity$44(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Choosing the current value returns early, so nothing is written or reapplied.
        if (PrefVideo.rotate == itemId) {
            return true;
        }
        PrefVideo.rotate = itemId;
        PrefSet.putInt(activity.appContext, 13, "mRotate", itemId);
        MainUtil.applyRotate(activity);
        if (activity.videoControl != null) {
            activity.videoControl.updateRotate();
        }
        // Returns true on every path, so the click counts as handled.
        return true;
    }
}
