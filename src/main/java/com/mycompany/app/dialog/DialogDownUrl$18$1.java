/*
 * Runs after an ordinary image has loaded once and reloads it into imageView, using the loaded
 * drawable as the placeholder. It clears clearTarget first, then loads glideUrl if one is set, or
 * otherwise downUrl.
 */
package com.mycompany.app.dialog;

import com.bumptech.glide.RequestBuilder;

class DialogDownUrl$18$1 implements Runnable {
    public final DialogDownUrl$18 dialog;

    public DialogDownUrl$18$1(DialogDownUrl$18 o) {
        dialog = o;
    }

    public final void run() {
        // Because this runs later from the post queue, each field is rechecked so that nothing is
        // done once it has become null.
        if (dialog.dialog.requestManager != null && dialog.dialog.loadedDrawable != null && dialog.dialog.imageView != null) {
            dialog.dialog.requestManager.clear(dialog.dialog.clearTarget);
            if (dialog.dialog.glideUrl != null) {
                ((RequestBuilder) dialog.dialog.requestManager.load(dialog.dialog.glideUrl)
                        .placeholder(dialog.dialog.loadedDrawable)).into(dialog.dialog.imageView);
            } else {
                ((RequestBuilder) dialog.dialog.requestManager.load(dialog.dialog.downUrl)
                        .placeholder(dialog.dialog.loadedDrawable)).into(dialog.dialog.imageView);
            }
        }
    }
}
