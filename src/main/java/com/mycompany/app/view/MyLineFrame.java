package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;

/**
 * Frame layout with a thin divider line drawn along its top, over its children, in the theme's
 * line colour.
 */
public class MyLineFrame extends FrameLayout {
    private Paint mPaint;
    // false leaves the top line out
    private boolean mDrawLine = true;

    public MyLineFrame(Context context) {
        super(context);
        init();
    }

    public MyLineFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDrawLine(boolean drawLine) {
        if (mDrawLine != drawLine) {
            mDrawLine = drawLine;
            invalidate();
        }
    }

    public void release() {
        // drops what it holds only: a dialog may be dismissed off the UI thread
        mPaint = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPaint == null || !mDrawLine) {
            return;
        }
        mPaint.setColor(MainApp.nightMode ? MainApp.DARK_LINE : MainApp.lineColor);
        canvas.drawRect(0, 0, getWidth(), 1, mPaint);
    }
}
