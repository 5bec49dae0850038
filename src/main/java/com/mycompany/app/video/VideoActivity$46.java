/*
 * Menu handler for the aspect ratio choice: it maps the item id to an index into RATIO_TYPES,
 * stores that index, and applies the new ratio.
 */
package com.mycompany.app.video;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

class VideoActivity$46 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;

    public VideoActivity$46(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The modulo keeps the index inside RATIO_TYPES. For example, with 4 entries, item id 5
        // becomes index 1.
        int itemId = item.getItemId() % MainConst.RATIO_TYPES.length;
        if (PrefVideo.ratio == itemId) {
            return true;
        }
        PrefVideo.ratio = itemId;
        PrefSet.putInt(activity.appContext, 13, "mRatio2", itemId);
        // scaleChanged is cleared before applyRatio, so the new ratio is applied without keeping
        // an earlier scale change.
        activity.scaleChanged = false;
        VideoActivity.applyRatio(activity, true);
        return true;
    }
}
