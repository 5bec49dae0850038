package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.mycompany.app.main.MainApp;

/**
 * Fast scroll thumb laid over a list (an AbsListView in the same parent), or over a view whose
 * scroll offset, range and extent the listener gives (the list position is then the scroll
 * offset in pixels). It shows while the list scrolls and fades out shortly after. Dragging the
 * thumb reports the list position under the finger to the listener.
 */
public class MyScrollBar extends View {
    public interface ScrollBarListener {
        void onScrollTo(int position);

        // a listener over a view other than a list gives its vertical scroll figures
        default int getScrollOffset() {
            return 0;
        }

        default int getScrollRange() {
            return 0;
        }

        default int getScrollExtent() {
            return 0;
        }

        // a drag has ended
        default void onScrollEnd() {
        }
    }

    private static final long HIDE_DELAY = 1500L;

    // space kept free above and below the thumb's track
    public int topInset;
    public int bottomInset;

    private ScrollBarListener mListener;
    private Paint mPaint;
    private RectF mRect;
    private int mThumbColor;
    private float mThumbWidth;
    private float mThumbHeight;
    private float mTouchWidth;
    private boolean mDragging;
    private float mDragOffset;
    private float mDragFraction = -1;
    private boolean mAttached;
    private int mPreColor;
    private boolean mPosLeft;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChanged = this::onListScrolled;
    private final Runnable mHide = () -> {
        if (!mDragging) {
            animate().alpha(0.0F).setDuration(200L).start();
        }
    };

    public MyScrollBar(Context context) {
        super(context);
        init();
    }

    public MyScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mThumbWidth = 6.0F * density;
        mThumbHeight = 48.0F * density;
        mTouchWidth = 32.0F * density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mRect = new RectF();
        setAlpha(0.0F);
        updateTheme();
    }

    public void setListener(ScrollBarListener listener) {
        mListener = listener;
    }

    /**
     * Colour of the thumb while dragged.
     */
    public void setPreColor(int color) {
        mPreColor = color;
        invalidate();
    }

    /**
     * Puts the thumb on the left edge.
     */
    public void setPosLeft(boolean left) {
        mPosLeft = left;
        invalidate();
    }

    public boolean isDragging() {
        return mDragging;
    }

    /**
     * The view under the bar scrolled: the thumb shows and fades out later.
     */
    public void setScrollPos(int x, int y) {
        onListScrolled();
    }

    /**
     * Fades the thumb out after the usual delay.
     */
    public void startFade() {
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY);
    }

    /**
     * Recolours the thumb for the current theme.
     */
    public void updateTheme() {
        mThumbColor = MainApp.nightMode ? MainApp.DARK_LINE : MainApp.lightNormalColor;
        invalidate();
    }

    /**
     * Ends a drag, e.g. when the finger lifts over another view.
     */
    public void onTouchEnd() {
        if (!mDragging) {
            return;
        }
        mDragging = false;
        mDragFraction = -1;
        setPressed(false);
        invalidate();
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY);
        if (mListener != null) {
            mListener.onScrollEnd();
        }
    }

    public void release() {
        removeCallbacks(mHide);
        animate().cancel();
        if (mAttached) {
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChanged);
            mAttached = false;
        }
        mListener = null;
        mPaint = null;
        mRect = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached && mPaint != null) {
            getViewTreeObserver().addOnScrollChangedListener(mScrollChanged);
            mAttached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAttached) {
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChanged);
            mAttached = false;
        }
        removeCallbacks(mHide);
        super.onDetachedFromWindow();
    }

    /**
     * The list laid under this bar: the first AbsListView among the parent's children.
     */
    private AbsListView findList() {
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
        }
        return null;
    }

    /**
     * Where the list stands, from 0 (top) to 1 (end); -1 when it cannot scroll.
     */
    private float getListFraction() {
        AbsListView list = findList();
        if (list == null) {
            int scroll = getScrollMax();
            if (scroll <= 0) {
                return -1;
            }
            return Math.min(1.0F, mListener.getScrollOffset() / (float) scroll);
        }
        int count = list.getCount();
        int visible = list.getChildCount();
        if (count == 0 || visible >= count) {
            return -1;
        }
        int first = list.getFirstVisiblePosition();
        return Math.min(1.0F, first / (float) Math.max(1, count - visible));
    }

    /**
     * How far the listener's view scrolls; 0 without a listener.
     */
    private int getScrollMax() {
        if (mListener == null) {
            return 0;
        }
        return mListener.getScrollRange() - mListener.getScrollExtent();
    }

    private void onListScrolled() {
        if (mPaint == null || getListFraction() < 0) {
            return;
        }
        invalidate();
        if (getAlpha() < 1.0F) {
            animate().cancel();
            animate().alpha(1.0F).setDuration(100L).start();
        }
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY);
    }

    private float getThumbTop(float fraction) {
        return topInset + (getHeight() - topInset - bottomInset - mThumbHeight) * fraction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPaint == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float fraction = getListFraction();
                // Only a visible thumb under the finger starts a drag; other touches go on to the
                // list below.
                if (fraction < 0 || getAlpha() == 0.0F || !isOnThumbSide(event.getX())) {
                    return false;
                }
                float top = getThumbTop(fraction);
                if (event.getY() < top || event.getY() > top + mThumbHeight) {
                    return false;
                }
                mDragging = true;
                mDragOffset = event.getY() - top;
                setPressed(true);
                removeCallbacks(mHide);
                animate().cancel();
                setAlpha(1.0F);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging) {
                    return false;
                }
                float range = getHeight() - topInset - bottomInset - mThumbHeight;
                float fraction = range <= 0 ? 0 : (event.getY() - mDragOffset - topInset) / range;
                mDragFraction = Math.max(0.0F, Math.min(1.0F, fraction));
                AbsListView list = findList();
                if (list != null && mListener != null) {
                    int count = list.getCount();
                    int position = Math.round(mDragFraction * Math.max(0, count - list.getChildCount()));
                    mListener.onScrollTo(Math.max(0, Math.min(position, count - 1)));
                } else if (list == null && mListener != null) {
                    mListener.onScrollTo(Math.round(mDragFraction * getScrollMax()));
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchEnd();
                return true;
            default:
                return mDragging;
        }
    }

    private boolean isOnLeft() {
        return mPosLeft || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean isOnThumbSide(float x) {
        if (isOnLeft()) {
            return x <= mTouchWidth;
        }
        return x >= getWidth() - mTouchWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null) {
            return;
        }
        float fraction = mDragging && mDragFraction >= 0 ? mDragFraction : getListFraction();
        if (fraction < 0) {
            return;
        }
        float top = getThumbTop(fraction);
        float left;
        if (isOnLeft()) {
            left = mThumbWidth / 2.0F;
        } else {
            left = getWidth() - mThumbWidth * 1.5F;
        }
        mRect.set(left, top, left + mThumbWidth, top + mThumbHeight);
        int preColor = mPreColor != 0 ? mPreColor
                : (MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        mPaint.setColor(mDragging ? preColor : mThumbColor);
        canvas.drawRoundRect(mRect, mThumbWidth / 2.0F, mThumbWidth / 2.0F, mPaint);
    }
}
