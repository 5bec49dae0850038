/*
 * Glide listener for the first, hidden load of an ordinary image into the dialog's temp view. When
 * the drawable arrives, it is cached on the dialog, the icon is swapped for the image view, and
 * DialogInfo$2$1 is posted to rebind the load to that view.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class DialogInfo$2 implements RequestListener<Drawable> {
    public final DialogInfo dialog;

    public DialogInfo$2(final DialogInfo dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) { return true; }

    @Override
    public final boolean onResourceReady(Drawable object, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable resource = (Drawable) object;
        if (dialog.glideRequests == null || dialog.iconView == null) {
            return false;
        }

        this.dialog.cachedDrawable = resource;
        this.dialog.iconView.setVisibility(View.GONE);
        this.dialog.imageView.setVisibility(View.VISIBLE);
        this.dialog.imageView.post(new DialogInfo$2$1(this));
        return false;
    }
}
