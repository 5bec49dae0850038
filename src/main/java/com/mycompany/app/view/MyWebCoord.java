package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.mycompany.app.dialog.DialogSeekAudio;

/**
 * Coordinator that holds the tabs' pages and the bars. It passes touches to its touch listener
 * first, tracks the page's nested scroll, shifts for a tab swipe, and while the up button is
 * dragged draws it itself and on release tells the listener the spot it was dropped on (1 left,
 * 2 centre, 3 right).
 */
public class MyWebCoord extends CoordinatorLayout {
    // the up button while it is dragged
    public Drawable upIcon;
    public float upRadius;
    public Paint upPaint;
    public Paint upLine;
    public int coordWidth;
    public int coordHeight;
    public int upWidth;
    public int upHeight;
    public int upLeft;
    public int upTop;
    public int moveOffX;
    public int moveOffY;
    public int moveDiffX;
    public int moveDiffY;
    // the last touch point
    public int touchX;
    public int touchY;
    // views laid over the top and bottom bars that take the touches on them (e.g. a cover)
    public View topView;
    public View botView;
    // the bars and the animator that slides them back after a tab swipe
    public View topBar;
    public View botBar;
    public ValueAnimator animator;
    public ValueAnimator.AnimatorUpdateListener topListener;
    public ValueAnimator.AnimatorUpdateListener botListener;
    private MyTouchListener mTouchListener;
    private DialogSeekAudio.DialogSeekListener mMoveListener;
    private boolean mScrolling;

    public MyWebCoord(Context context) {
        super(context);
    }

    public MyWebCoord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(MyTouchListener listener) {
        mTouchListener = listener;
    }

    public void setMoveListener(DialogSeekAudio.DialogSeekListener listener) {
        mMoveListener = listener;
    }

    public void setTouchViews(View top, View bot) {
        topView = top;
        botView = bot;
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    /**
     * Ends the page's nested scroll, so a tab swipe does not also move the bars.
     */
    public void stopNested() {
        mScrolling = false;
        View child = getChildCount() == 0 ? null : getChildAt(0);
        if (child != null) {
            ViewCompat.stopNestedScroll(child);
        }
    }

    /**
     * Moves the bars along with a tab swiped to x (the other way in a right-to-left layout).
     */
    public void setSwipeX(float x, boolean rtl) {
        float dx = rtl ? -x : x;
        if (topBar != null) {
            topBar.setTranslationX(dx);
        }
        if (botBar != null) {
            botBar.setTranslationX(dx);
        }
    }

    /**
     * Slides the bars back in place after a tab swipe.
     */
    public void endSwipe() {
        if (animator != null) {
            animator.cancel();
        }
        float from = topBar != null ? topBar.getTranslationX() : botBar != null ? botBar.getTranslationX() : 0;
        if (from == 0) {
            return;
        }
        animator = ValueAnimator.ofFloat(from, 0);
        topListener = anim -> {
            if (topBar != null) {
                topBar.setTranslationX((float) anim.getAnimatedValue());
            }
        };
        botListener = anim -> {
            if (botBar != null) {
                botBar.setTranslationX((float) anim.getAnimatedValue());
            }
        };
        animator.addUpdateListener(topListener);
        animator.addUpdateListener(botListener);
        animator.start();
    }

    /**
     * The touch ended: a dragged up button is dropped on the nearest of its three spots.
     */
    public void setTouchReleased(MotionEvent e) {
        mScrolling = false;
        if (upIcon == null) {
            return;
        }
        int center = upLeft + upWidth / 2;
        int pos = center < coordWidth / 3 ? 1 : center > coordWidth * 2 / 3 ? 3 : 2;
        upIcon = null;
        invalidate();
        if (mMoveListener != null) {
            mMoveListener.onSeek(pos);
        }
    }

    public void moveUpTo(int left, int top) {
        upLeft = Math.max(0, Math.min(coordWidth - upWidth, left));
        upTop = Math.max(0, Math.min(coordHeight - upHeight, top));
        invalidate();
    }

    /**
     * Tells the listener once the view has drawn its next frame (e.g. before it is captured).
     */
    public void capture(View view, MyCaptureListener listener) {
        if (view == null || listener == null) {
            return;
        }
        view.postOnAnimation(listener::onCapture);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (upIcon != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                moveUpTo(touchX + moveDiffX, touchY + moveDiffY);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                setTouchReleased(ev);
            }
            return true;
        }
        if (mTouchListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchListener.onDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchListener.onUp();
            }
        }
        if (mTouchListener != null && mTouchListener.onTouch(ev.getActionMasked(), ev.getX(), ev.getY())) {
            return true;
        }
        View over = ev.getY() < getHeight() / 2.0F ? topView : botView;
        if (over != null && over.getVisibility() == View.VISIBLE && ev.getX() >= over.getLeft()
                && ev.getX() < over.getRight() && ev.getY() >= over.getTop() && ev.getY() < over.getBottom()) {
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(-over.getLeft(), -over.getTop());
            boolean handled = over.dispatchTouchEvent(copy);
            copy.recycle();
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        boolean start = super.onStartNestedScroll(child, target, axes, type);
        mScrolling = true;
        return start;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        super.onStopNestedScroll(target, type);
        mScrolling = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (upIcon == null || upPaint == null) {
            return;
        }
        float cx = upLeft + upWidth / 2.0F;
        float cy = upTop + upHeight / 2.0F;
        canvas.drawCircle(cx, cy, upRadius, upPaint);
        if (upLine != null) {
            canvas.drawCircle(cx, cy, upRadius, upLine);
        }
        int w = upIcon.getIntrinsicWidth();
        int h = upIcon.getIntrinsicHeight();
        upIcon.setBounds(Math.round(cx - w / 2.0F), Math.round(cy - h / 2.0F),
                Math.round(cx + w / 2.0F), Math.round(cy + h / 2.0F));
        upIcon.draw(canvas);
    }

    /**
     * Sees each touch first (action, x, y); true takes it from the page. onDown and onUp tell
     * where a gesture starts and ends.
     */
    public interface MyTouchListener {
        default boolean onTouch(int action, float x, float y) {
            return false;
        }

        default void onDown() {
        }

        default void onUp() {
        }
    }

    public interface MyCaptureListener {
        void onCapture();
    }
}
