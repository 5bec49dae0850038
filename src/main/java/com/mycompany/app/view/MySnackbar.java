package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;

/**
 * A message bar at the bottom of a parent frame: a text and up to two action buttons. It hides
 * itself after a while, or when an action is pressed, and then tells its hide listener.
 */
public class MySnackbar extends LinearLayout {
    public static final int SHOW_TIME = 5000;

    public SnackbarListener listener;
    public SnackHideListener hideListener;
    // message 0 hides the bar; show sends it delayed, a caller may send it again to restart
    public Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        hide();
        return true;
    });
    public TextView textView;
    public TextView firstView;
    public TextView secondView;
    public boolean shown;

    public interface SnackbarListener {
        void onClose();

        void onFirstClick();

        void onSecondClick();
    }

    public interface SnackHideListener {
        void onHide();
    }

    public MySnackbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable back = new GradientDrawable();
        back.setColor(MainApp.nightMode ? -12632257 : -13421773);
        back.setCornerRadius(pad / 2f);
        setBackground(back);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        firstView = newButton(context);
        secondView = newButton(context);
    }

    private TextView newButton(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : -11683585);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Sets the text and the actions; an action with resource 0 stays hidden.
     */
    public void setMessage(int textRes, int firstRes, int secondRes, SnackbarListener listener) {
        this.listener = listener;
        textView.setText(textRes);
        if (firstRes != 0) {
            firstView.setText(firstRes);
            firstView.setVisibility(View.VISIBLE);
            firstView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is handled before the hide, whose listener reads what the tap set.
                    SnackbarListener l = MySnackbar.this.listener;
                    if (l != null) {
                        l.onFirstClick();
                    }
                    hide();
                }
            });
        }
        if (secondRes != 0) {
            secondView.setText(secondRes);
            secondView.setVisibility(View.VISIBLE);
            secondView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is handled before the hide, whose listener reads what the tap set.
                    SnackbarListener l = MySnackbar.this.listener;
                    if (l != null) {
                        l.onSecondClick();
                    }
                    hide();
                }
            });
        }
    }

    public void setListener(SnackHideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Adds the bar at the bottom of parent (a frame) and schedules its hide.
     */
    public void show(ViewGroup parent) {
        if (parent == null || shown) {
            return;
        }
        shown = true;
        int margin = Math.round(8 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        params.setMargins(margin, margin, margin, margin);
        parent.addView(this, params);
        handler.sendEmptyMessageDelayed(0, SHOW_TIME);
    }

    /**
     * Removes the bar; the listener's onClose and the hide listener run once.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        handler.removeMessages(0);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        SnackbarListener l = listener;
        listener = null;
        if (l != null) {
            l.onClose();
        }
        SnackHideListener h = hideListener;
        hideListener = null;
        if (h != null) {
            h.onHide();
        }
    }
}
