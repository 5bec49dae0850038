package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

/**
 * Row of a list group. Pinned over the list as its group bar, its last MainApp.shadowSize pixels
 * are a shadow falling on the rows below: setShadowBottom turns the shadow on and cuts that much
 * off its bottom where the next group's row pushes in. Such a bar leaves that strip free of
 * children (bottom padding in its layout) and has no background of its own, so the rows show
 * through the shadow.
 */
public class MyListGroup extends RelativeLayout {
    public boolean drawShadow;
    public Paint shadowPaint;
    public Path shadowPath;
    public RectF shadowRect;

    private float mShadowBottom;
    private int mShaderHeight;

    public MyListGroup(Context context) {
        super(context);
        init();
    }

    public MyListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPath = new Path();
        shadowRect = new RectF();
    }

    /**
     * cut is how far the next group's row overlaps the shadow; 0 or less draws it whole.
     */
    public void setShadowBottom(float cut) {
        if (drawShadow && mShadowBottom == cut) {
            return;
        }
        drawShadow = true;
        mShadowBottom = cut;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int size = MainApp.shadowSize;
        if (!drawShadow || shadowPaint == null || shadowPath == null || shadowRect == null || size <= 0) {
            return;
        }
        float cut = Math.max(0.0F, Math.min(mShadowBottom, size));
        if (cut >= size) {
            return;
        }
        int height = getHeight();
        float top = height - size;
        if (mShaderHeight != height) {
            mShaderHeight = height;
            shadowPaint.setShader(new LinearGradient(0, top, 0, height, 0x33000000, 0x00000000,
                    Shader.TileMode.CLAMP));
        }
        shadowRect.set(0, top, getWidth(), height - cut);
        shadowPath.reset();
        shadowPath.addRect(shadowRect, Path.Direction.CW);
        canvas.drawPath(shadowPath, shadowPaint);
    }
}
