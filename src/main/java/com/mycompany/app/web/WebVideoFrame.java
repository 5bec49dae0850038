package com.mycompany.app.web;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mycompany.app.soulbrowses.R;

/**
 * The full screen video of a page (the web view's custom view) over the browser, with a lock
 * that stops touches, a play button and, on the full layout, the download and menu buttons.
 * Playback is driven through the page's video element.
 */
public class WebVideoFrame extends FrameLayout {
    private static final String JS_TOGGLE = "(function(){var v=document.querySelector('video');"
            + "if(v){if(v.paused){v.play();}else{v.pause();}}})();";
    private static final String JS_PAUSE = "(function(){var v=document.querySelector('video');"
            + "if(v){v.pause();}})();";
    // Moves the video by the seconds given.
    private static final String JS_SKIP = "(function(){var v=document.querySelector('video');"
            + "if(v){v.currentTime=Math.max(0,v.currentTime+%d);}})();";
    private static final int SKIP_SEC = 10;

    public interface VideoFrameListener {
        void onVideoFrameReady();

        void onVideoFrameFullscreen();

        void onVideoFrameHide();

        void onVideoFrameMenu(View anchor, boolean isVideo, int mode);

        void onVideoFrameBack();
    }

    public interface VideoListener {
        void onHideLock();

        void onShowLock();
    }

    private WebViewActivity mActivity;
    private WebNestView mWebView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCallback;
    private VideoListener mVideoListener;
    private VideoFrameListener mFrameListener;
    private FrameLayout mVideoLayout;
    private ImageView mLockView;
    private ImageView mPlayView;
    private ImageView mDownView;
    private ImageView mMenuView;
    private boolean mLocked;
    private boolean mFullLock;
    private int mOrientation;

    public WebVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVideoLayout = findViewById(R.id.video_frame);
        mLockView = findViewById(R.id.lock_view);
        mPlayView = findViewById(R.id.play_view);
        mDownView = findViewById(R.id.down_view);
        mMenuView = findViewById(R.id.menu_view);
        mLockView.setOnClickListener(v -> setLocked(!mLocked));
        if (mPlayView != null) {
            mPlayView.setOnClickListener(v -> togglePlay());
        }
        if (mDownView != null) {
            mDownView.setOnClickListener(v -> {
                if (mFrameListener != null) {
                    mFrameListener.onVideoFrameBack();
                }
            });
        }
        if (mMenuView != null) {
            mMenuView.setOnClickListener(v -> {
                if (mFrameListener != null) {
                    mFrameListener.onVideoFrameMenu(v, true, 0);
                }
            });
        }
    }

    public void setFrameListener(VideoFrameListener listener) {
        mFrameListener = listener;
    }

    // Puts the page's custom view into this frame and the frame over the browser in parent.
    public void showVideo(WebViewActivity activity, ViewGroup parent, WebNestView webView, View customView,
                          WebChromeClient.CustomViewCallback callback, int state, VideoListener listener) {
        mActivity = activity;
        mWebView = webView;
        mCustomView = customView;
        mCallback = callback;
        mVideoListener = listener;
        mOrientation = activity.getRequestedOrientation();
        ViewParent old = customView.getParent();
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(customView);
        }
        mVideoLayout.addView(customView, -1, -1);
        parent.addView(this, -1, -1);
        post(() -> {
            if (mFrameListener != null) {
                mFrameListener.onVideoFrameReady();
            }
        });
    }

    public boolean isShowing() {
        return mCustomView != null && getParent() != null && getVisibility() == VISIBLE;
    }

    // The video is held in landscape full screen.
    public boolean isFullScreen() {
        return mFullLock;
    }

    // A locked frame takes no touches but the lock's own.
    public void setLocked(boolean locked) {
        mLocked = locked;
        mLockView.setImageResource(locked ? R.drawable.outline_lock_dark_24 : R.drawable.outline_lock_black_24);
        int visible = locked ? GONE : VISIBLE;
        for (View view : new View[]{mPlayView, mDownView, mMenuView}) {
            if (view != null) {
                view.setVisibility(visible);
            }
        }
        if (mVideoListener != null) {
            if (locked) {
                mVideoListener.onShowLock();
            } else {
                mVideoListener.onHideLock();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        if (mLocked) {
            return !isTouchIn(mLockView, event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return mLocked || super.onTouchEvent(event);
    }

    private static boolean isTouchIn(View view, android.view.MotionEvent event) {
        return event.getX() >= view.getLeft() && event.getX() < view.getRight()
                && event.getY() >= view.getTop() && event.getY() < view.getBottom();
    }

    // Holds the screen in landscape while the page's video is downloadable in full screen.
    public void setFullLock(boolean lock) {
        if (mFullLock == lock || mActivity == null) {
            return;
        }
        mFullLock = lock;
        mActivity.setRequestedOrientation(lock ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : mOrientation);
        if (mFrameListener != null) {
            mFrameListener.onVideoFrameFullscreen();
        }
    }

    public void setDownEnabled(boolean enabled) {
        if (mDownView != null) {
            mDownView.setEnabled(enabled);
            mDownView.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }

    // The frame starts no screen for a result of its own.
    public boolean handleResult(int requestCode, int resultCode) {
        return false;
    }

    private void runScript(String js) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(js, null);
        }
    }

    public void togglePlay() {
        runScript(JS_TOGGLE);
    }

    public void stopVideo() {
        runScript(JS_PAUSE);
    }

    public void skipBackward() {
        runScript(String.format(java.util.Locale.US, JS_SKIP, -SKIP_SEC));
    }

    public void skipForward() {
        runScript(String.format(java.util.Locale.US, JS_SKIP, SKIP_SEC));
    }

    // The page told of its video (json from the page script) and whether it is paused.
    public void onVideoAdded(String json, boolean paused) {
        onVideoPaused(paused);
    }

    public void onVideoPaused(boolean paused) {
        if (mPlayView != null) {
            mPlayView.setImageResource(paused ? R.drawable.baseline_play_arrow_black_24 : R.drawable.outline_pause_black_24);
        }
    }

    public void onConfigChange() {
        if (mCustomView != null) {
            mCustomView.requestLayout();
        }
    }

    // Shown again before the screen resumes; resume then gives the lock state back.
    public void prepareResume() {
        setVisibility(VISIBLE);
    }

    public void resume() {
        setLocked(mLocked);
    }

    // Leaves full screen; the page's web view then hides its custom view.
    public void closeFrame(boolean skipReset) {
        if (mCallback != null) {
            mCallback.onCustomViewHidden();
        }
        if (mFrameListener != null) {
            mFrameListener.onVideoFrameHide();
        } else {
            release(skipReset);
        }
    }

    // Takes the video out and the frame off the browser; skipReset keeps the screen orientation.
    public void release(boolean skipReset) {
        if (!skipReset && mFullLock && mActivity != null) {
            mActivity.setRequestedOrientation(mOrientation);
        }
        mFullLock = false;
        if (mVideoLayout != null) {
            mVideoLayout.removeAllViews();
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        mCustomView = null;
        mCallback = null;
        mWebView = null;
        mActivity = null;
    }
}
