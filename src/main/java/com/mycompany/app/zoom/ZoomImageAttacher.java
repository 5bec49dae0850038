/*
 * Adds pinch, double-tap and drag zoom to an ImageView by listening to its touches and layout
 * changes. Each touch goes to a ScaleGestureDetector and a GestureDetector, whose callbacks change
 * suppMatrix, which holds the user's zoom and pan. applyMatrix then combines suppMatrix with
 * baseMatrix, the fit-center placement worked out by updateBase, and clamps the pan. It then
 * either draws through the combined matrix or hands the view back to its own scale type, and
 * reports the resulting displayRect to the listener. onDestroy detaches both listeners and clears
 * imageView, after which the guarded methods return early.
 */
package com.mycompany.app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch, double-tap and drag zoom for an ImageView. Unzoomed, the view keeps its own scale type;
 * zoomed, the image is drawn through a matrix (the fit-center base times the zoom) and can be
 * panned within its bounds.
 */
public class ZoomImageAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Upper bound on suppMatrix's scale, enforced in onScale; it multiplies the fitted size, so 4
     * means four times the fit-center size.
     */
    public static final float MAX_SCALE = 4.0f;
    /**
     * Zoom set by a double tap on an unzoomed image, centred on the tapped point so that point
     * stays under the finger.
     */
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    public ImageView imageView;
    public AttacherListener listener;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Fits the drawable inside the padded view; it holds no user zoom, so it only changes when
     * updateBase runs.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Only the user's zoom and pan, applied after baseMatrix, so a scale of 1 here means the image
     * sits at its fitted size.
     */
    public final Matrix suppMatrix = new Matrix();
    /**
     * Reused by every applyMatrix and handed to the listener, so a listener that keeps it sees it
     * change on the next update.
     */
    public final RectF displayRect = new RectF();
    /**
     * Scale type restored when the zoom ends; a MATRIX type is replaced by FIT_CENTER, because
     * applyMatrix restores only when the view is in MATRIX mode, and restoring MATRIX would change
     * nothing.
     */
    public ImageView.ScaleType baseType;

    public interface AttacherListener {
        void onUpdate();

        boolean onSingleTap();

        boolean onLongPress();

        void onMatrixChanged(RectF rect, boolean isZoom);

        void onTouch(MotionEvent event, boolean isZoom);
    }

    public ZoomImageAttacher(ImageView imageView, AttacherListener listener) {
        this.imageView = imageView;
        this.listener = listener;
        baseType = imageView.getScaleType() == ImageView.ScaleType.MATRIX
                ? ImageView.ScaleType.FIT_CENTER : imageView.getScaleType();
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture,
                // which the tap, long-press and scroll callbacks below need.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return ZoomImageAttacher.this.listener != null && ZoomImageAttacher.this.listener.onSingleTap();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: a zoom above the isZoom threshold is dropped entirely,
                // otherwise setScale replaces any small leftover scale with exactly 2.5 about the
                // tap point.
                if (isZoom()) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (ZoomImageAttacher.this.listener != null) {
                    ZoomImageAttacher.this.listener.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning applies only while zoomed and not during a pinch, so two-finger movement
                // is left to onScale; returning false leaves the drag unconsumed.
                if (!isZoom() || scaleDetector.isInProgress()) {
                    return false;
                }
                // Scroll distances are the old position minus the new one, hence the negation;
                // applyMatrix then pulls the image back if the pan opened a gap at an edge.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Kept between the fitted size and MAX_SCALE.
                float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
                // Recomputes the factor so the scale lands exactly on the clamped target. For
                // example, scale 3.5 with factor 1.5 gives target 4 and a factor of 4/3.5, about
                // 1.14. At scale 1, a pinch-in factor of 0.8 gives factor 1, so the image never
                // shrinks below its fitted size.
                factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // Registering here replaces any touch listener the view already had. Before the first
        // layout the view has no size, so updateBase leaves baseMatrix as identity, and
        // onLayoutChange fits the image once the size is known.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        updateView();
    }

    /**
     * Reads the X scale entry of suppMatrix; every zoom here is set uniformly, so this one entry
     * stands for the whole zoom and is 1 when unzoomed.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public boolean isZoom() {
        // The 1.01 margin treats float residue just above 1 as unzoomed, so a tiny pinch does not
        // switch the view to matrix drawing.
        return getScale() > 1.01f;
    }

    /**
     * Top of the drawn image in view pixels; negative once a zoomed image is panned up past the
     * view's top.
     */
    public float getDisplayTop() {
        return displayRect.top;
    }

    /**
     * Fits the image to the view again, e.g. after the view or the image changed size; any zoom
     * is dropped.
     */
    public void updateView() {
        if (imageView == null) {
            return;
        }
        // The zoom is reset before the base is refitted, so applyMatrix sees scale 1 and gives the
        // view back its own scale type.
        suppMatrix.reset();
        updateBase();
        applyMatrix();
        if (listener != null) {
            listener.onUpdate();
        }
    }

    private void updateBase() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        // Padding is excluded so the fit matches the area ImageView draws into.
        int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        int drawW = drawable.getIntrinsicWidth();
        int drawH = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain colour, is treated as exactly the
        // view's size, which gives an identity base.
        if (drawW <= 0 || drawH <= 0) {
            drawW = viewW;
            drawH = viewH;
        }
        // CENTER scales uniformly by the smaller ratio and centres the result. For example, a
        // 400x300 image in a 1000x1000 view gets scale min(2.5, 3.33) = 2.5, which makes it
        // 1000x750 with a top offset of 125.
        baseMatrix.setRectToRect(new RectF(0, 0, drawW, drawH), new RectF(0, 0, viewW, viewH),
                Matrix.ScaleToFit.CENTER);
    }

    /**
     * Keeps the zoomed image over the view (centred where it is smaller), then draws it.
     */
    private void applyMatrix() {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            displayRect.setEmpty();
            return;
        }
        // The base comes first and the user's zoom after it, so zoom focus points and pan
        // distances act in view coordinates.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        float viewW = imageView.getWidth();
        float viewH = imageView.getHeight();
        float dx = 0;
        float dy = 0;
        // Each axis is handled alone: a side no larger than the view is centred, and a larger side
        // is pulled back so no gap shows at either edge. For example, with a view 1000 wide and an
        // image 2000 wide whose left edge is at 100, dx becomes -100.
        if (displayRect.width() <= viewW) {
            dx = (viewW - displayRect.width()) / 2 - displayRect.left;
        } else if (displayRect.left > 0) {
            dx = -displayRect.left;
        } else if (displayRect.right < viewW) {
            dx = viewW - displayRect.right;
        }
        if (displayRect.height() <= viewH) {
            dy = (viewH - displayRect.height()) / 2 - displayRect.top;
        } else if (displayRect.top > 0) {
            dy = -displayRect.top;
        } else if (displayRect.bottom < viewH) {
            dy = viewH - displayRect.bottom;
        }
        // The clamp is stored only while zoomed; when unzoomed, the view's scale type does the
        // drawing and dx and dy are dropped.
        if (isZoom()) {
            suppMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
            displayRect.offset(dx, dy);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        } else {
            // A scale at or below 1 becomes an exact identity; a scale between 1 and 1.01 is kept
            // in suppMatrix but drawn by the view's scale type.
            if (getScale() <= 1.0f) {
                suppMatrix.reset();
            }
            if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
                imageView.setScaleType(baseType);
            }
        }
        if (listener != null) {
            listener.onMatrixChanged(displayRect, isZoom());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (imageView == null) {
            return false;
        }
        // Refreshed only outside MATRIX mode, because in MATRIX mode the scale type is the one
        // this class set.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // The view's own scale type may have changed, e.g. to show an error icon.
            baseType = imageView.getScaleType();
            updateBase();
        }
        // Both detectors see every event, and the scale detector goes first so isInProgress is
        // already current when onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The parent is kept from intercepting until the finger lifts; on ACTION_UP the request is
        // cleared again.
        if (isZoom() && view.getParent() != null) {
            // A zoomed image takes the drag from a pager around it.
            view.getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        }
        if (listener != null) {
            listener.onTouch(event, isZoom());
        }
        // The touch is always consumed, so the view's own touch and click handling does not run
        // while attached.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits the image and drops the zoom; a pure move keeps the current
        // zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateView();
        }
    }

    /**
     * Afterwards every method guarded by imageView returns early, and onTouch returns false.
     */
    public void onDestroy() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.removeOnLayoutChangeListener(this);
            imageView = null;
        }
        listener = null;
    }
}
