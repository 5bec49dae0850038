package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mycompany.app.main.MainApp;

/**
 * Text button (e.g. a dialog's apply button) with a thin divider line drawn along its top in the
 * theme's line colour.
 */
public class MyLineText extends AppCompatTextView {
    private Paint mPaint;

    public MyLineText(Context context) {
        super(context);
        init();
    }

    public MyLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void release() {
        setOnClickListener(null);
        mPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            return;
        }
        mPaint.setColor(MainApp.nightMode ? MainApp.DARK_LINE : MainApp.lineColor);
        float left = getScrollX();
        float top = getScrollY();
        canvas.drawRect(left, top, left + getWidth(), top + 1, mPaint);
    }
}
