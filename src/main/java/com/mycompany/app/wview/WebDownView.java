package com.mycompany.app.wview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * Column of buttons over the page (web_down_view) for the video the page plays: play it
 * (videoButton), download it (downButton), and with the full setting the full screen play
 * (fullButton) with a close (cancelButton) that hides the column.
 */
public class WebDownView extends LinearLayout {
    public MyButtonImage videoButton;
    public MyButtonImage downButton;
    public MyButtonImage fullButton;
    public MyButtonImage cancelButton;
    public DownViewListener downListener;
    public View.OnClickListener clickListener;
    // the page host the buttons were shown for
    public String hostView;
    // a fade of the column runs
    public boolean isRunning;
    private boolean mDownOn;
    private boolean mFullNeedShow;
    private boolean mTouched;

    public WebDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoButton = findViewById(R.id.down_video);
        downButton = findViewById(R.id.down_button);
        fullButton = findViewById(R.id.down_full);
        cancelButton = findViewById(R.id.down_cancel);
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == cancelButton) {
                    hideView();
                    return;
                }
                if (downListener == null) {
                    return;
                }
                if (view == downButton) {
                    downListener.onDownClick();
                } else {
                    downListener.onPlayClick();
                }
            }
        };
        videoButton.setOnClickListener(clickListener);
        downButton.setOnClickListener(clickListener);
        fullButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    public void setListener(DownViewListener listener) {
        downListener = listener;
    }

    public void showVideo(String host, boolean anim) {
        hostView = host;
        show(videoButton, anim);
    }

    public void showDown(String host, boolean anim) {
        hostView = host;
        mDownOn = true;
        show(downButton, anim);
        if (mFullNeedShow) {
            showFullButton(host, anim);
        }
    }

    public void showFullButton(String host, boolean anim) {
        if (!PrefZone.mDownFull) {
            return;
        }
        hostView = host;
        mFullNeedShow = false;
        show(fullButton, anim);
        show(cancelButton, anim);
    }

    /**
     * The full button shows with the next download button.
     */
    public void setFullNeedShow(boolean needShow) {
        mFullNeedShow = needShow;
    }

    public void hideDown() {
        mDownOn = false;
        downButton.setVisibility(View.GONE);
        updateButtons();
    }

    /**
     * Hides the download and the full buttons.
     */
    public void hideButtons() {
        mFullNeedShow = false;
        fullButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        hideDown();
    }

    /**
     * Hides the column; the buttons keep their state for the next show.
     */
    public void hideView() {
        animate().cancel();
        isRunning = false;
        setVisibility(View.GONE);
    }

    /**
     * The download button was shown for this page.
     */
    public boolean isDownOn() {
        return mDownOn;
    }

    public boolean isDownShown() {
        return getVisibility() == View.VISIBLE && downButton.getVisibility() == View.VISIBLE;
    }

    public boolean isOpened() {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isMoving() {
        return isRunning;
    }

    public boolean isTouched() {
        return mTouched;
    }

    /**
     * Lays the column out again for the shown buttons; with none it goes.
     */
    public void updateButtons() {
        boolean any = false;
        for (int i = 0; i < getChildCount(); i++) {
            any |= getChildAt(i).getVisibility() == View.VISIBLE;
        }
        if (!any) {
            hideView();
        }
        requestLayout();
    }

    private void show(MyButtonImage button, boolean anim) {
        button.setVisibility(View.VISIBLE);
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        if (anim) {
            setAlpha(0.0F);
            isRunning = true;
            animate().alpha(1.0F).setDuration(200L).withEndAction(() -> isRunning = false).start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = MainApp.iconSize / 3;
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
     * Told of a tap on the download button, or on a play button.
     */
    public interface DownViewListener {
        void onDownClick();

        void onPlayClick();
    }
}
