package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

/**
 * Same flow as DialogInfo$2, for SVG files loaded as PictureDrawable.
 */
class DialogInfo$3 implements RequestListener<PictureDrawable> {
    public final DialogInfo dialog;

    public DialogInfo$3(final DialogInfo dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean a(GlideException exception) { return true; }

    @Override
    public final void f(Object object) {
        PictureDrawable resource = (PictureDrawable) object;
        if (dialog.glideRequests == null || dialog.iconView == null) {
            return;
        }

        this.dialog.cachedDrawable = resource;
        this.dialog.iconView.setVisibility(View.GONE);
        // Uses a software layer because picture drawing is not hardware-accelerated on older API
        // levels.
        this.dialog.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.dialog.imageView.setVisibility(View.VISIBLE);
        this.dialog.imageView.post(new DialogInfo$3$1(this));
    }
}
