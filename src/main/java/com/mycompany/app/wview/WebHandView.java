package com.mycompany.app.wview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * Floating button at the bottom left that turns the one-hand mode on and off (told to the
 * listener).
 */
public class WebHandView extends WebTtsView {
    public WebHandView(Context context) {
        super(context);
        setPlace(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void initView() {
        initButton(R.drawable.outline_pinch_white_48);
    }

    public void showHand(boolean anim) {
        fade(true, anim);
    }

    public void hideHand(boolean anim) {
        fade(false, anim);
    }

    @Override
    protected int getButtonColor() {
        return PrefEditor.mHandColor;
    }
}
