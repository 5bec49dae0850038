package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behaviour of the bottom bar: the page's vertical scroll slides it down out of sight and back up.
 * While locked (full screen) the bar stays where it is.
 */
public class MyBehaviorBot extends CoordinatorLayout.Behavior<View> {
    public boolean isLocked;

    public MyBehaviorBot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
                                       @NonNull View directTarget, @NonNull View target, int axes, int type) {
        return !isLocked && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (isLocked) {
            return;
        }
        // scrolling down (dy > 0) moves the bar down, by at most its height
        float y = child.getTranslationY() + dy;
        child.setTranslationY(Math.max(0, Math.min(child.getHeight(), y)));
    }
}
