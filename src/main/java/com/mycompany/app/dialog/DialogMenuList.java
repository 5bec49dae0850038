package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRecyclerView;

/**
 * The browser's list menu: not a window but a panel laid over the bottom of the page layout, so
 * the page stays live beside it. The browser hit-tests touches against mainLayout, listView and
 * footView and closes it with dismissList.
 */
public class DialogMenuList {
    public Activity activity;
    public Context context;
    public ViewGroup parentLayout;
    public DialogMenuMain.DownMenuListener listener;
    public int blockCount;
    public ViewGroup mainLayout;
    public MyRecyclerView listView;
    public TextView footView;
    public MainSelectAdapter selectAdapter;
    /**
     * A full layout takes the whole panel as its touch area (bars hidden or a tablet).
     */
    public boolean isFullLayout;
    public boolean isTouchMoved;

    public DialogMenuList(Activity activity, Context context, ViewGroup parent, View anchor,
                          int[] mainItems, int[] subItems, boolean isBarHidden, boolean isPad,
                          boolean isPaused, boolean expanded, int blockCount,
                          DialogMenuMain.DownMenuListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        this.blockCount = blockCount;
        parentLayout = parent;
        isFullLayout = isBarHidden || isPad;

        mainLayout = (ViewGroup) View.inflate(activity, R.layout.dialog_select_list, null);
        footView = mainLayout.findViewById(R.id.list_title);
        listView = mainLayout.findViewById(R.id.list_view);
        int back = MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor;
        mainLayout.setBackgroundColor(back);
        listView.setBackgroundColor(back);
        footView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
        setCount(0);

        selectAdapter = new MainSelectAdapter(DialogMenuMain.getMenuList(activity, mainItems, subItems),
                new MainSelectAdapter.MainSelectListener() {
                    @Override
                    public void onSelect(int type) {
                        if (DialogMenuList.this.listener != null) {
                            DialogMenuList.this.listener.onMenuItem(listView, type);
                        }
                    }
                });
        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);

        if (parent != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(mainLayout, params);
        }
        if (listener != null) {
            listener.onLoadAd();
        }
    }

    /**
     * Shows the number of back and forward moves of the page, with the blocked ads count.
     */
    public final void setCount(int count) {
        if (footView == null) {
            return;
        }
        String text = context.getString(R.string.back_forward_count, count);
        if (blockCount > 0) {
            text += "  " + context.getString(R.string.blocked_count, blockCount);
        }
        footView.setText(text);
        footView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the panel off the page and tells the listener; false once it is already gone.
     */
    public final boolean dismissList() {
        if (mainLayout == null) {
            return false;
        }
        if (parentLayout != null) {
            parentLayout.removeView(mainLayout);
            parentLayout = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        mainLayout = null;
        footView = null;
        DialogMenuMain.DownMenuListener closeListener = listener;
        listener = null;
        activity = null;
        if (closeListener != null) {
            closeListener.onMenuClose();
        }
        return true;
    }
}
