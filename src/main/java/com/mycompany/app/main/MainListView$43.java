/*
 * Clears MainListView.scrollAnimator when the animation ends or is cancelled. The update listener
 * in MainListView$42 reads that field and stops moving the group bar once it is null. Start and
 * repeat need no action.
 */
package com.mycompany.app.main;

import android.animation.Animator;

class MainListView$43 implements Animator.AnimatorListener {
    public final MainListView listView;

    public MainListView$43(MainListView view) {
        listView = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        listView.scrollAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        listView.scrollAnimator = null;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
