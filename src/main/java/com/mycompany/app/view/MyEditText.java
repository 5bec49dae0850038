package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mycompany.app.main.MainApp;

/**
 * Edit field drawn with its own underline, in a colour the caller sets (e.g. the accent colour
 * while the field has focus and the line colour otherwise).
 */
public class MyEditText extends AppCompatEditText {
    private Paint mLinePaint;

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The underline below replaces the theme's edit background; the padding stays.
        int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
        setBackground(null);
        setPadding(left, top, right, bottom);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(MainApp.lineColor);
    }

    /**
     * Colour of the underline.
     */
    public void setElineColor(int color) {
        if (mLinePaint == null) {
            return;
        }
        mLinePaint.setColor(color);
        invalidate();
    }

    public void release() {
        setOnFocusChangeListener(null);
        setOnEditorActionListener(null);
        mLinePaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLinePaint == null) {
            return;
        }
        float height = Math.max(1.0F, 2.0F * getResources().getDisplayMetrics().density);
        // the text may be scrolled, the line stays under the visible field
        float left = getScrollX();
        float bottom = getScrollY() + getHeight();
        canvas.drawRect(left, bottom - height, left + getWidth(), bottom, mLinePaint);
    }
}
