/*
 * Glide listener for SVG images delivered as PictureDrawable. It swallows failures, and on success
 * it stores the drawable, swaps the icon and placeholder views for imageView, switches that view
 * to software rendering and posts the reload runnable.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// svg 이미지 포맷
class DialogDownUrl$19 implements RequestListener<PictureDrawable> {
    public final DialogDownUrl dialog;

    public DialogDownUrl$19(DialogDownUrl url) {
        dialog = url;
    }

    public final boolean onLoadFailed(GlideException glideException, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        // True marks the failure as handled, so Glide skips the target's failure callback.
        return true;
    }

    public final boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        PictureDrawable drawable = (PictureDrawable) resource;
        if (dialog.requestManager == null || dialog.iconView == null) return false;
        dialog.loadedDrawable = drawable;
        dialog.iconView.setVisibility(View.GONE);
        dialog.placeholderView.setVisibility(View.GONE);
        // A Picture-based drawable is drawn through a software layer here rather than through the
        // hardware-accelerated path.
        dialog.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dialog.imageView.setVisibility(View.VISIBLE);
        dialog.imageView.post(new DialogDownUrl$19$1(this));
        // False lets Glide go on to hand the resource to its target.
        return false;
    }
}
