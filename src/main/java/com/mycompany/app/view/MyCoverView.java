package com.mycompany.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers its parent with a spinner while something loads.
 */
public class MyCoverView extends FrameLayout {
    /**
     * Told when the cover has drawn after it was shown (requestLayout: the views under it may
     * lay out again) and when it is hidden.
     */
    public interface CoverDrawListener {
        void onDrawn(boolean requestLayout);

        void onHidden();
    }

    public ProgressBar mProgress;
    private CoverDrawListener mListener;
    // set when the cover is shown, cleared by its first draw
    private boolean mDrawPending;

    // fadeIn's target alpha and animation flag, read by its delayed start
    private float mFadeAlpha = 1.0F;
    private boolean mFadeAnim;
    private final Runnable mFadeStart = () -> {
        if (mFadeAnim) {
            animate().alpha(mFadeAlpha).setDuration(200);
        } else {
            setAlpha(mFadeAlpha);
        }
    };

    public MyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setVisibility(View.GONE);
    }

    /**
     * Made in code: a spinner of size pixels tinted color; stroke is the width of its ring.
     */
    public MyCoverView(Context context, int color, int stroke, int size) {
        super(context);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        mProgress.setPadding(stroke, stroke, stroke, stroke);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void showLoad(boolean anim) {
        removeCallbacks(mFadeStart);
        animate().cancel();
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
    }

    /**
     * Makes the cover visible at once but transparent, and after delay ms brings it to alpha,
     * faded in with anim. Hiding it before then cancels the fade.
     */
    public void fadeIn(boolean anim, float alpha, long delay) {
        removeCallbacks(mFadeStart);
        animate().cancel();
        mFadeAlpha = alpha;
        mFadeAnim = anim;
        setAlpha(0.0f);
        setVisibility(View.VISIBLE);
        if (delay > 0) {
            postDelayed(mFadeStart, delay);
        } else {
            mFadeStart.run();
        }
    }

    public void setListener(CoverDrawListener listener) {
        mListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != View.VISIBLE && mFadeStart != null) {
            removeCallbacks(mFadeStart);
        }
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (!changed) {
            return;
        }
        mDrawPending = visibility == View.VISIBLE;
        if (visibility == View.GONE && mListener != null) {
            mListener.onHidden();
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDrawPending) {
            mDrawPending = false;
            if (mListener != null) {
                mListener.onDrawn(true);
            }
        }
    }

    /**
     * anim fades the cover out; without it the cover goes at once.
     */
    public void fadeOut(boolean anim) {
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
        mListener = null;
        removeAllViews();
        mProgress = null;
    }

    /**
     * Shows the cover with its spinner; anim fades it in.
     */
    public void show(boolean anim) {
        if (anim) {
            fadeIn(true, 1.0f, 0L);
        } else {
            showLoad(false);
        }
    }

    public void hide(boolean anim) {
        fadeOut(anim);
    }

    /**
     * Sizes the spinner to a circle size pixels across, as the constructor's size.
     */
    public void setRadius(int size) {
        if (mProgress == null || size <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) mProgress.getLayoutParams();
        params.width = size;
        params.height = size;
        mProgress.setLayoutParams(params);
    }
}
