/*
 * Turns a bounce animator's integer value into WebNestFrame's horizontal bounceOffset, and redraws
 * only when the offset changes.
 */
package com.mycompany.app.web;

import android.animation.ValueAnimator;

import com.mycompany.app.main.MainApp;

class WebNestFrame$8 implements ValueAnimator.AnimatorUpdateListener {
    public final WebNestFrame frame;

    public WebNestFrame$8(WebNestFrame webNestFrame) {
        this.frame = webNestFrame;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (this.frame.bounceAnimator == null) {
            return;
        }
        Integer animVal = (Integer) valueAnimator.getAnimatedValue();
        // Below s0 the offset is minus the value; from s0 upward it climbs back toward 0. With s0
        // = 10, a value of 15 gives -(20 - 15) = -5.
        if (animVal < MainApp.s0) {
            animVal = -animVal;
        } else {
            animVal = -((MainApp.s0 * 2) - animVal);
        }
        if (this.frame.bounceOffset == animVal) {
            return;
        }
        this.frame.bounceOffset = animVal;
        this.frame.invalidate();
    }
}
