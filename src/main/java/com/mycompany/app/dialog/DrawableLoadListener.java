/*
 * Glide listener for the dialog's preview icon when it loads as a plain drawable. A successful
 * load returns false, so Glide sets the image on the view itself. A failure restores the
 * placeholder icon and returns true, so Glide does no failure handling of its own; it does nothing
 * once the dialog has released the view.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

class DrawableLoadListener implements RequestListener<Drawable> {

    public final DialogDownList dialogList;

    public DrawableLoadListener(DialogDownList dialogList) {
        this.dialogList = dialogList;
    }

    @Override
    public boolean onResourceReady(Drawable data, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (dialogList.iconView == null) {
            return true;
        }
        dialogList.iconView.setIcon(MainApp.iconBackColor,
                R.drawable.outline_image_black_24);
        return true;
    }
}
