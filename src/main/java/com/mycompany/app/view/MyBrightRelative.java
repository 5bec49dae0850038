package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.pref.PrefTts;

/**
 * Root of the browser screen. It draws the colour filter and the dimming of the app brightness
 * over its children, an overlay item when one is set, and in one-hand mode tells its listener
 * about taps on the empty top part and about layouts.
 */
public class MyBrightRelative extends RelativeLayout {
    // in one-hand mode the page starts this far down the screen
    private static final float HAND_RATE = 0.4F;

    public BodyListener listener;
    public View brightView;
    public TextView notiView;
    public int overlayMode;
    public RectF overlayItem;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFilterColor;
    private int mThemeColor;

    public MyBrightRelative(Context context) {
        super(context);
        init(context);
    }

    public MyBrightRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        // dims the whole screen; its alpha is the darkness applyBright sets
        brightView = new View(context);
        brightView.setBackgroundColor(Color.BLACK);
        brightView.setAlpha(0);
    }

    public void setListener(BodyListener bodyListener) {
        listener = bodyListener;
    }

    public void setThemeColor(int color) {
        mThemeColor = color;
        if (notiView != null) {
            notiView.setBackgroundColor(color);
        }
    }

    /**
     * A colour drawn over the whole screen (e.g. a blue light filter); 0 draws none.
     */
    public void setFilterColor(int color) {
        if (mFilterColor != color) {
            mFilterColor = color;
            invalidate();
        }
    }

    /**
     * Dims the screen for a brightness level in percent (100 leaves it as is); dark mode dims
     * half as much, its colours being dark already.
     */
    public void applyBright(Context context, boolean isDark, int level) {
        float dim = (100 - Math.max(0, Math.min(100, level))) / 100.0F;
        brightView.setAlpha(isDark ? dim / 2 : dim);
        if (brightView.getParent() == null) {
            addView(brightView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        brightView.bringToFront();
    }

    /**
     * How far the page is pushed down in one-hand mode; 0 when it is off.
     */
    public int getBright(Context context) {
        return PrefTts.handMode ? Math.round(getHeight() * HAND_RATE) : 0;
    }

    /**
     * Adds the thin notice over the empty top part in one-hand mode (the bar's colour, or the
     * theme colour on a shortcut page).
     */
    public void initNoti(Context context, boolean isShortcut, int color) {
        notiView = new TextView(context);
        notiView.setBackgroundColor(isShortcut ? mThemeColor : color);
        addView(notiView, new LayoutParams(LayoutParams.MATCH_PARENT, getBright(context)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && ev.getY() < getBright(getContext())) {
            listener.onBodyClick();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // no child took the touch in the empty top part, so take it here to get the touch-up
        if (listener != null && event.getY() < getBright(getContext())) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                listener.onBodyClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && listener != null) {
            listener.onBodyLayout();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFilterColor != 0) {
            canvas.drawColor(mFilterColor);
        }
        if (overlayMode != 0 && overlayItem != null) {
            // dims all but the item the overlay points at
            mPaint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), overlayItem.top, mPaint);
            canvas.drawRect(0, overlayItem.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, overlayItem.top, overlayItem.left, overlayItem.bottom, mPaint);
            canvas.drawRect(overlayItem.right, overlayItem.top, getWidth(), overlayItem.bottom, mPaint);
        }
    }

    public interface BodyListener {
        void onBodyClick();

        void onBodyLayout();
    }
}
