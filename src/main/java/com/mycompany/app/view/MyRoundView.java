/*
 * Paints one filled round rectangle inside the view's padding, in the colour given by
 * setBackColor; after release the paint is gone, so colour changes and drawing both stop.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view that fills itself with a round-cornered shape in its back colour, e.g. the field
 * behind a find box.
 */
public class MyRoundView extends View {
    private Paint mPaint;
    private RectF mRect;

    public MyRoundView(Context context) {
        super(context);
        init();
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mRect = new RectF();
    }

    public void setBackColor(int color) {
        if (mPaint == null) {
            return;
        }
        mPaint.setColor(color);
        invalidate();
    }

    public void release() {
        mPaint = null;
        mRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colour 0, which is fully transparent, draws nothing, and neither does a released view.
        if (mPaint == null || mPaint.getColor() == 0) {
            return;
        }
        // The radius is 8 dp but at most half the height: at density 3 and a height of 20 px,
        // min(10, 24) gives 10, a pill shape.
        float radius = Math.min(getHeight() / 2.0F, 8.0F * getResources().getDisplayMetrics().density);
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
