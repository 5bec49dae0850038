package com.mycompany.app.wview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.view.MyBarView;

/**
 * One of the three floating buttons over the bottom of the page (type 0 left, 1 centre, 2 right):
 * it shows the icon of the menu item set for it (PrefFloat.mIcon1 to mIcon3) at that button's
 * alpha, and a tap tells the item to the listener.
 */
public class WebFltView extends WebTtsView {
    public int type;
    public int action;
    public FltListener fltListener;

    public WebFltView(Context context, int type) {
        super(context);
        this.type = type;
        setPlace(type == 1 ? RelativeLayout.CENTER_HORIZONTAL
                : type == 2 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void initView() {
        action = type == 1 ? PrefFloat.mIcon2 : type == 2 ? PrefFloat.mIcon3 : PrefFloat.mIcon1;
        initButton(MyBarView.getTypeIcon(action));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fltListener != null) {
                    fltListener.onFltClick(view, action);
                }
            }
        });
        updateAlpha();
        updateDark();
    }

    public void setFltListener(FltListener listener) {
        fltListener = listener;
    }

    public void setIconView(int action) {
        this.action = action;
        if (iconView != null) {
            iconView.setImageResource(MyBarView.getTypeIcon(action));
        }
    }

    /**
     * Shown again after a menu item was run (or hidden while it runs).
     */
    public void setShowing(boolean showing) {
        setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the button; reset puts it back at its own alpha.
     */
    public void show(boolean reset) {
        if (reset) {
            updateAlpha();
        }
        setVisibility(View.VISIBLE);
    }

    public void updateAlpha() {
        int alpha = type == 1 ? PrefFloat.mAlpha2 : type == 2 ? PrefFloat.mAlpha3 : PrefFloat.mAlpha1;
        setAlpha(alpha / 100.0F);
    }

    /**
     * The circle is dimmed on a dark page.
     */
    public void updateDark() {
        int alpha = MainApp.isDarkWeb ? 176 : 255;
        if (iconDrawable != null && iconAlpha != alpha) {
            iconAlpha = alpha;
            iconDrawable.setAlpha(alpha);
            invalidate();
        }
    }

    @Override
    protected int getButtonColor() {
        return 0;
    }

    /**
     * Told of a tap with the menu item of the button.
     */
    public interface FltListener {
        void onFltClick(View view, int action);
    }
}
