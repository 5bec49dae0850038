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
        if (mListener != null) {
            mListener.onFadeStart();
            mListener.onFadeProgress(false, true);
        }
        animate().alpha(0.0F).setDuration(FADE_TIME).withEndAction(() -> {
            mHiding = false;
            setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onFadeEnd(false);
            }
        }).start();
    }

    public void release() {
        animate().cancel();
        mHiding = false;
        mListener = null;
    }
}
