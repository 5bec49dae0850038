package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Round notice in the middle of the page that shows which gesture a drag will run (an arrow for
 * its direction), fades in while the drag holds it and fades out when the gesture is applied or
 * dropped.
 */
public class MyGesNoti extends FrameLayout {
    private static final long FADE_TIME = 200L;
    private static final long APPLY_TIME = 400L;
    // gesture 1 to 4: up-left, up-right, down-left, down-right
    private static final String[] ARROWS = {"\u2196", "\u2197", "\u2199", "\u2198"};

    public boolean isActive;
    public Animator showAnimator;
    public Animator hideAnimator;
    public Animator.AnimatorListener listener;
    public TextView textView;
    public Runnable hideRunnable;

    public MyGesNoti(Context context) {
        super(context);
        GradientDrawable back = new GradientDrawable();
        back.setShape(GradientDrawable.OVAL);
        back.setColor(0xA0000000);
        setBackground(back);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(28);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == hideAnimator && !isActive) {
                    setVisibility(View.GONE);
                }
            }
        };
        hideRunnable = this::hide;
    }

    /**
     * Shows the arrow of gesture type (1 to 4).
     */
    public void show(int type) {
        if (textView == null) {
            return;
        }
        removeCallbacks(hideRunnable);
        textView.setText(type >= 1 && type <= ARROWS.length ? ARROWS[type - 1] : null);
        if (isActive) {
            return;
        }
        isActive = true;
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        setVisibility(View.VISIBLE);
        showAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 1.0F).setDuration(FADE_TIME);
        showAnimator.addListener(listener);
        showAnimator.start();
    }

    /**
     * The gesture ran: the notice stays a moment, then fades out.
     */
    public void apply() {
        if (!isActive) {
            return;
        }
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, APPLY_TIME);
    }

    public void hide() {
        if (!isActive) {
            return;
        }
        isActive = false;
        removeCallbacks(hideRunnable);
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        hideAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0.0F).setDuration(FADE_TIME);
        hideAnimator.addListener(listener);
        hideAnimator.start();
    }
}
