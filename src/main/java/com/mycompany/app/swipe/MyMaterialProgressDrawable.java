/*
 * Draws a spinner arc whose ends are fractions of a turn, held in Ring, which owns the paints and
 * geometry and redraws the owning drawable whenever a setter changes it. The drawable passes its
 * bounds and alpha to Ring.draw and sizes itself from the ring's radius and stroke. As an
 * Animatable, it drives the trims from a repeating ValueAnimator that also invalidates the parent
 * view on each frame. stop sets both trims to zero, which makes draw paint nothing, so a stopped
 * drawable stays blank until the trims move again.
 */
package com.mycompany.app.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mycompany.app.main.MainUtil;

/**
 * The material spinner drawn in the refresh disc: an arc between a start and an end trim
 * (fractions of a turn), turned by a rotation, with an arrow head while it is pulled. Started,
 * it turns on its own.
 */
public class MyMaterialProgressDrawable extends Drawable implements Animatable {
    public final Ring ring;
    public final View parent;
    public ValueAnimator animator;
    public int alpha = 255;

    public MyMaterialProgressDrawable(Context context, View parent) {
        this.parent = parent;
        // A stroke of 2.5 dp and a radius of 7.5 dp give an intrinsic size of 2 × (7.5 + 2.5) = 20
        // dp.
        ring = new Ring(this, MainUtil.dpToPx(context, 2.5f), MainUtil.dpToPx(context, 7.5f));
        // Only one color is given, so colorIndex stays 0. Any index passed to setColorIndex must
        // lie inside the array, because draw reads colors[colorIndex] without a check.
        ring.setColors(new int[]{-16777216});
    }

    /**
     * The arc's state. Changes redraw the drawable.
     */
    public static class Ring {
        public final Drawable owner;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF rect = new RectF();
        public final Path arrow = new Path();
        public final float strokeWidth;
        public final float radius;
        public int[] colors;
        public int colorIndex;
        public float startTrim;
        public float endTrim;
        public float rotation;
        public boolean showArrow;
        /**
         * Multiplies the arrow head's size; at its default of 0 the arrow path has no area.
         */
        public float arrowScale;
        public int backgroundColor;

        public Ring(Drawable owner, float strokeWidth, float radius) {
            this.owner = owner;
            this.strokeWidth = strokeWidth;
            this.radius = radius;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeWidth(strokeWidth);
            arrowPaint.setStyle(Paint.Style.FILL);
        }

        public void setColors(int[] colors) {
            this.colors = colors;
            setColorIndex(0);
        }

        public void setColorIndex(int index) {
            colorIndex = index;
            invalidateSelf();
        }

        public void setStartTrim(float startTrim) {
            this.startTrim = startTrim;
            invalidateSelf();
        }

        public void setEndTrim(float endTrim) {
            this.endTrim = endTrim;
            invalidateSelf();
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }

        public void setShowArrow(boolean show) {
            if (showArrow != show) {
                showArrow = show;
                invalidateSelf();
            }
        }

        public void invalidateSelf() {
            owner.invalidateSelf();
        }

        /**
         * The square rect has a half-side of radius + strokeWidth / 2, so the stroke's outer edge
         * falls at radius + strokeWidth from the centre. Trims and rotation are in turns:
         * startTrim 0.25, endTrim 0.5 and rotation 0 give an arc that starts at 90° and sweeps
         * 90°.
         */
        public void draw(Canvas canvas, Rect bounds, int alpha) {
            float inset = radius + strokeWidth / 2;
            rect.set(bounds.centerX() - inset, bounds.centerY() - inset,
                    bounds.centerX() + inset, bounds.centerY() + inset);
            float startAngle = (startTrim + rotation) * 360;
            float sweepAngle = (endTrim - startTrim) * 360;
            // Equal trims, as after stop, draw neither the arc nor the arrow.
            if (sweepAngle == 0) {
                return;
            }
            int color = colors[colorIndex];
            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
            if (showArrow) {
                // The triangle is built where angle 0 meets the arc's circle. Its base is 2 × size
                // long along the radius, its apex lies size further in the clockwise direction,
                // and the canvas is then rotated to the arc's end angle. With a 2.5 px stroke and
                // arrowScale 1, size is 5 px.
                float size = strokeWidth * 2 * arrowScale;
                float x = rect.centerX() + inset;
                float y = rect.centerY();
                arrow.reset();
                arrow.moveTo(x - size, y);
                arrow.lineTo(x + size, y);
                arrow.lineTo(x, y + size);
                arrow.close();
                arrowPaint.setColor(color);
                arrowPaint.setAlpha(alpha);
                // save and restore keep the rotation from affecting later drawing on the same
                // canvas.
                canvas.save();
                canvas.rotate(startAngle + sweepAngle, rect.centerX(), rect.centerY());
                canvas.drawPath(arrow, arrowPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        ring.draw(canvas, getBounds(), alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        // The arc's outer edge lies at radius + strokeWidth from the centre, so this width just
        // holds it; the height gives the same square.
        return Math.round((ring.radius + ring.strokeWidth) * 2);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Turns the arc once every 1.3 seconds, its length growing and shrinking, until stopped.
     */
    @Override
    public void start() {
        // Calling stop first cancels any running animator, so at most one animator drives the
        // ring.
        stop();
        ring.setShowArrow(false);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1332);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float time = (float) animation.getAnimatedValue();
                // One cycle lasts 1332 ms. At time 0 and 1 the arc is 0.05 turn (18°), and at 0.5
                // it is 0.75 turn (270°). Because startTrim equals time, the arc turns once per
                // cycle, and the sweep never reaches 0, so draw always shows it.
                float length = 0.05f + 0.7f * (float) Math.sin(Math.PI * time);
                // The trims are set directly, so the single setRotation call below triggers one
                // invalidateSelf per frame.
                ring.startTrim = time;
                ring.endTrim = time + length;
                ring.setRotation(0);
                if (parent != null) {
                    parent.invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        // The animator is cancelled and dropped, so isRunning turns false and start builds a new
        // one.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        ring.setRotation(0);
        ring.setStartTrim(0);
        ring.setEndTrim(0);
        ring.setShowArrow(false);
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
