package com.mycompany.app.help;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the host view's visible frame to tell when the soft keyboard shows, hides or changes
 * its height. Below API 30, in full screen the window does not resize for the keyboard, so the
 * key view is padded by the keyboard's height instead (keyOption 0, keyboard not fixed).
 */
public class KeyHelper {

    public interface KeyHelperListener {
        void onKeyShow();

        void onKeyHide();

        void onKeyChange();
    }

    public View hostView;
    public View keyView;
    public ViewTreeObserver.OnGlobalLayoutListener actionListener;
    public KeyHelperListener keyListener;
    public int keyOption;
    public boolean keyFixed;
    public boolean fullScreen;
    public boolean navBarDark;
    public boolean keyShown;
    public int keyHeight;

    public KeyHelper(Context context, View hostView, int keyOption, boolean keyFixed, KeyHelperListener listener) {
        this.hostView = hostView;
        this.keyView = hostView;
        this.keyOption = keyOption;
        this.keyFixed = keyFixed;
        this.keyListener = listener;
        if (hostView == null) {
            return;
        }
        actionListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        hostView.getViewTreeObserver().addOnGlobalLayoutListener(actionListener);
    }

    public void checkKeyboard() {
        View view = hostView;
        if (view == null) {
            return;
        }
        View root = view.getRootView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int rootHeight = root.getHeight();
        // A covered part of more than a quarter of the window is taken for the keyboard.
        int height = rootHeight - rect.bottom;
        boolean shown = rootHeight > 0 && height > rootHeight / 4;
        if (!shown) {
            height = 0;
        }
        if (shown == keyShown && height == keyHeight) {
            return;
        }
        boolean changed = shown != keyShown;
        keyShown = shown;
        keyHeight = height;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && keyView != null && keyOption == 0
                && !keyFixed && fullScreen) {
            keyView.setPadding(0, 0, 0, height);
        }
        KeyHelperListener listener = keyListener;
        if (listener == null) {
            return;
        }
        if (!changed) {
            listener.onKeyChange();
        } else if (shown) {
            listener.onKeyShow();
        } else {
            listener.onKeyHide();
        }
    }
}
