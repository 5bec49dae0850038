/*
 * Glide listener for the preview icon when the first URL is of picture type and loads as a
 * PictureDrawable. On success the view switches to a software layer before Glide draws the
 * picture, and the listener returns false so Glide still sets it. On failure the layer type is
 * reset to none and the placeholder icon comes back, returning true to mark the failure handled.
 * Both callbacks skip the view once dismiss has nulled it.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

class PictureLoadListener implements RequestListener<PictureDrawable> {

    public final DialogDownList dialogList;

    public PictureLoadListener(DialogDownList dialogList) {
        this.dialogList = dialogList;
    }

    @Override
    public boolean onResourceReady(PictureDrawable data, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        if (dialogList.iconView != null) {
            dialogList.iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        if (dialogList.iconView == null) {
            return true;
        }
        dialogList.iconView.setLayerType(View.LAYER_TYPE_NONE, null);
        dialogList.iconView.setIcon(MainApp.iconBackColor,
                R.drawable.outline_image_black_24);
        return true;
    }
}
