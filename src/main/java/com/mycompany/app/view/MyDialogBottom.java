package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Base of the app's dialogs: a title-less dialog that sits at the bottom of the screen, as wide
 * as the screen, over a dimmed window, and closes on a touch outside.
 */
public class MyDialogBottom extends AppCompatDialog {

    public MyDialogBottom(Context context) {
        this(context, 0);
    }

    /**
     * theme 0 takes the default dialog theme.
     */
    public MyDialogBottom(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The content draws its own background; the window only dims what is behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Whether the dialog may be dragged down to close; a zoomed, panned content turns it off so
     * the drag pans. The dialog is not dragged here, so this only keeps the state.
     */
    public boolean dragEnabled = true;

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Told whether the list is longer than it shows, so a scroll bar is worth showing.
     */
    public interface BotListListener {
        void onShowScroll(boolean showScroll);
    }

    /**
     * Tells listener, after each layout and scroll of listView, whether it can scroll.
     */
    public void setBotScrollListener(final androidx.recyclerview.widget.RecyclerView listView,
            final BotListListener listener) {
        if (listView == null || listener == null) {
            return;
        }
        listView.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int l, int t, int r, int b, int ol,
                    int ot, int or, int ob) {
                listener.onShowScroll(listView.canScrollVertically(1) || listView.canScrollVertically(-1));
            }
        });
        listView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView view, int dx, int dy) {
                listener.onShowScroll(view.canScrollVertically(1) || view.canScrollVertically(-1));
            }
        });
    }
}
