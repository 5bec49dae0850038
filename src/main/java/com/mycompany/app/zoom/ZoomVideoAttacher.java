/*
 * Adds pinch zoom, pan and double-tap reset to a video view. baseMatrix places the video by the
 * ratio mode given to setVideoSize, and zoomMatrix holds the user's zoom. applyMatrix concatenates
 * the two into drawMatrix, sets it as the TextureView transform, and maps the view's bounds
 * through it into displayRect for the listener. The touch listener passes each event to the
 * listener first, then to both detectors. Until setVideoSize supplies a positive size, updateBase
 * leaves baseMatrix as identity.
 */
package com.mycompany.app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

/**
 * Pinch zoom and pan for a video on a TextureView. The video is first placed in the view by its
 * ratio mode (0 fit, 1 fill, 2 stretch, 3 16:9, 4 4:3); the user's zoom goes on top of that.
 * displayRect is where the video is on screen.
 */
public class ZoomVideoAttacher implements View.OnTouchListener {
    /**
     * Cap on zoomMatrix's scale, on top of whatever scale the base placement already applies.
     */
    public static final float MAX_SCALE = 5.0f;

    public View view;
    public VideoAttacherListener listener;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix zoomMatrix = new Matrix();
    /**
     * Reused product of baseMatrix followed by zoomMatrix, rebuilt on every applyMatrix.
     */
    public final Matrix drawMatrix = new Matrix();
    /**
     * Replaced by a new RectF on each applyMatrix, and null until the first one runs.
     */
    public RectF displayRect;
    public int videoWidth;
    public int videoHeight;
    /**
     * Ratio mode from setVideoSize; any value other than 1 to 4 is placed like 0, fitted by the
     * video's own ratio.
     */
    public int ratio;

    public interface VideoAttacherListener {
        void onMatrixChanged(RectF rect);

        void onUpdate();

        boolean onSingleTap();

        boolean onLongPress();

        void onZoomEnd();

        void onTouch(MotionEvent event);
    }

    public ZoomVideoAttacher(View view, VideoAttacherListener listener) {
        this.view = view;
        this.listener = listener;
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return ZoomVideoAttacher.this.listener != null && ZoomVideoAttacher.this.listener.onSingleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (ZoomVideoAttacher.this.listener != null) {
                    ZoomVideoAttacher.this.listener.onLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap goes back to the unzoomed video.
                zoomMatrix.reset();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags pan only while zoomed in, so an unzoomed video cannot be moved off its
                // placement.
                if (getScale() <= 1.0f) {
                    return false;
                }
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the product to the range 1 to MAX_SCALE by adjusting the factor. For
                // example, at scale 4.5 a factor of 1.2 would give 5.4, so the factor becomes
                // 5/4.5, about 1.11.
                float scale = getScale() * factor;
                if (scale < 1.0f) {
                    factor = 1.0f / getScale();
                } else if (scale > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                }
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Uses the unclamped product, so any pinch that reaches 1 or goes below it resets
                // the matrix, which also clears any pan left over from the zoom.
                if (scale <= 1.0f) {
                    zoomMatrix.reset();
                }
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (ZoomVideoAttacher.this.listener != null) {
                    ZoomVideoAttacher.this.listener.onZoomEnd();
                }
            }
        });
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(this);
    }

    /**
     * The user's zoom, 1 when not zoomed.
     */
    public float getScale() {
        float[] values = new float[9];
        // The zoom is always set uniformly, so the X scale entry stands for the whole zoom.
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Places a video of width x height by ratio; reset also drops the user's zoom.
     */
    public void setVideoSize(int width, int height, int ratio, boolean reset) {
        videoWidth = width;
        videoHeight = height;
        this.ratio = ratio;
        if (reset) {
            // Without reset, the user's zoom is kept while the base placement is worked out again
            // for the new size.
            zoomMatrix.reset();
        }
        updateBase();
    }

    /**
     * Works the base placement out again, as after the view's size changed.
     */
    public void updateBase() {
        if (view == null) {
            return;
        }
        baseMatrix.reset();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // If any of the four sizes is zero or unknown, baseMatrix stays identity, leaving the
        // texture stretched over the whole view.
        if (videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float videoRatio;
            if (ratio == 3) {
                videoRatio = 16f / 9f;
            } else if (ratio == 4) {
                videoRatio = 4f / 3f;
            } else {
                // Modes 0, 1 and 2 use the video's own ratio; modes 3 and 4 force theirs.
                videoRatio = (float) videoWidth / videoHeight;
            }
            float width;
            float height;
            if (ratio == 2) {
                width = viewWidth;
                height = viewHeight;
            } else {
                // Both values are heights, since viewWidth / videoRatio is the height at full
                // width. For example, a 16:9 video in a 1080x1920 view gives 607.5 and 1920. Fit
                // takes height 607.5 and width 1080; fill takes height 1920 and width about 3413.
                float fitScale = Math.min(viewWidth / videoRatio, viewHeight);
                float fillScale = Math.max(viewWidth / videoRatio, viewHeight);
                height = ratio == 1 ? fillScale : fitScale;
                width = height * videoRatio;
            }
            // The texture is stretched over the whole view; this scales it to width x height,
            // centred.
            baseMatrix.setScale(width / viewWidth, height / viewHeight, viewWidth / 2f, viewHeight / 2f);
        }
        applyMatrix();
    }

    public void applyMatrix() {
        if (view == null) {
            return;
        }
        // The base comes first and the zoom after it, so the zoom focus points are screen points.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        // Only a TextureView takes a transform, but displayRect is still computed for any other
        // view.
        if (view instanceof TextureView) {
            ((TextureView) view).setTransform(drawMatrix);
            view.invalidate();
        }
        // The view's own bounds are mapped because the untransformed texture covers the whole
        // view.
        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        drawMatrix.mapRect(rect);
        displayRect = rect;
        if (listener != null) {
            listener.onMatrixChanged(rect);
            listener.onUpdate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null) {
            listener.onTouch(event);
        }
        // Both detectors get every event; the compound OR does not short-circuit, so the gesture
        // detector runs even when the scale detector handled the event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // Every down is claimed, so the rest of the gesture arrives here even before any detector
        // has recognised it.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Clearing view makes updateBase and applyMatrix return early from then on.
     */
    public void onDestroy() {
        if (view != null) {
            view.setOnTouchListener(null);
            view = null;
        }
        listener = null;
    }
}
