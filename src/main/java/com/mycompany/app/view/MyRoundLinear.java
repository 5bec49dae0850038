/*
 * Draws a linear layout's own background: onDraw builds a path over the whole view, fills it in
 * backColor and strokes it in lineColor, rounding the top and/or bottom corners as setRound set
 * them. Setting the public fields directly does not redraw; setRound does.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A column drawn on backColor with a hairline in lineColor around it; setRound gives its top and
 * bottom corners a radius.
 */
public class MyRoundLinear extends LinearLayout {
    public int backColor;
    public int lineColor;
    public boolean roundTop;
    public boolean roundBottom;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public MyRoundLinear(Context context) {
        super(context);
        // Without this the layout skips onDraw, so neither the fill nor the line would appear.
        setWillNotDraw(false);
    }

    public MyRoundLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setRound(boolean top, boolean bottom) {
        roundTop = top;
        roundBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 8.0F * getResources().getDisplayMetrics().density;
        float t = roundTop ? r : 0;
        float b = roundBottom ? r : 0;
        mPath.reset();
        // The radii come as x, y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four values round the top and the last four the bottom.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[] { t, t, t, t, b, b, b, b }, Path.Direction.CW);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backColor);
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }

    public void release() {
        setOnClickListener(null);
        setBackground(null);
    }
}
