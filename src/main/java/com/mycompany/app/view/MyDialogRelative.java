package com.mycompany.app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Content layout of a dialog that holds a single view (an ad, a preview): a rounded box in one
 * colour, optionally with a border.
 */
public class MyDialogRelative extends RelativeLayout {
    private GradientDrawable mBack;

    public MyDialogRelative(Context context) {
        super(context);
    }

    public MyDialogRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GradientDrawable getBack() {
        if (mBack == null) {
            mBack = new GradientDrawable();
            setBackground(mBack);
        }
        return mBack;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (mBack == null) {
            super.setBackgroundColor(color);
            return;
        }
        mBack.setColor(color);
    }

    /**
     * A box of this colour with corners of this radius in pixels; the children are clipped to it.
     */
    public void setRound(int color, int radius) {
        GradientDrawable back = getBack();
        back.setColor(color);
        back.setCornerRadius(radius);
        setClipToOutline(radius > 0);
    }

    /**
     * A border of this colour and width in pixels around the box.
     */
    public void setBorder(int color, int width) {
        getBack().setStroke(width, color);
    }

    public void release() {
        mBack = null;
        setBackground(null);
    }
}
