/*
 * Draws a press tint across the whole layout, behind its children, and redraws it whenever the
 * pressed state changes; after release nothing is tinted.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

/**
 * Layout used as one button: while pressed it is drawn over with the press colour behind its
 * children.
 */
public class MyButtonRelative extends RelativeLayout {
    private Paint mPaint;

    public MyButtonRelative(Context context) {
        super(context);
        init();
    }

    public MyButtonRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void release() {
        setOnClickListener(null);
        mPaint = null;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that dispatchDraw reads the new pressed state.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A null paint means release has run, so no tint is drawn but the children still are.
        if (mPaint != null && isPressed() && isEnabled()) {
            mPaint.setColor(MainApp.nightMode ? MainApp.darkPressColor : MainApp.pressColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        // The children draw after the rectangle, so the tint stays behind them.
        super.dispatchDraw(canvas);
    }
}
