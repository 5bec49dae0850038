package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame holding the open tab list; isHidden is true while the list is hidden.
 */
public class MyTabFrame extends FrameLayout {
    public boolean isHidden;

    public MyTabFrame(Context context) {
        super(context);
    }

    public MyTabFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        isHidden = visibility != View.VISIBLE;
    }
}
