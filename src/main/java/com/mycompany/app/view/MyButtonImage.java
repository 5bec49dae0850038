package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.mycompany.app.main.MainApp;

/**
 * Icon button. While pressed it draws a circle in the press colour behind the icon, and it can
 * show a small notification dot at its top right.
 */
public class MyButtonImage extends AppCompatImageView {
    // a toggle button's state, drawn as selected
    public boolean checked;
    // an inactive button is dimmed and takes no taps
    public boolean isActive = true;
    private Paint mPaint;
    private float mMaxAlpha = 1.0F;
    private float mNorRadius;
    private int mLineColor;
    private int mLineWidth;
    private int mPreColor;
    private int mNorColor;
    private boolean mNoti;

    public MyButtonImage(Context context) {
        super(context);
        init();
    }

    public MyButtonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPreColor = MainApp.nightMode ? MainApp.darkPressColor : MainApp.pressColor;
    }

    /**
     * Colour of the circle drawn behind the image while the button is not pressed; 0 draws none.
     */
    public void setBgNorColor(int color) {
        mNorColor = color;
        invalidate();
    }

    /**
     * Colour of the circle drawn while the button is pressed.
     */
    public void setBgPreColor(int color) {
        mPreColor = color;
        invalidate();
    }

    /**
     * The background colours while not pressed and while pressed.
     */
    public void setBgColor(int norColor, int preColor) {
        mNorColor = norColor;
        mPreColor = preColor;
        invalidate();
    }

    /**
     * Radius of the background circle; 0 fills the button.
     */
    public void setBgNorRadius(float radius) {
        mNorRadius = radius;
        invalidate();
    }

    /**
     * A ring of the colour and width around the background circle; width 0 draws none.
     */
    public void setLineColor(int color, int width) {
        mLineColor = color;
        mLineWidth = width;
        invalidate();
    }

    /**
     * The alpha the button shows at when visible.
     */
    public void setMaxAlpha(float alpha) {
        mMaxAlpha = alpha;
        if (getVisibility() == View.VISIBLE) {
            setAlpha(alpha);
        }
    }

    public void updateState(boolean anim) {
        invalidate();
    }

    /**
     * Shows or hides the notification dot.
     */
    public void setNoti(boolean noti) {
        if (mNoti == noti) {
            return;
        }
        mNoti = noti;
        invalidate();
    }

    /**
     * Hiding keeps the button's space (INVISIBLE). anim fades the change.
     */
    public void showIcon(boolean show, boolean anim) {
        animate().cancel();
        if (show) {
            if (anim && getVisibility() != View.VISIBLE) {
                setAlpha(0.0F);
                setVisibility(View.VISIBLE);
                animate().alpha(mMaxAlpha).setDuration(150L).start();
            } else {
                setAlpha(mMaxAlpha);
                setVisibility(View.VISIBLE);
            }
        } else if (anim && getVisibility() == View.VISIBLE) {
            animate().alpha(0.0F).setDuration(150L).withEndAction(() -> {
                setVisibility(View.INVISIBLE);
                setAlpha(mMaxAlpha);
            }).start();
        } else {
            setAlpha(mMaxAlpha);
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unchecked and at full alpha.
     */
    public void reset() {
        animate().cancel();
        setAlpha(1.0F);
        checked = false;
        updateState(false);
    }

    public void setActive(boolean active) {
        isActive = active;
        setEnabled(active);
        setImageAlpha(active ? 255 : 100);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        requestLayout();
    }

    public void release() {
        animate().cancel();
        // no listener reset: a dialog may be dismissed off the UI thread
        mPaint = null;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = mPaint;
        int backColor = (isPressed() && isEnabled()) || checked ? mPreColor : mNorColor;
        float backRadius = mNorRadius > 0 ? mNorRadius : Math.min(getWidth(), getHeight()) / 2.0F;
        if (paint != null && backColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backColor);
            canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, backRadius, paint);
        }
        if (paint != null && mLineWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mLineWidth);
            paint.setColor(mLineColor);
            canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, backRadius - mLineWidth / 2.0F, paint);
        }
        super.onDraw(canvas);
        if (paint != null && mNoti) {
            float radius = 3.0F * getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(getWidth() - getPaddingRight() - radius,
                    getPaddingTop() + radius, radius, paint);
        }
    }
}
