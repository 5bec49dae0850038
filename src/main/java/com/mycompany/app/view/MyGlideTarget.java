package com.mycompany.app.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that tells its subclass the loaded resource or the failure; a cleared load needs
 * nothing released.
 */
public abstract class MyGlideTarget<T> extends CustomTarget<T> {
    public abstract void onTargetReady(T resource, Transition<? super T> transition);

    public abstract void onTargetFailed(Drawable errorDrawable);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onTargetReady(resource, transition);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onTargetFailed(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
