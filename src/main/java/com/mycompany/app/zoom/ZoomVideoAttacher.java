package com.mycompany.app.zoom;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch and drag zoom for a video view, by scaling and moving the view itself. displayRect is
 * where the video picture is drawn, in the coordinates of the view's parent.
 */
public class ZoomVideoAttacher implements View.OnTouchListener {
    public static final float MAX_SCALE = 4.0f;

    public View videoView;
    public VideoAttacherListener listener;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public RectF displayRect;
    public int videoWidth;
    public int videoHeight;
    public float scale = 1.0f;

    public interface VideoAttacherListener {
        void onMatrixChanged(RectF rect);

        void onUpdate();

        boolean onSingleTap();

        boolean onLongPress();

        void onZoomEnd();

        void onTouch(MotionEvent event);
    }

    public ZoomVideoAttacher(View videoView, VideoAttacherListener listener) {
        this.videoView = videoView;
        this.listener = listener;
        gestureDetector = new GestureDetector(videoView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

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
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1.0f || ZoomVideoAttacher.this.videoView == null) {
                    return false;
                }
                moveBy(-dx, -dy);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(videoView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1.0f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                ZoomVideoAttacher.this.videoView.setScaleX(scale);
                ZoomVideoAttacher.this.videoView.setScaleY(scale);
                moveBy(0, 0);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (ZoomVideoAttacher.this.listener != null) {
                    ZoomVideoAttacher.this.listener.onZoomEnd();
                }
            }
        });
        videoView.setOnTouchListener(this);
    }

    /**
     * Takes the picture size of a new video. reset drops the zoom; rotation is in degrees.
     */
    public void setVideoSize(int width, int height, int rotation, boolean reset) {
        if (rotation % 180 != 0) {
            videoWidth = height;
            videoHeight = width;
        } else {
            videoWidth = width;
            videoHeight = height;
        }
        if (reset && videoView != null) {
            scale = 1.0f;
            videoView.setScaleX(1.0f);
            videoView.setScaleY(1.0f);
            videoView.setTranslationX(0);
            videoView.setTranslationY(0);
        }
        moveBy(0, 0);
        if (listener != null) {
            listener.onUpdate();
        }
    }

    /**
     * Moves the zoomed view, keeping the picture over the view's own bounds.
     */
    private void moveBy(float dx, float dy) {
        if (videoView == null) {
            return;
        }
        float viewW = videoView.getWidth();
        float viewH = videoView.getHeight();
        float limitX = viewW * (scale - 1) / 2;
        float limitY = viewH * (scale - 1) / 2;
        videoView.setTranslationX(Math.max(-limitX, Math.min(limitX, videoView.getTranslationX() + dx)));
        videoView.setTranslationY(Math.max(-limitY, Math.min(limitY, videoView.getTranslationY() + dy)));
        if (videoWidth <= 0 || videoHeight <= 0 || viewW <= 0 || viewH <= 0) {
            displayRect = null;
            return;
        }
        // The picture fits the view, centred, then the view's scale and move apply.
        float fit = Math.min(viewW / videoWidth, viewH / videoHeight);
        float picW = videoWidth * fit * scale;
        float picH = videoHeight * fit * scale;
        float centerX = videoView.getLeft() + viewW / 2 + videoView.getTranslationX();
        float centerY = videoView.getTop() + viewH / 2 + videoView.getTranslationY();
        displayRect = new RectF(centerX - picW / 2, centerY - picH / 2, centerX + picW / 2, centerY + picH / 2);
        if (listener != null) {
            listener.onMatrixChanged(displayRect);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (listener != null) {
            listener.onTouch(event);
        }
        return true;
    }

    public void onDestroy() {
        if (videoView != null) {
            videoView.setOnTouchListener(null);
            videoView = null;
        }
        listener = null;
    }
}
