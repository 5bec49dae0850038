/*
 * Hosts the quick views in a frame that draws a scrim under its children and an overlay color over
 * everything, plus a floating copy of the cell being dragged. QuickDragHelper sets dragTarget,
 * dragPos and pendingDrag when a drag starts. The next ACTION_MOVE takes a bitmap of the cell,
 * hides the cell and moves the copy with the finger; the helper later calls resetDrag().
 * QuickOutListener is told once when the copy leaves the bound box and again when that gesture
 * ends, and setWinColor() tints the system bars with the same colors.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;

public class QuickSub extends FrameLayout {
    public QuickOutListener outListener;
    /**
     * When false, nothing is drawn and touches skip drag tracking.
     */
    public boolean enabled;

    // 드래그 관련 변수
    public View dragTarget;
    public int dragPos;
    public BitmapDrawable dragImage;
    public Rect dragBounds;
    public int dragWidth;
    public int dragHeight;
    /**
     * Distance from the touch point to the copy's top-left corner, fixed when the drag starts so
     * the copy stays in place under the finger.
     */
    public int offsetX;
    public int offsetY;
    public int touchX;
    public int touchY;
    public boolean pendingDrag;
    public boolean dragging;
    /**
     * Set once the copy has left the bound box during the current gesture, so onDragOut() is sent
     * at most once per gesture.
     */
    public boolean outsideNotified;
    /**
     * The box the copy has to leave to count as outside; boundLeft and boundTop also offset the
     * copy's starting position.
     */
    public int boundLeft;
    public int boundRight;
    public int boundTop;
    public int boundBottom;
    public int scrimColor;
    public int themeColor;

    public QuickSub(Context context, AttributeSet attrs) {
        super(context, attrs);

        enabled = true;
        scrimColor = MainApp.nightMode ? 0x81000000 : MainApp.scrimColor;
        themeColor = MainUtil.getOverlayColor();
    }

    public void setListener(QuickOutListener outListener) {
        this.outListener = outListener;
    }

    public void setDragPos(int dragPos) {
        this.dragPos = dragPos;
    }

    /**
     * Leaves the dragging flag for the caller to clear.
     */
    public void resetDrag() {
        if (dragTarget != null) {
            dragTarget.setVisibility(VISIBLE);
            dragTarget = null;
        }
        pendingDrag = false;
        dragBounds = null;
        dragImage = null;
    }

    public void setWinColor(Window window, boolean light, int winColor, boolean force) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (window == null) {
            return;
        }
        boolean lightStatus;
        boolean lightNav;
        // Night mode, or dark web pages while light is set, makes both flags true for
        // MainUtil.setLightBars().
        if (MainApp.nightMode || (PrefWeb.darkWeb && light)) {
            lightStatus = true;
            lightNav = true;
        } else {
            lightStatus = false;
            lightNav = false;
        }
        if (force) {
            MainUtil.setLightBars(window, lightStatus, lightNav);
        } else {
            MainUtil.setLightBars(window,
                    lightStatus || (PrefZone.useTheme && winColor != 0),
                    lightNav);
        }

        // With force, the color is black or MainApp.mainColor; dark web with light gives black.
        // Otherwise winColor is kept only when the theme is on and winColor is nonzero, and is
        // replaced with black at night or white by day.
        int statusColor = winColor;
        if (force) {
            statusColor = lightStatus ? Color.BLACK : MainApp.mainColor;
        } else if (!PrefWeb.darkWeb || !light) {
            if (!PrefZone.useTheme || winColor == 0) {
                statusColor = MainApp.nightMode ? Color.BLACK : Color.WHITE;
            }
        } else {
            statusColor = Color.BLACK;
        }

        // 스크림 색상 혼합
        if (!force && statusColor != Color.BLACK) {
            // Black and forced colors are never mixed with the scrim.
            statusColor = MainUtil.blendColor(statusColor, scrimColor);
        }

        // 테마 설정
        if (themeColor != 0) {
            statusColor = MainUtil.blendColor(statusColor, themeColor);
        }

        // 적용 확인
        if (window.getStatusBarColor() != statusColor) {
            window.setStatusBarColor(statusColor);
        }

        int barColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (force) {
                barColor = lightNav ? Color.BLACK : MainApp.mainColor;
            } else if ((PrefWeb.darkWeb && light) || MainApp.nightMode) {
                barColor = Color.BLACK;
            } else {
                barColor = Color.WHITE;
            }
        } else {
            barColor = Color.BLACK;
        }

        // 스크림 색상 혼합
        if (!force && barColor != Color.BLACK) {
            barColor = MainUtil.blendColor(barColor, scrimColor);
        }

        // 테마 설정
        if (themeColor != 0) {
            barColor = MainUtil.blendColor(barColor, themeColor);
        }

        // 적용 확인
        if (window.getNavigationBarColor() != barColor) {
            window.setNavigationBarColor(barColor);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!enabled) {
            return;
        }

        // Scrim first, children over it, the drag copy above them, and the overlay last, so the
        // overlay also tints the copy.
        if (scrimColor != 0) {
            canvas.drawColor(scrimColor);
        }
        super.dispatchDraw(canvas);

        if (dragImage != null) {
            dragImage.draw(canvas);
        }

        if (themeColor != 0) {
            canvas.drawColor(themeColor);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.dispatchTouchEvent(event);
        }

        touchX = (int) event.getX();
        touchY = (int) event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // First move after a drag starts: the cell is drawn into a bitmap of its own size and
            // made INVISIBLE, so it keeps its layout space while only the copy shows. Example: a
            // cell at left 40 with boundLeft 20 starts the copy at 60; a touch at x 75 gives
            // offsetX -15, so a later touch at 200 places the copy at 185.
            if (pendingDrag && dragTarget != null && pendingDrag) {
                pendingDrag = false;
                dragWidth = dragTarget.getWidth();
                dragHeight = dragTarget.getHeight();
                Bitmap dragBitmap =
                        Bitmap.createBitmap(dragWidth, dragHeight, Bitmap.Config.ARGB_8888);
                Canvas dragCanvas = new Canvas(dragBitmap);
                dragTarget.draw(dragCanvas);
                dragTarget.setVisibility(INVISIBLE);
                dragImage = new BitmapDrawable(getResources(), dragBitmap);

                int left = boundLeft + dragTarget.getLeft();
                int top = boundTop + dragTarget.getTop();
                offsetX = left - touchX;
                offsetY = top - touchY;
                dragBounds = new Rect(left, top, left + dragWidth, top + dragHeight);
                dragImage.setBounds(dragBounds);
                invalidate();
                dragging = true;
            }

            if (dragging && dragBounds != null) {
                int left = touchX + offsetX;
                int top = touchY + offsetY;
                int right = left + dragWidth;
                int bottom = top + dragHeight;
                dragBounds.set(left, top, right, bottom);
                dragImage.setBounds(dragBounds);
                invalidate();
                if (!outsideNotified) {
                    boolean isOutside = false;
                    // Outside means entirely past one edge of the box, not just overlapping it.
                    if (right < boundLeft || left > boundRight ||
                            bottom < boundTop || top > boundBottom) {
                        isOutside = true;
                    }
                    if (isOutside) {
                        outsideNotified = true;
                        if (outListener != null) {
                            outListener.onDragOut();
                        }
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
            // onDragEnd() is sent only for gestures that went outside, with the dragPos last set
            // by the drag helper.
            if (outsideNotified) {
                outsideNotified = false;
                if (outListener != null) {
                    outListener.onDragEnd(dragPos);
                }
            }
        }
        // Child views receive every event as well, with or without a drag in progress.
        return super.dispatchTouchEvent(event);
    }

    public interface QuickOutListener {
        void onDragOut();
        void onDragEnd(int from);
    }
}
