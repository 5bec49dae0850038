package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text button (e.g. a dialog's apply button) with a thin divider line drawn along its top in the
 * theme's line colour.
 */
public class MyLineText extends AppCompatTextView {
    // the top line
    private final MyLineDraw mLine = new MyLineDraw();

    public MyLineText(Context context) {
        super(context);
    }

    public MyLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        setOnClickListener(null);
        mLine.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLine.draw(canvas, getScrollX(), getScrollY(), getWidth());
    }
}
