package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;

/**
 * Content layout of a dialog. While loading it takes every touch away from its children and draws
 * a turning arc over them, so nothing can be tapped while a task runs.
 */
public class MyDialogLinear extends LinearLayout {
    private boolean mLoading;
    private Paint mPaint;
    private RectF mRect;

    public MyDialogLinear(Context context) {
        super(context);
        init();
    }

    public MyDialogLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mRect = new RectF();
    }

    /**
     * true blocks touches and shows the turning arc; false gives the children back their touches.
     */
    public void setLoading(boolean loading) {
        if (mLoading == loading) {
            return;
        }
        mLoading = loading;
        invalidate();
    }

    public void release() {
        mLoading = false;
        mPaint = null;
        mRect = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mLoading || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mLoading || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFilterColor != 0) {
            canvas.drawColor(mFilterColor);
        }
        if (mLineSize > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), mLineSize);
            canvas.drawColor(mLineColor);
            canvas.restore();
        }
        if (!mLoading || mPaint == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 16.0F * density;
        float cx = getWidth() / 2.0F;
        float cy = getHeight() / 2.0F;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStrokeWidth(3.0F * density);
        mPaint.setColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        // one turn a second
        float start = (SystemClock.uptimeMillis() % 1000L) * 0.36F;
        canvas.drawArc(mRect, start, 270.0F, false, mPaint);
        postInvalidateOnAnimation();
    }

    private int mLineColor;
    private int mLineSize;
    private int mFilterColor;

    /**
     * A line of this colour and thickness is drawn along the top edge.
     */
    public void setLine(int color, int size) {
        mLineColor = color;
        mLineSize = size;
        invalidate();
    }

    /**
     * Lays the screen filter colour over the children; 0 draws none.
     */
    public void setFilterColor(int color) {
        if (mFilterColor == color) {
            return;
        }
        mFilterColor = color;
        invalidate();
    }

    public int getFilterColor() {
        return mFilterColor;
    }
}
