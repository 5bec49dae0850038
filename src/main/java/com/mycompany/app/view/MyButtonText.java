package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text button in a rounded box: the box is outlined in the line colour and filled with the fill
 * colour; while pressed it is filled with a faint tint of the line colour.
 */
public class MyButtonText extends AppCompatTextView {
    private Paint mPaint;
    private RectF mRect;
    private int mLineColor;
    private int mFillColor;

    public MyButtonText(Context context) {
        super(context);
        init();
    }

    public MyButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRect = new RectF();
    }

    /**
     * lineColor outlines the box, fillColor fills it (0 or transparent for none).
     */
    public void setBgColor(int lineColor, int fillColor) {
        mLineColor = lineColor;
        mFillColor = fillColor;
        invalidate();
    }

    /**
     * The fill colour of the box when it is not pressed; the line colour stays.
     */
    public void setBgNorColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public void release() {
        setOnClickListener(null);
        mPaint = null;
        mRect = null;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = mPaint;
        if (paint != null && (mLineColor != 0 || mFillColor != 0)) {
            float density = getResources().getDisplayMetrics().density;
            float stroke = density;
            float radius = 4.0F * density;
            mRect.set(getScrollX() + stroke / 2.0F, getScrollY() + stroke / 2.0F,
                    getScrollX() + getWidth() - stroke / 2.0F, getScrollY() + getHeight() - stroke / 2.0F);
            int fill = mFillColor;
            if (isPressed() && isEnabled()) {
                // about 19% of the line colour
                fill = (mLineColor & 0x00FFFFFF) | 0x30000000;
            }
            if (fill != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                canvas.drawRoundRect(mRect, radius, radius, paint);
            }
            if (mLineColor != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(mLineColor);
                canvas.drawRoundRect(mRect, radius, radius, paint);
            }
        }
        super.onDraw(canvas);
    }
}
