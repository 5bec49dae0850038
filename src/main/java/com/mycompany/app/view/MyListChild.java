package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * Row of a list group's children. Its outline, and so its clip, has rounded bottom corners while
 * roundBottom is set (the last row above the next group) and square corners otherwise.
 */
public class MyListChild extends RelativeLayout {
    public boolean roundBottom;

    private float mRadius;

    public MyListChild(Context context) {
        super(context);
        init();
    }

    public MyListChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRadius = 8.0F * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                if (roundBottom) {
                    // the top corners lie above the view, so only the bottom ones show round
                    outline.setRoundRect(0, -Math.round(mRadius), width, height, mRadius);
                } else {
                    outline.setRect(0, 0, width, height);
                }
            }
        });
        updateShape();
    }

    /**
     * Applies roundBottom: the clip is only needed while the corners are round. The caller then
     * calls invalidateOutline().
     */
    public void updateShape() {
        setClipToOutline(roundBottom);
    }
}
