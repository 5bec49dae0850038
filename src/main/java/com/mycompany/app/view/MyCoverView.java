package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers its parent with a spinner while something loads.
 */
public class MyCoverView extends FrameLayout {
    public ProgressBar mProgress;

    public MyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void showLoad(boolean anim) {
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
    }

    /**
     * anim fades the cover out; without it the cover goes at once.
     */
    public void hideLoad(boolean anim) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (anim) {
            animate().alpha(0.0f).setDuration(200).withEndAction(() -> setVisibility(View.GONE));
        } else {
            setVisibility(View.GONE);
        }
    }

    public void release() {
        animate().cancel();
        removeAllViews();
        mProgress = null;
    }
}
