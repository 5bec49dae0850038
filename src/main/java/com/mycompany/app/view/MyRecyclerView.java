package com.mycompany.app.view;

import android.content.Context;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;

/**
 * Recycler view that can draw a thin line along its top, e.g. while its content is scrolled
 * under the bar above it.
 */
public class MyRecyclerView extends RecyclerView {
    private Paint mLinePaint;
    private boolean mTopLine;
    /**
     * The top line is drawn by updateLine while it is enabled and not hidden.
     */
    public boolean mLineEnabled;
    public boolean mLineHidden;
    private SizeListener mSizeListener;
    private int mRoundSize;
    private Animator mReveal;

    /**
     * Told when the view's size changes.
     */
    public interface SizeListener {
        void onSizeChanged(View view, int width, int height);
    }

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up a view made in code: vertical scroll bar and the top line's paint.
     */
    public void initView() {
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        if (mLinePaint == null) {
            mLinePaint = new Paint();
            mLinePaint.setStyle(Paint.Style.FILL);
        }
    }

    public void showTopLine() {
        if (mTopLine) {
            return;
        }
        mTopLine = true;
        invalidate();
    }

    public void hideTopLine() {
        if (!mTopLine) {
            return;
        }
        mTopLine = false;
        invalidate();
    }

    public void updateLine() {
        if (mLineEnabled && !mLineHidden) {
            if (mLinePaint == null) {
                mLinePaint = new Paint();
                mLinePaint.setStyle(Paint.Style.FILL);
            }
            showTopLine();
        } else {
            hideTopLine();
        }
    }

    public void setSizeListener(SizeListener listener) {
        mSizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeListener != null) {
            mSizeListener.onSizeChanged(this, w, h);
        }
    }

    /**
     * Clips the view to a rectangle with corners of radius size; 0 clips nothing.
     */
    public void setRoundSize(int size) {
        mRoundSize = size;
        if (size <= 0) {
            setClipToOutline(false);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRoundSize);
            }
        });
        setClipToOutline(true);
    }

    /**
     * Shows (show) or hides the view with a circle growing from or shrinking to x, y. A view not
     * laid out yet changes at once. listener hears onFadeEnd(show) when it is done.
     */
    public void revealAt(int x, int y, boolean show, MyFadeListener listener) {
        if (mReveal != null) {
            Animator old = mReveal;
            mReveal = null;
            old.cancel();
        }
        if (listener != null) {
            listener.onFadeStart();
        }
        int width = getWidth();
        int height = getHeight();
        if (!isAttachedToWindow() || width == 0 || height == 0) {
            setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (listener != null) {
                listener.onFadeEnd(show);
            }
            return;
        }
        float radius = (float) Math.hypot(Math.max(x, width - x), Math.max(y, height - y));
        Animator reveal = ViewAnimationUtils.createCircularReveal(this, x, y,
                show ? 0 : radius, show ? radius : 0);
        reveal.setDuration(200);
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mReveal != animation) {
                    return;
                }
                mReveal = null;
                if (!show) {
                    setVisibility(View.INVISIBLE);
                }
                if (listener != null) {
                    listener.onFadeEnd(show);
                }
            }
        });
        mReveal = reveal;
        setVisibility(View.VISIBLE);
        reveal.start();
    }

    public void showScrollBar() {
        setVerticalScrollBarEnabled(true);
        awakenScrollBars();
    }

    public void hideScrollBar() {
        setVerticalScrollBarEnabled(false);
    }

    public void release() {
        if (mReveal != null) {
            Animator old = mReveal;
            mReveal = null;
            old.cancel();
        }
        mSizeListener = null;
        stopScroll();
        clearOnScrollListeners();
        setAdapter(null);
        mLinePaint = null;
        mTopLine = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTopLine && mLinePaint != null) {
            mLinePaint.setColor(MainApp.nightMode ? MainApp.DARK_LINE : MainApp.lineColor);
            canvas.drawRect(0, 0, getWidth(), 1, mLinePaint);
        }
    }
}
