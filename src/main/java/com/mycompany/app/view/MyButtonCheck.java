package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.mycompany.app.main.MainApp;

/**
 * Round check box. Unchecked it shows a ring, or, with a normal background colour set, that
 * colour behind its image. Checked it shows a filled accent circle with a check mark, drawn in
 * with a short animation when asked.
 */
public class MyButtonCheck extends AppCompatImageView {
    public boolean checked;

    private Paint mPaint;
    private Path mPath;
    private int mNorColor;
    // 0 to 1: how much of the check mark is drawn
    private float mDraw = 1.0F;
    private ValueAnimator mAnimator;
    // drawables shown for the two states instead of the drawn box, 0 when not set
    private int mOnRes;
    private int mOffRes;

    public MyButtonCheck(Context context) {
        super(context);
        init();
    }

    public MyButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPath = new Path();
    }

    /**
     * Colour of the circle behind the image while unchecked; 0 draws the empty ring instead.
     */
    public void setBgNorColor(int color) {
        mNorColor = color;
        invalidate();
    }

    /**
     * anim draws the check mark in when the box becomes checked.
     */
    public void setCheck(boolean check, boolean anim) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        boolean changed = checked != check;
        checked = check;
        if (check && anim && changed) {
            mDraw = 0.0F;
            mAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            mAnimator.setDuration(200L);
            mAnimator.addUpdateListener(animation -> {
                mDraw = (Float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mDraw = 1.0F;
        }
        if (mOnRes != 0) {
            setImageResource(check ? mOnRes : mOffRes);
        }
        invalidate();
    }

    public void toggle(boolean anim) {
        setCheck(!checked, anim);
    }

    /**
     * Shows onRes while checked and offRes while not, in place of the drawn box.
     */
    public void setCheckIcons(int onRes, int offRes) {
        mOnRes = onRes;
        mOffRes = offRes;
        setImageResource(checked ? onRes : offRes);
    }

    public void showCheck() {
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setScaleX(0.5F);
        setScaleY(0.5F);
        setAlpha(0.0F);
        setVisibility(View.VISIBLE);
        animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(150L).start();
    }

    public void hideCheck() {
        animate().cancel();
        setScaleX(1.0F);
        setScaleY(1.0F);
        setAlpha(1.0F);
        setVisibility(View.GONE);
    }

    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        animate().cancel();
        mPaint = null;
        mPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = mPaint;
        if (paint == null || mOnRes != 0) {
            super.onDraw(canvas);
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        float cx = left + width / 2.0F;
        float cy = top + height / 2.0F;
        // the plain check box is drawn a little smaller than the view, the icon circle fills it
        float radius = Math.min(width, height) / 2.0F;
        if (mNorColor == 0) {
            radius *= 0.8F;
        }
        float density = getResources().getDisplayMetrics().density;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
            canvas.drawCircle(cx, cy, radius, paint);
            // check mark from the left arm to the right arm, cut at mDraw of its length
            float size = radius * 0.9F;
            float x1 = cx - size * 0.5F, y1 = cy;
            float x2 = cx - size * 0.12F, y2 = cy + size * 0.38F;
            float x3 = cx + size * 0.55F, y3 = cy - size * 0.35F;
            float len1 = (float) Math.hypot(x2 - x1, y2 - y1);
            float len2 = (float) Math.hypot(x3 - x2, y3 - y2);
            float drawLen = (len1 + len2) * mDraw;
            mPath.reset();
            mPath.moveTo(x1, y1);
            if (drawLen <= len1) {
                float f = len1 == 0 ? 0 : drawLen / len1;
                mPath.lineTo(x1 + (x2 - x1) * f, y1 + (y2 - y1) * f);
            } else {
                mPath.lineTo(x2, y2);
                float f = len2 == 0 ? 0 : (drawLen - len1) / len2;
                mPath.lineTo(x2 + (x3 - x2) * f, y2 + (y3 - y2) * f);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0F * density);
            paint.setColor(MainApp.nightMode ? MainApp.nightColor : 0xFFFFFFFF);
            canvas.drawPath(mPath, paint);
        } else if (mNorColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mNorColor);
            canvas.drawCircle(cx, cy, radius, paint);
            super.onDraw(canvas);
        } else {
            float stroke = 2.0F * density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(MainApp.nightMode ? MainApp.DARK_LINE : MainApp.lightNormalColor);
            canvas.drawCircle(cx, cy, radius - stroke / 2.0F, paint);
        }
    }
}
