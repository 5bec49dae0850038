package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;

/**
 * Root layout of a screen that owns the status bar: it keeps the screen's window and colours
 * the status bar, with dark icons on a light colour. It also lays the screen filter colour over
 * its children.
 */
public class MyStatusRelative extends RelativeLayout {
    private Window mWindow;
    private int mColor;
    private boolean mHasColor;
    private int mFilterColor;

    public MyStatusRelative(Context context) {
        super(context);
    }

    public MyStatusRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the window, e.g. the screen's own again after a dialog, and gives it the colour set
     * before, if any.
     */
    public void setWindow(Window window) {
        mWindow = window;
        if (mHasColor) {
            applyColor();
        }
    }

    /**
     * Keeps the window and colours its status bar.
     */
    public void setStatusColor(Window window, int color) {
        mWindow = window;
        mColor = color;
        mHasColor = true;
        applyColor();
    }

    /**
     * Colour drawn over the whole screen, alpha included; 0 draws none.
     */
    public void setFilterColor(int color) {
        if (mFilterColor == color) {
            return;
        }
        mFilterColor = color;
        invalidate();
    }

    public int getFilterColor() {
        return mFilterColor;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFilterColor != 0) {
            canvas.drawColor(mFilterColor);
        }
    }

    private void applyColor() {
        Window window = mWindow;
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mColor);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            boolean light = ColorUtils.calculateLuminance(mColor | 0xFF000000) > 0.5;
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
