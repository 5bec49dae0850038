package com.mycompany.app.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mycompany.app.main.MainApp;

/**
 * What the My*Line views share: the paint of the thin divider line along a view's top, in the
 * theme's line colour, and the switch that leaves it out.
 */
public class MyLineDraw {
    private Paint mPaint;
    // false leaves the top line out, as on a list's first row
    private boolean mDrawLine = true;

    public MyLineDraw() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns true when the switch changed, so the view has to be drawn again.
     */
    public boolean setDrawLine(boolean drawLine) {
        if (mDrawLine == drawLine) {
            return false;
        }
        mDrawLine = drawLine;
        return true;
    }

    public void release() {
        // drops what it holds only: a dialog may be dismissed off the UI thread
        mPaint = null;
    }

    /**
     * Draws the line along the top of a view of this width whose content is scrolled to left, top.
     */
    public void draw(Canvas canvas, float left, float top, int width) {
        if (mPaint == null || !mDrawLine) {
            return;
        }
        mPaint.setColor(MainApp.nightMode ? MainApp.DARK_LINE : MainApp.lineColor);
        canvas.drawRect(left, top, left + width, top + 1, mPaint);
    }
}
