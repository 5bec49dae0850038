/*
 * Shows a close button over the quick access grid and passes its tap to the attached QuickView's
 * listener as onClose; setQuickView links that view, setQuickMode shows the button only in menu
 * mode, and release drops both references.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * Layer over a QuickView with its close button, shown in menu mode. The layer itself takes no
 * touches, so the grid below stays usable.
 */
public class QuickControl extends FrameLayout {
    public MyButtonImage closeButton;
    public QuickView quickView;
    public boolean showMenu;

    public QuickControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeButton = findViewById(R.id.close_view);
        // Until setQuickView is called, or once release has run, a tap on the button does nothing.
        closeButton.setOnClickListener(view -> {
            if (quickView != null && quickView.listener != null) {
                quickView.listener.onClose();
            }
        });
        // Colors the button for the current night mode at inflation; setColor can repaint it
        // later.
        setColor(MainApp.nightMode);
    }

    /**
     * Uses closeButton, which is found in onFinishInflate, so call this only after inflation.
     */
    public void setQuickMode(boolean showMenu) {
        this.showMenu = showMenu;
        closeButton.setVisibility(showMenu ? View.VISIBLE : View.GONE);
    }

    public void setQuickView(QuickView quickView) {
        this.quickView = quickView;
    }

    public void setColor(boolean dark) {
        closeButton.setImageResource(dark ? R.drawable.outline_close_dark_24
                : R.drawable.outline_close_black_24);
        closeButton.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
    }

    /**
     * Call setQuickMode and setColor only before this, since both use closeButton, which release
     * clears.
     */
    public void release() {
        if (closeButton != null) {
            closeButton.release();
            closeButton = null;
        }
        quickView = null;
    }
}
