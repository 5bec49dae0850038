package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout (e.g. a guide laid over a screen) that fades out as a whole when hidden, telling
 * its listener when the fade starts and ends.
 */
public class MyFadeFrame extends FrameLayout {
    private static final long FADE_TIME = 300L;

    private MyFadeListener mListener;
    private boolean mHiding;

    public MyFadeFrame(Context context) {
        super(context);
    }

    public MyFadeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MyFadeListener listener) {
        mListener = listener;
    }

    /**
     * Fades the frame out and then makes it GONE; the listener hears onFadeEnd(false) last, when
     * it may remove and release the frame. A second call while it fades does nothing.
     */
    public void hide() {
        if (mHiding || getVisibility() != View.VISIBLE) {
            return;
        }
        mHiding = true;
        removeCallbacks(mHideTask);
        if (mListener != null) {
            mListener.onFadeStart();
            mListener.onFadeProgress(false, true);
        }
        if (mFadeListener != null) {
            mFadeListener.onCancel(!mAutoHiding);
            mFadeListener.onFadeStart();
        }
        animate().alpha(0.0F).setDuration(FADE_TIME).withEndAction(() -> {
            mHiding = false;
            setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onFadeEnd(false);
            }
            if (mFadeListener != null) {
                mFadeListener.onFadeHide();
                mFadeListener.onFadeEnd();
            }
            if (mFadeListener != null) {
                mFadeListener.onClose();
            }
        }).start();
    }

    public void release() {
        animate().cancel();
        removeCallbacks(mHideTask);
        mHiding = false;
        mListener = null;
        mFadeListener = null;
    }

    /**
     * Told when the frame starts to fade, is fully shown or hidden, and when a fade ends; when a
     * shown frame starts to hide (isUser: hide was called, not the auto hide) and when it has
     * closed. Each callback is optional.
     */
    public interface FadeListener {
        default void onFadeStart() {
        }

        default void onFadeShow() {
        }

        default void onFadeEnd() {
        }

        default void onFadeHide() {
        }

        default void onCancel(boolean isUser) {
        }

        default void onClose() {
        }
    }

    private static final long AUTO_HIDE_TIME = 3000L;

    private FadeListener mFadeListener;
    private boolean mAutoHide = true;
    private boolean mAutoHiding;
    private final Runnable mHideTask = () -> {
        mAutoHiding = true;
        hide();
        mAutoHiding = false;
    };

    public void setListener(FadeListener listener) {
        mFadeListener = listener;
    }

    /**
     * Whether a shown frame hides itself after a while; off keeps it shown.
     */
    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
        removeCallbacks(mHideTask);
        if (autoHide && isShow()) {
            postDelayed(mHideTask, AUTO_HIDE_TIME);
        }
    }

    /**
     * Restarts the countdown to the auto hide; show first shows a hidden frame.
     */
    public void resetAutoHide(boolean show) {
        if (show && !isShow()) {
            setShow(true);
            return;
        }
        removeCallbacks(mHideTask);
        if (mAutoHide && isShow()) {
            postDelayed(mHideTask, AUTO_HIDE_TIME);
        }
    }

    /**
     * True while the frame is shown and not fading out.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE && !mHiding;
    }

    /**
     * Fades the frame in (and starts the auto hide countdown) or out.
     */
    public void setShow(boolean show) {
        if (!show) {
            hide();
            return;
        }
        animate().cancel();
        mHiding = false;
        setVisibility(View.VISIBLE);
        if (mFadeListener != null) {
            mFadeListener.onFadeStart();
        }
        animate().alpha(1.0F).setDuration(FADE_TIME).withEndAction(() -> {
            if (mFadeListener != null) {
                mFadeListener.onFadeShow();
                mFadeListener.onFadeEnd();
            }
        }).start();
        resetAutoHide(false);
    }
}
