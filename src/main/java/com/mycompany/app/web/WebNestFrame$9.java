/*
 * Resets WebNestFrame's bounce state when the animator it listens to ends or is cancelled, so
 * isBouncing turns false.
 */
package com.mycompany.app.web;

import android.animation.Animator;

class WebNestFrame$9 implements android.animation.Animator.AnimatorListener {
    public final WebNestFrame frame;

    public WebNestFrame$9(WebNestFrame webNestFrame) {
        this.frame = webNestFrame;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Zeroing the offset lets dispatchDraw and dispatchTouchEvent take their normal paths
        // again.
        this.frame.bounceAnimator = null;
        this.frame.bounceOffset = 0;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.frame.bounceAnimator = null;
        this.frame.bounceOffset = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
