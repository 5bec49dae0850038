package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

/**
 * Header above a list; it moves with the list's scroll (translationY) and holds bars such as the
 * find bar. A thin line marks its bottom edge.
 */
public class MyHeaderView extends RelativeLayout {
    private final Paint mPaint = new Paint();

    public MyHeaderView(Context context) {
        super(context);
    }

    public MyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mPaint.setColor(MainApp.nightMode ? MainApp.DARK_LINE : MainApp.listLineColor);
        int height = getHeight();
        canvas.drawRect(0, height - 1, getWidth(), height, mPaint);
    }
}
