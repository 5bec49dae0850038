/*
 * Glide listener for the first, hidden load of an SVG as a PictureDrawable into the temp view. On
 * success it caches the drawable, swaps the icon for the image view and posts DialogInfo$3$1 to
 * rebind the load to that view.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class DialogInfo$3 implements RequestListener<PictureDrawable> {
    public final DialogInfo dialog;

    public DialogInfo$3(final DialogInfo dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target<PictureDrawable> target, boolean isFirstResource) { return true; }

    @Override
    public final boolean onResourceReady(PictureDrawable object, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        PictureDrawable resource = (PictureDrawable) object;
        if (dialog.glideRequests == null || dialog.iconView == null) {
            return false;
        }

        this.dialog.cachedDrawable = resource;
        this.dialog.iconView.setVisibility(View.GONE);
        // A PictureDrawable draws a Picture, which hardware-accelerated canvases cannot draw on
        // older Android versions, so the view renders through a software layer.
        this.dialog.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.dialog.imageView.setVisibility(View.VISIBLE);
        this.dialog.imageView.post(new DialogInfo$3$1(this));
        return false;
    }
}
