package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout with a thin divider line drawn along its top, over its children, in the theme's
 * line colour.
 */
public class MyLineRelative extends RelativeLayout {
    // the top line; setDrawLine(false) leaves it out
    private final MyLineDraw mLine = new MyLineDraw();

    public MyLineRelative(Context context) {
        super(context);
    }

    public MyLineRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawLine(boolean drawLine) {
        if (mLine.setDrawLine(drawLine)) {
            invalidate();
        }
    }

    public void release() {
        mLine.release();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mLine.draw(canvas, 0, 0, getWidth());
    }
}
