package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * Round back/forward mark at one side of the page, pulled in by a sideways drag; once pulled
 * far enough it is enabled and a release runs the page navigation.
 */
public class MyScrollNavi extends View {
    private final Paint mPaint;
    private final Path mPath;
    private boolean mIsLeft;
    private boolean mIsBack;
    private boolean mMoving;
    private boolean mEnabled;

    public MyScrollNavi(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
    }

    /**
     * isLeft: the mark sits at the left edge, standing for back (the right one for forward);
     * reverse swaps the two.
     */
    public void initNavi(boolean reverse, boolean isLeft) {
        mIsBack = isLeft != reverse;
        mIsLeft = isLeft;
        invalidate();
    }

    public boolean isMoving() {
        return mMoving;
    }

    public boolean isNaviEnabled() {
        return mEnabled;
    }

    /**
     * Follows the drag from startX to x: the mark slides in with the distance and is enabled
     * once it is fully in.
     */
    public void moveTo(float startX, float x) {
        int size = getWidth();
        if (size == 0) {
            return;
        }
        mMoving = true;
        float dist = Math.min(Math.abs(x - startX), size);
        setTranslationX(mIsLeft ? dist - size : size - dist);
        mEnabled = dist >= size;
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    public void reset() {
        mMoving = false;
        mEnabled = false;
        setTranslationX(0);
        setVisibility(View.INVISIBLE);
    }

    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.INVISIBLE);
    }

    public void release() {
        mMoving = false;
        mEnabled = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mEnabled ? MainApp.mainColor : MainApp.iconBackColor);
        canvas.drawCircle(w / 2.0F, h / 2.0F, Math.min(w, h) / 2.0F, mPaint);
        // the arrow points the way the page goes: left for back, right for forward
        float dx = w / 6.0F;
        float sign = mIsBack ? 1 : -1;
        mPath.reset();
        mPath.moveTo(w / 2.0F + sign * dx, h / 2.0F - dx * 1.5F);
        mPath.lineTo(w / 2.0F - sign * dx, h / 2.0F);
        mPath.lineTo(w / 2.0F + sign * dx, h / 2.0F + dx * 1.5F);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(MainApp.lineWidth * 2);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawPath(mPath, mPaint);
    }
}
