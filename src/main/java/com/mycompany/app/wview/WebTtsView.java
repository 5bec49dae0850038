package com.mycompany.app.wview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * Round button floating over the page while the page is read aloud: a ring shows while speech
 * runs (not while paused) and a tap tells the listener, which stops the speech. The other
 * floating buttons of the browser (hand mode, text zoom, comic refresh, news, passwords, the
 * float icons) are built on it: a circle in their colour with a white icon, a place at an edge of
 * the page, fading in and out.
 */
public class WebTtsView extends FrameLayout {
    public TtsListener listener;
    public ImageView iconView;
    // the circle behind the icon, and the ring around it (reading aloud, loading)
    public GradientDrawable iconDrawable;
    public int iconAlpha = 255;
    public GradientDrawable progressDrawable;
    public int progressAlpha = 255;
    // the running fade, null when none
    public ObjectAnimator animator;
    public boolean isPaused;
    private boolean mTouched;
    private int mVerb1 = RelativeLayout.ALIGN_PARENT_RIGHT;
    private int mVerb2 = RelativeLayout.ALIGN_PARENT_BOTTOM;

    public WebTtsView(Context context) {
        super(context);
    }

    public void initView() {
        initButton(R.drawable.outline_mute_black_24);
        initProgress();
    }

    public void setTtsListener(TtsListener listener) {
        this.listener = listener;
    }

    /**
     * Speech runs (a ring shows) or is paused.
     */
    public void showView(boolean paused) {
        isPaused = paused;
        setProgress(!paused);
        fade(true, false);
    }

    public void hideView() {
        fade(false, false);
    }

    /**
     * Speech ended: the button goes.
     */
    public void setStopped() {
        isPaused = false;
        setProgress(false);
        hideView();
    }

    /**
     * A finger is on the button, so the page's gestures leave the touch alone.
     */
    public boolean isTouched() {
        return mTouched;
    }

    public void updateColor() {
        if (iconDrawable != null) {
            int color = getButtonColor();
            iconDrawable.setColor(color != 0 ? color : MainApp.lightNormalColor);
        }
    }

    // the colour setting of the button; 0 the default
    protected int getButtonColor() {
        return PrefEditor.mTtsColor;
    }

    /**
     * The circle with a white icon in the middle; a tap tells the listener.
     */
    protected void initButton(int iconRes) {
        iconDrawable = new GradientDrawable();
        iconDrawable.setShape(GradientDrawable.OVAL);
        setBackground(iconDrawable);
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setImageResource(iconRes);
        iconView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewClick();
                }
            }
        });
        updateColor();
    }

    // the ring around the circle, hidden at first
    protected void initProgress() {
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.OVAL);
        progressDrawable.setStroke(Math.max(1, MainApp.iconSize / 16), Color.WHITE);
        setForeground(progressDrawable);
        setProgress(false);
    }

    protected void setProgress(boolean show) {
        if (progressDrawable != null) {
            progressDrawable.setVisible(show, false);
            setForeground(show ? progressDrawable : null);
            invalidate();
        }
    }

    /**
     * The edges of the page the button sits at (RelativeLayout verbs), set when it is added.
     */
    protected void setPlace(int verb1, int verb2) {
        mVerb1 = verb1;
        mVerb2 = verb2;
    }

    /**
     * Shows (or hides, GONE at the end) the button, fading when anim.
     */
    protected void fade(final boolean show, boolean anim) {
        if (animator != null) {
            ObjectAnimator old = animator;
            animator = null;
            old.cancel();
        }
        if (!anim) {
            setAlpha(1.0F);
            setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }
        if (show && getVisibility() != View.VISIBLE) {
            setAlpha(0.0F);
            setVisibility(View.VISIBLE);
        }
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, show ? 1.0F : 0.0F);
        animator.setDuration(200L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != animation) {
                    return;
                }
                animator = null;
                if (!show) {
                    setVisibility(View.GONE);
                    setAlpha(1.0F);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.addRule(mVerb1);
            params.addRule(mVerb2);
            int margin = MainApp.iconSize / 3;
            params.setMargins(margin, margin, margin, margin);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouched = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouched = false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Told of a tap on the button.
     */
    public interface TtsListener {
        void onViewClick();
    }
}
