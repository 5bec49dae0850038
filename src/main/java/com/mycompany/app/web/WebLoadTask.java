package com.mycompany.app.web;

/**
 * The one load that the image list waits for: the view loading the page, its state (0 none,
 * 1 loading, 2 finished), progress and error, and the listener told when the state changes.
 */
public class WebLoadTask {
    public interface WebLoadTaskListener {
        void onStateChanged();
    }

    private static WebLoadTask instance;

    public WebNestView loadView;
    public int loadState;
    public int progress;
    public int loadError;
    public WebLoadTaskListener listener;

    public static synchronized WebLoadTask getInstance() {
        if (instance == null) {
            instance = new WebLoadTask();
        }
        return instance;
    }

    public void startLoad(WebNestView view) {
        loadView = view;
        loadState = 1;
        progress = 0;
        loadError = 0;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setLoadState(int state) {
        loadState = state;
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    public void setLoadError(int errorCode) {
        loadError = errorCode;
        if (listener != null) {
            listener.onStateChanged();
        }
    }
}
