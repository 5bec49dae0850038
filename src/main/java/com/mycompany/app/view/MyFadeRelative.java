package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Full-screen layout (the intro) that a sideways drag moves along; let go, it slides back and
 * its listener hears onRestore. dismiss fades it out and removes it from its parent.
 */
public class MyFadeRelative extends RelativeLayout {
    private static final long FADE_TIME = 300L;

    private FadeListener mListener;
    private boolean mDismissing;
    private float mDownX;

    public MyFadeRelative(Context context) {
        super(context);
    }

    public MyFadeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FadeListener listener) {
        mListener = listener;
    }

    public boolean isDismissing() {
        return mDismissing;
    }

    public void dismiss() {
        dismissFade(true, false);
    }

    /**
     * Removes the layout, fading it out when fade is set; slide sends it off to the side of its
     * drag as it fades. The listener hears onDismiss once it is gone.
     */
    public void dismissFade(boolean fade, boolean slide) {
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        if (!fade) {
            removeSelf();
            return;
        }
        float x = slide ? (getTranslationX() < 0 ? -getWidth() : getWidth()) : getTranslationX();
        animate().alpha(0.0F).translationX(x).setDuration(FADE_TIME).withEndAction(this::removeSelf).start();
    }

    private void removeSelf() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    public void release() {
        animate().cancel();
        mListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDismissing || mListener == null || !mListener.isInteract()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().cancel();
                mDownX = event.getRawX() - getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                int transX = Math.round(event.getRawX() - mDownX);
                setTranslationX(transX);
                mListener.onConsume(transX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getTranslationX() != 0) {
                    animate().translationX(0).setDuration(FADE_TIME).start();
                    mListener.onRestore();
                    return true;
                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    public interface FadeListener {
        boolean isInteract();

        void onConsume(int transX);

        void onRestore();

        void onDismiss();
    }
}
