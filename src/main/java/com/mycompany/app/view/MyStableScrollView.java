package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view whose scroll position stays where it is when a child asks to be brought on screen
 * (e.g. a focused edit box in a dialog).
 */
public class MyStableScrollView extends ScrollView {
    public MyStableScrollView(Context context) {
        super(context);
    }

    public MyStableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(android.view.View child, android.view.View focused) {
        // ScrollView would scroll the focused child into view here
        super.requestChildFocus(child, null);
    }

    /**
     * Told the path of a bookmark's saved icon file (empty when none was saved).
     */
    public interface BookHandler {
        void run(String filePath);
    }
}
