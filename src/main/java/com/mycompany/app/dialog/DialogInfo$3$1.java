/*
 * SVG counterpart of the image rebind: posted after the first load, it clears the hidden temp view
 * and loads the path as a PictureDrawable into the visible image view, with the cached drawable as
 * placeholder. After dismiss(), it does nothing.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;

class DialogInfo$3$1 implements Runnable {
    public final DialogInfo$3 owner;

    public DialogInfo$3$1(final DialogInfo$3 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.dialog.mItem == null || owner.dialog.glideRequests == null || owner.dialog.cachedDrawable == null
                || owner.dialog.imageView == null) {
            return;
        }

        owner.dialog.glideRequests.clear(owner.dialog.tempView);
        owner.dialog.glideRequests.as(PictureDrawable.class).load(owner.dialog.mItem.path)
                .placeholder(owner.dialog.cachedDrawable).into(owner.dialog.imageView);
    }
}
