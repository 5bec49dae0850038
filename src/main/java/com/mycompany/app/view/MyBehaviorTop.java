package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behaviour of the top bar: the page's vertical scroll slides it up out of sight and back down.
 * While locked (full screen) the bar stays where it is, as with the bottom bar.
 */
public class MyBehaviorTop extends MyBehaviorBot {

    public MyBehaviorTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (isLocked) {
            return;
        }
        // scrolling down (dy > 0) moves the bar up, by at most its height
        float y = child.getTranslationY() - dy;
        child.setTranslationY(Math.max(-child.getHeight(), Math.min(0, y)));
    }
}
