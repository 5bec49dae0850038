/*
 * Callback from the download settings dialog that starts the download with the chosen path and
 * display URL. It adds the title, group and extra captured at construction and the activity's
 * current downSource.
 */
package com.mycompany.app.video;

import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainUtil;

class VideoActivity$30 implements DialogSetDown.SetDownListener {
    public final VideoActivity activity;
    public final String title;
    public final String group;
    public final String extra;

    public VideoActivity$30(VideoActivity activity, String title, String group, String extra) {
        this.activity = activity;
        this.title = title;
        this.group = group;
        this.extra = extra;
    }

    @Override
    public final void onDownload(String displayName, String path, String dispUrl) {
        // downSource is read when the user confirms, not when this object is built, so later
        // changes to it are used.
        activity.openedOther = MainUtil.startDownload(activity, path, dispUrl, title,
                activity.downSource, group, extra);
        // Only a true result is treated as leaving the app, and that is what triggers
        // onExternalStart(true).
        if (activity.openedOther) {
            activity.onExternalStart(true);
        }
    }
}
