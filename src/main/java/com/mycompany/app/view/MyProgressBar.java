package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.mycompany.app.main.MainApp;

/**
 * Thin horizontal progress bar. Dialogs set a maximum and the progress; a list runs it once with
 * start() while it reloads. paint and color are public so a theme change can recolour it; normal
 * color is the light theme's colour.
 */
public class MyProgressBar extends View {
    /**
     * Asked by whoever drives the bar, e.g. whether the work it shows is still going on.
     */
    public interface MyProgressListener {
        void onProgressStart();

        int getProgressMax();

        boolean isProgressActive();
    }

    public Paint paint;
    public int color;
    public int normalColor;
    public boolean isRunning;
    // set while the bar is hidden between loads (the load it showed is complete)
    public boolean isSkipDraw;

    private Paint mTrackPaint;
    private int mBackColor;
    private boolean mHasBack;
    private int mMax = 100;
    private float mProgress;
    private ValueAnimator mAnimator;

    public MyProgressBar(Context context) {
        super(context);
        init();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        normalColor = MainApp.accentColor;
        color = MainApp.nightMode ? MainApp.enableColorDark : normalColor;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        mTrackPaint = new Paint();
        mTrackPaint.setStyle(Paint.Style.FILL);
    }

    public void setMax(int max) {
        mMax = Math.max(1, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    /**
     * Progress between 0 and the maximum; ints are taken as they are.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0.0F, Math.min(progress, mMax));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * The bar's colour and the track's colour behind it.
     */
    public void setColors(int color, int backColor) {
        this.color = color;
        mBackColor = backColor;
        mHasBack = true;
        if (paint != null) {
            paint.setColor(color);
        }
        invalidate();
    }

    /**
     * While skip is set the bar draws nothing.
     */
    public void setSkipDraw(boolean skip) {
        isSkipDraw = skip;
        invalidate();
    }

    /**
     * Runs the bar once from empty to full and then hides it and runs endAction. speed above 1
     * runs it that many times faster; without anim it fills at once. A call while it runs is
     * ignored.
     */
    public void start(boolean anim, int speed, final Runnable endAction) {
        if (isRunning) {
            return;
        }
        isRunning = true;
        mProgress = 0.0F;
        setVisibility(View.VISIBLE);
        mAnimator = ValueAnimator.ofFloat(0.0F, mMax);
        mAnimator.setDuration(anim ? 1000L / Math.max(1, speed) : 0L);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> setProgress((Float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                isRunning = false;
                if (mCancelled) {
                    return;
                }
                setVisibility(View.INVISIBLE);
                mProgress = 0.0F;
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        mAnimator.start();
    }

    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        isRunning = false;
        paint = null;
        mTrackPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null || mTrackPaint == null || isSkipDraw) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // the track is the colour set by setColors, else the bar's colour at a fifth of its opacity
        mTrackPaint.setColor(mHasBack ? mBackColor : (color & 0x00FFFFFF) | 0x33000000);
        canvas.drawRect(0, 0, width, height, mTrackPaint);
        float end = width * (mProgress / mMax);
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(width - end, 0, width, height, paint);
        } else {
            canvas.drawRect(0, 0, end, height, paint);
        }
    }
}
