/*
 * Fades this image in and out over FADE_TIME milliseconds. Both calls cancel the running animation
 * first, so a fade that is reversed midway starts from the current alpha. hideImage sets the view
 * GONE only when its fade ends, and then resets alpha to 1 for the next show.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image (e.g. of an empty list) that fades in when shown and fades out when hidden.
 */
public class MyFadeImage extends AppCompatImageView {
    private static final long FADE_TIME = 200L;

    public MyFadeImage(Context context) {
        super(context);
    }

    public MyFadeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showImage() {
        animate().cancel();
        // A fade in that was cut short above has alpha below 1, so it fails this test and is
        // resumed from that alpha.
        if (getVisibility() == View.VISIBLE && getAlpha() == 1.0F) {
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setAlpha(0.0F);
            setVisibility(View.VISIBLE);
        }
        animate().alpha(1.0F).setDuration(FADE_TIME).start();
    }

    public void hideImage() {
        animate().cancel();
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        animate().alpha(0.0F).setDuration(FADE_TIME).withEndAction(() -> {
            setVisibility(View.GONE);
            setAlpha(1.0F);
        }).start();
    }

    public void release() {
        animate().cancel();
        setImageDrawable(null);
    }
}
