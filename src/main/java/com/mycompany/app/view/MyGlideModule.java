package com.mycompany.app.view;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's one Glide module. Glide's annotation processor reads it and generates GlideApp and
 * GlideRequests in this package.
 */
@GlideModule
public final class MyGlideModule extends AppGlideModule {

    /**
     * No module is declared in the manifest, so Glide need not look there.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
