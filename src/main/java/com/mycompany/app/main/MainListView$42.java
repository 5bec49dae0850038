/*
 * Moves the group bar on each frame of the list's scroll animation, passing the animated float
 * value with true.
 */
package com.mycompany.app.main;

import android.animation.ValueAnimator;

class MainListView$42 implements ValueAnimator.AnimatorUpdateListener {
    public final MainListView listView;

    public MainListView$42(MainListView view) {
        listView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // MainListView$43 clears scrollAnimator on end or cancel, so frames delivered after that
        // do not move the bar.
        if (listView.scrollAnimator != null) {
            listView.updateGroupBarPosition(((Float) valueAnimator.getAnimatedValue()).floatValue(), true);
        }
    }
}
