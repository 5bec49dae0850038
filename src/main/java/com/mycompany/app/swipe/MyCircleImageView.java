/*
 * Draws a round disc raised by a 4 dp elevation and at least 40 dp on each side, whose fill color
 * can be changed. It passes the start and end of its view animations on to one settable listener.
 */
package com.mycompany.app.swipe;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.mycompany.app.main.MainUtil;

/**
 * A round, raised image view (the pull-to-refresh spinner's disc) that reports the start and end
 * of its view animations to one listener.
 */
public class MyCircleImageView extends AppCompatImageView {
    public static final int CIRCLE_DIAMETER = 40;

    public Animation.AnimationListener animationListener;

    public MyCircleImageView(Context context) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        setElevation(MainUtil.dpToPx(context, 4.0f));
        setBackground(circle);
        int size = Math.round(MainUtil.dpToPx(context, CIRCLE_DIAMETER));
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    /**
     * Does nothing once the background is something other than a ShapeDrawable; otherwise
     * invalidateSelf redraws the new paint color.
     */
    public void setCircleColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
            getBackground().invalidateSelf();
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * The view system calls this around a view animation, and getAnimation gives the animation
     * that is running. With no listener set, only the base behaviour runs.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }
}
