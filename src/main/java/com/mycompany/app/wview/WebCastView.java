package com.mycompany.app.wview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Frame holding the cast (media route) button, inflated from cast_icon_layout. When movable, it
 * floats and can be dragged around its parent; a tap still reaches the button.
 */
public class WebCastView extends FrameLayout {
    public boolean isMovable;
    public boolean isDragging;
    public float downX;
    public float downY;
    public float startTransX;
    public float startTransY;
    public int touchSlop;

    public WebCastView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WebCastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A fixed icon (false) sits where its parent puts it, so any drag offset is dropped.
     */
    public void setMovable(boolean movable) {
        isMovable = movable;
        isDragging = false;
        if (!movable) {
            setTranslationX(0.0F);
            setTranslationY(0.0F);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isMovable) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                startTransX = getTranslationX();
                startTransY = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the touch slop the gesture becomes a drag, and the button
                // below gets a cancel instead of a click.
                if (!isDragging && (Math.abs(event.getRawX() - downX) > touchSlop
                        || Math.abs(event.getRawY() - downY) > touchSlop)) {
                    isDragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isMovable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTransX = getTranslationX();
                startTransY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    moveTo(startTransX + event.getRawX() - downX, startTransY + event.getRawY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Keeps the whole icon inside its parent while it is dragged.
     */
    private void moveTo(float transX, float transY) {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            View group = (View) parent;
            float minX = -getLeft();
            float maxX = group.getWidth() - getRight();
            float minY = -getTop();
            float maxY = group.getHeight() - getBottom();
            transX = Math.max(minX, Math.min(maxX, transX));
            transY = Math.max(minY, Math.min(maxY, transY));
        }
        setTranslationX(transX);
        setTranslationY(transY);
    }
}
