package com.mycompany.app.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behaviour of a tab's web frame under a top bar: the frame follows the bar's bottom edge as the
 * bar slides in and out.
 */
public class MyBehaviorWebTop extends CoordinatorLayout.Behavior<View> {
    private final View mWebView;
    private final View mTopBar;

    public MyBehaviorWebTop(Context context, View webView, View topBar) {
        super();
        mWebView = webView;
        mTopBar = topBar;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return child == mWebView && dependency == mTopBar;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        float y = dependency.getHeight() + dependency.getTranslationY();
        if (child.getTranslationY() == y) {
            return false;
        }
        child.setTranslationY(y);
        return true;
    }
}
