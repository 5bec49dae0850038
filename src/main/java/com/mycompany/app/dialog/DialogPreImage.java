package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.main.MainUtil;

/**
 * Previews an image from a link's menu, with the page as referer. It is the address preview: its
 * buttons (copy address, full view, download, open with, share) go to the listener.
 */
public class DialogPreImage extends DialogPreview {

    public DialogPreImage(Activity activity, String imgUrl, String pageUrl,
                          DialogPreview.PreviewListener listener) {
        super(activity, imgUrl, pageUrl, null, null, listener);
    }

    public final void onConfigChange(boolean isDark) {
        setFrameHeight(MainUtil.isLandscape(getContext()));
    }
}
