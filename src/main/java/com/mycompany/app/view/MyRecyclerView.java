package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;

/**
 * Recycler view that can draw a thin line along its top, e.g. while its content is scrolled
 * under the bar above it.
 */
public class MyRecyclerView extends RecyclerView {
    private Paint mLinePaint;
    private boolean mTopLine;
    /**
     * The top line is drawn by updateLine while it is enabled and not hidden.
     */
    public boolean mLineEnabled;
    public boolean mLineHidden;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up a view made in code: vertical scroll bar and the top line's paint.
     */
    public void initView() {
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        if (mLinePaint == null) {
            mLinePaint = new Paint();
            mLinePaint.setStyle(Paint.Style.FILL);
        }
    }

    public void showTopLine() {
        if (mTopLine) {
            return;
        }
        mTopLine = true;
        invalidate();
    }

    public void hideTopLine() {
        if (!mTopLine) {
            return;
        }
        mTopLine = false;
        invalidate();
    }

    public void updateLine() {
        if (mLineEnabled && !mLineHidden) {
            if (mLinePaint == null) {
                mLinePaint = new Paint();
                mLinePaint.setStyle(Paint.Style.FILL);
            }
            showTopLine();
        } else {
            hideTopLine();
        }
    }

    public void release() {
        stopScroll();
        clearOnScrollListeners();
        setAdapter(null);
        mLinePaint = null;
        mTopLine = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTopLine && mLinePaint != null) {
            mLinePaint.setColor(MainApp.nightMode ? MainApp.DARK_LINE : MainApp.lineColor);
            canvas.drawRect(0, 0, getWidth(), 1, mLinePaint);
        }
    }
}
