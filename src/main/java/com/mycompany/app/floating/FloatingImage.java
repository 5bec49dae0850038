package com.mycompany.app.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;

/**
 * Round floating button of the cast list. MainListView shows it in selection mode and hides it
 * again on leaving; a tap casts the checked items. It scales and slides in and out, and ignores
 * taps while hidden or hiding.
 */
public class FloatingImage extends ImageView {
    /**
     * True from showFab until hideFab. Taps reach clickListener only while it is set.
     */
    public boolean visible;
    public View.OnClickListener clickListener;
    public ValueAnimator showAnim;
    public ValueAnimator hideAnim;
    /**
     * Slides the button up while showing and down while hiding, next to the scale animators.
     */
    public ValueAnimator moveAnim;

    public FloatingImage(Context context) {
        this(context, null);
    }

    public FloatingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_media_play);
        }
        // An accent colored circle, drawn without any resource
        GradientDrawable back = new GradientDrawable();
        back.setShape(GradientDrawable.OVAL);
        back.setColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        setBackground(back);
        setElevation(MainApp.shadowSize);
        setVisibility(View.GONE);
        super.setOnClickListener(v -> {
            if (!visible || hideAnim != null || clickListener == null) {
                return;
            }
            clickListener.onClick(v);
        });
    }

    /**
     * Keeps the listener for the tap filter set up in the constructor.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void cancelAnim() {
        if (showAnim != null) {
            ValueAnimator anim = showAnim;
            showAnim = null;
            anim.cancel();
        }
        if (hideAnim != null) {
            ValueAnimator anim = hideAnim;
            hideAnim = null;
            anim.cancel();
        }
        if (moveAnim != null) {
            ValueAnimator anim = moveAnim;
            moveAnim = null;
            anim.cancel();
        }
    }

    /**
     * Shows the button. Without animate it appears at once at full size.
     */
    public void showFab(boolean animate) {
        cancelAnim();
        visible = true;
        setVisibility(View.VISIBLE);
        if (!animate) {
            setScaleX(1.0F);
            setScaleY(1.0F);
            setTranslationY(0.0F);
            return;
        }
        // A hidden button starts from nothing, one part way out from where it is now.
        float startScale = getScaleX() < 1.0F ? getScaleX() : 0.0F;
        float startY = getTranslationY() > 0.0F ? getTranslationY() : getSlideOffset();
        setScaleX(startScale);
        setScaleY(startScale);
        setTranslationY(startY);
        showAnim = ValueAnimator.ofFloat(startScale, 1.0F);
        showAnim.setDuration(200L);
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.addUpdateListener(animator -> {
            float scale = (Float) animator.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                showAnim = null;
            }
        });
        startMove(startY, 0.0F);
        showAnim.start();
    }

    /**
     * Hides the button. Without animate it is gone at once; otherwise it shrinks and slides down
     * and is made gone at the end.
     */
    public void hideFab(boolean animate) {
        cancelAnim();
        visible = false;
        if (!animate || getVisibility() != View.VISIBLE) {
            setVisibility(View.GONE);
            return;
        }
        hideAnim = ValueAnimator.ofFloat(getScaleX(), 0.0F);
        hideAnim.setDuration(200L);
        hideAnim.addUpdateListener(animator -> {
            float scale = (Float) animator.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        hideAnim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hideAnim = null;
                // A show that cancelled this hide keeps the button visible.
                if (!cancelled && !visible) {
                    setVisibility(View.GONE);
                }
            }
        });
        startMove(getTranslationY(), getSlideOffset());
        hideAnim.start();
    }

    private void startMove(float fromY, float toY) {
        moveAnim = ValueAnimator.ofFloat(fromY, toY);
        moveAnim.setDuration(200L);
        moveAnim.addUpdateListener(animator -> setTranslationY((Float) animator.getAnimatedValue()));
        moveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                moveAnim = null;
            }
        });
        moveAnim.start();
    }

    /**
     * Half the button's size, or of the app's button size before the first layout.
     */
    private float getSlideOffset() {
        int size = getHeight() > 0 ? getHeight() : MainApp.buttonSize;
        return size / 2.0F;
    }
}
