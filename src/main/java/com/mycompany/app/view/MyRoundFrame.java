/*
 * Gives a frame layout a filled, round-cornered background: setBgColor builds one gradient
 * drawable on first use and only recolours it after that, setFrameColor adds a one-pixel outline,
 * and release drops it.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame with a filled, round-cornered background, e.g. around an edit field.
 */
public class MyRoundFrame extends FrameLayout {
    private GradientDrawable mBack;

    public MyRoundFrame(Context context) {
        super(context);
    }

    public MyRoundFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        // The drawable is made once and reused; its corners are 8 dp, e.g. 16 px at density 2.
        if (mBack == null) {
            mBack = new GradientDrawable();
            mBack.setShape(GradientDrawable.RECTANGLE);
            mBack.setCornerRadius(8.0F * getResources().getDisplayMetrics().density);
        }
        mBack.setColor(color);
        setBackground(mBack);
    }

    /**
     * Fills with color inside a hairline of lineColor.
     */
    public void setFrameColor(int color, int lineColor) {
        // This must run first, because it creates mBack, which setStroke needs.
        setBgColor(color);
        mBack.setStroke(1, lineColor);
    }

    public void release() {
        setOnClickListener(null);
        setBackground(null);
        mBack = null;
    }
}
