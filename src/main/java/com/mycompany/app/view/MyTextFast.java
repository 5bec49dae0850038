/*
 * Draws one string centred in the view with a single anti-aliased paint. setText and setTextColor
 * only store the new value and invalidate, so onDraw picks it up on the next frame.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text drawn straight onto the canvas and centred (e.g. a find count); changing it
 * only redraws, with no text layout or relayout.
 */
public class MyTextFast extends View {
    private final Paint mPaint;
    private String mText;

    public MyTextFast(Context context) {
        this(context, null);
    }

    public MyTextFast(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 14 is in sp, so the size follows the display density and the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mPaint.setColor(0xFF000000);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null) {
            return;
        }
        // The baseline is placed so the text's ascent-to-descent box is centred vertically; ascent
        // is negative, so with height 100, ascent -30 and descent 8 the baseline is (100 - 8 + 30)
        // / 2 = 61, and the text spans 31 to 69, around 50.
        float y = (getHeight() - mPaint.descent() - mPaint.ascent()) / 2.0F;
        canvas.drawText(mText, getWidth() / 2.0F, y, mPaint);
    }
}
