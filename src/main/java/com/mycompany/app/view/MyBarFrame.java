package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;

/**
 * Frame of the top or bottom bar: fills itself with the bar colour and draws a thin line on the
 * page's side (under a top bar, over a bottom bar). While disabled its bar takes no touches.
 * Its rows (the bar's own row and the tab bar) are stacked in the order they were added.
 */
public class MyBarFrame extends LinearLayout {
    public int barColor;
    public int lineColor;
    public Paint linePaint;
    public BarFrameListener listener;
    private boolean mIsTop;
    private boolean mDisabled;

    public MyBarFrame(Context context) {
        this(context, null);
    }

    public MyBarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        lineColor = getLineColor(0);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
    }

    /**
     * The line's colour for a bar type: 0 a white bar, 1 a black one, 2 the half-transparent
     * one, else the bar's own colour.
     */
    public static int getLineColor(int barType) {
        if (barType == 0) {
            return MainApp.lineColor;
        }
        if (barType == 1 || barType == 2) {
            return MainApp.DARK_LINE;
        }
        return 0x20000000;
    }

    public void setIsTop(boolean isTop) {
        mIsTop = isTop;
        invalidate();
    }

    /**
     * Colours the bottom bar for the dark or the light theme.
     */
    public void setBotColor(boolean dark) {
        barColor = dark ? MainApp.nightColor : MainApp.barColor;
        lineColor = getLineColor(dark ? 1 : 0);
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public void setInvisible(boolean invisible) {
        setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDisabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDisabled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && h != oldh) {
            listener.onBarHeight(h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(barColor);
        super.onDraw(canvas);
        if (linePaint != null) {
            int y = mIsTop ? getHeight() - 1 : 0;
            canvas.drawRect(0, y, getWidth(), y + 1, linePaint);
        }
    }

    /**
     * Told when the bar's height changes.
     */
    public interface BarFrameListener {
        void onBarHeight(int height);
    }
}
