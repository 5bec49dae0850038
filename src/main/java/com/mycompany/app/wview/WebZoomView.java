/*
 * Builds a rounded panel that stacks a plus button, a label showing the current text size, and a
 * minus button. Each button click steps PrefZone.textZoom, saves it, refreshes the label and
 * notifies the listener. Placement at the right edge and the fade in and out come from WebTtsView.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;

/**
 * Floating text size control at the right of the page: plus and minus change the pages' text
 * size (PrefZone.textZoom) by 10 percent, saved and told to the listener, which applies it; the
 * size shows between them.
 */
public class WebZoomView extends WebTtsView {
    public TextView textView;

    public WebZoomView(Context context) {
        super(context);
        setPlace(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    public void initView() {
        // The background is a rounded rectangle rather than initButton's oval. It must be assigned
        // before updateColor, which skips a null iconDrawable. The whole view gets no click
        // listener; only the two inner buttons react.
        iconDrawable = new GradientDrawable();
        iconDrawable.setCornerRadius(MainApp.iconSize / 4.0F);
        setBackground(iconDrawable);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The two buttons take zero height with weight 1 each, so they split evenly whatever
        // height the wrap-content label leaves.
        column.addView(getButton(R.drawable.outline_add_black_24, 10), new LinearLayout.LayoutParams(-1, 0, 1));
        column.addView(textView, new LinearLayout.LayoutParams(-1, -2));
        column.addView(getButton(R.drawable.outline_remove_black_24, -10), new LinearLayout.LayoutParams(-1, 0, 1));
        addView(column, new LayoutParams(-1, -1));
        updateColor();
        // Before initView, resetView does nothing because textView is still null, so the label is
        // first filled here.
        resetView();
    }

    /**
     * Shows the text size set elsewhere.
     */
    public void resetView() {
        if (textView != null) {
            textView.setText(PrefZone.textZoom + "%");
        }
    }

    public void showZoom(boolean anim) {
        fade(true, anim);
    }

    public void hideZoom(boolean anim) {
        fade(false, anim);
    }

    @Override
    protected int getButtonColor() {
        return PrefEditor.mZoomColor;
    }

    private ImageView getButton(int iconRes, final int step) {
        ImageView button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setImageResource(iconRes);
        button.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with textZoom at 100, the plus button yields 110 and the minus button
                // yields 90, clamped to the dialog's bounds. At a bound the result equals the
                // current value, and the click returns without saving or notifying.
                int value = Math.max(DialogSeekWebText.MIN_VALUE,
                        Math.min(DialogSeekWebText.MAX_VALUE, PrefZone.textZoom + step));
                if (value == PrefZone.textZoom) {
                    return;
                }
                PrefZone.textZoom = value;
                PrefSet.putInt(getContext(), 15, "mTextZoom", value);
                resetView();
                // The same onViewClick callback as a tap on the base floating button, so the
                // listener tells them apart only by which view it set itself on.
                if (listener != null) {
                    listener.onViewClick();
                }
            }
        });
        return button;
    }
}
