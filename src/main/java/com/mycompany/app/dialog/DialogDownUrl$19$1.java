/*
 * Runs after an SVG image has loaded once and reloads it as a PictureDrawable into imageView, with
 * the loaded drawable as the placeholder. It clears clearTarget first and prefers glideUrl,
 * falling back to downUrl.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.RequestBuilder;

class DialogDownUrl$19$1 implements Runnable {
    public final DialogDownUrl$19 dialog;

    public DialogDownUrl$19$1(DialogDownUrl$19 o) {
        dialog = o;
    }

    public final void run() {
        // Fields are rechecked because this runs later from the post queue, and a null field makes
        // it do nothing.
        if (dialog.dialog.requestManager != null && dialog.dialog.loadedDrawable != null && dialog.dialog.imageView != null) {
            dialog.dialog.requestManager.clear(dialog.dialog.clearTarget);
            if (dialog.dialog.glideUrl != null) {
                ((RequestBuilder) dialog.dialog.requestManager.as(PictureDrawable.class).load(dialog.dialog.glideUrl)
                        .placeholder(dialog.dialog.loadedDrawable)).into(dialog.dialog.imageView);
            } else {
                ((RequestBuilder) dialog.dialog.requestManager.as(PictureDrawable.class).load(dialog.dialog.downUrl)
                        .placeholder(dialog.dialog.loadedDrawable)).into(dialog.dialog.imageView);
            }
        }
    }
}
