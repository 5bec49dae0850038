/*
 * Lists the open tabs in a titled bottom dialog and reports taps, adds and swipe-closes to
 * ListTabListener, passing PrefSync.secretMode as the mode. The dialog works on its own copy of
 * the tab list. closeTab removes from that copy, deletes the tab's row through DbBookTab, rebuilds
 * the rows and hands the copy and the new current index to the listener. Row numbers are list
 * positions, which is why the rows are rebuilt after every removal. Cast controls can be attached
 * below the list and are detached again by clearCast and dismiss.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.web.WebTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's tab list: a tap switches to a tab, the title row adds one, a swipe closes one.
 * The list is of the current mode (normal or secret); the listener gets the changed list.
 */
public class DialogTabMain extends MyDialogBottom {
    /**
     * sync is the tab's mode: true for the secret tabs.
     */
    public interface ListTabListener {
        void onTabSelect(int position, boolean sync);

        void onTabAdd(boolean sync);

        void onTabsChanged(List<WebTabAdapter.WebTabItem> items, int position);

        /**
         * Not called from this dialog.
         */
        void onTabUpdate();
    }

    public Context context;
    public ListTabListener listener;
    public List<WebTabAdapter.WebTabItem> tabList;
    public int tabIndex;
    public ViewGroup contentView;
    public TextView titleView;
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;
    public View castCtrlView;

    public DialogTabMain(Activity activity, List<WebTabAdapter.WebTabItem> items, boolean isDark,
                         int color, boolean isPaused, ListTabListener listener) {
        this(activity, 0, items, isDark, color, listener);
    }

    public DialogTabMain(Activity activity, int theme, List<WebTabAdapter.WebTabItem> items,
                         boolean isDark, int color, ListTabListener listener) {
        super(activity, theme);
        context = getContext();
        this.listener = listener;
        // A copy, so removing a tab here leaves the caller's list as it was; the tab objects
        // themselves are shared.
        tabList = items == null ? new ArrayList<>() : new ArrayList<>(items);

        contentView = (ViewGroup) View.inflate(context, R.layout.dialog_select_list, null);
        titleView = contentView.findViewById(R.id.list_title);
        listView = contentView.findViewById(R.id.list_view);
        titleView.setVisibility(View.VISIBLE);
        // Tapping the title asks the listener for a new tab in the current mode.
        titleView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onTabAdd(PrefSync.secretMode);
            }
        });
        // Runs before listView gets its adapter; it only sets the colours and the count title.
        onConfigChange();

        selectAdapter = new MainSelectAdapter(getTabRows(), new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onSelect(int position) {
                if (DialogTabMain.this.listener != null) {
                    DialogTabMain.this.listener.onTabSelect(position, PrefSync.secretMode);
                }
            }
        });
        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);
        // No drag directions and an onMove that returns false, so rows can only be swiped left or
        // right, never reordered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                // getAdapterPosition may return -1 for a row being removed; closeTab ignores
                // out-of-range positions.
                closeTab(holder.getAdapterPosition());
            }
        }).attachToRecyclerView(listView);
        setContentView(contentView);
    }

    /**
     * One row per tab, its type the tab's place in the list.
     */
    public final List<MainSelectAdapter.MainSelectItem> getTabRows() {
        List<MainSelectAdapter.MainSelectItem> rows = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            WebTabAdapter.WebTabItem item = tabList.get(i);
            // A tab with an empty title shows its URL; a null entry gets a null title.
            String title = item == null ? null : (TextUtils.isEmpty(item.title) ? item.url : item.title);
            rows.add(new MainSelectAdapter.MainSelectItem(i, title, 0, true));
        }
        return rows;
    }

    /**
     * Drops the tab at position from the list and its stored row, and hands the list to the
     * listener; the tab after the closed one, or the last, becomes current.
     */
    public final void closeTab(int position) {
        if (position < 0 || position >= tabList.size()) {
            return;
        }
        WebTabAdapter.WebTabItem item = tabList.remove(position);
        if (item != null) {
            DbBookTab.deleteTab(context, item.id);
        }
        // The tab after the closed one slides into its position and becomes current; if the last
        // tab was closed, the new last one does. With three tabs, closing 2 leaves size 2 and
        // index min(2, 1) = 1; closing the only tab gives min(0, -1) = -1.
        tabIndex = Math.min(position, tabList.size() - 1);
        if (listener != null) {
            listener.onTabsChanged(tabList, tabIndex);
        }
        if (selectAdapter != null) {
            // Rows are rebuilt because every later row's number moved down by one.
            selectAdapter.mItemList = getTabRows();
            selectAdapter.notifyDataSetChanged();
        }
        updateTitle();
    }

    public final void updateTitle() {
        if (titleView != null) {
            // tab_count is formatted with the current list size.
            titleView.setText(context.getString(R.string.tab_count, tabList.size()));
        }
    }

    public final void onConfigChange() {
        if (contentView == null) {
            return;
        }
        int back = MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor;
        contentView.setBackgroundColor(back);
        listView.setBackgroundColor(back);
        titleView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
        updateTitle();
    }

    /**
     * The tab list starts no screen of its own, so no result is its.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        // Always false, so a caller can offer it every result and keep looking for the dialog that
        // owns it.
        return false;
    }

    /**
     * Shows the cast controls under the list while casting.
     */
    public final void setCastView(WebCastView castView, MediaRouteButton button, View ctrlView) {
        if (contentView == null || ctrlView == null) {
            return;
        }
        // Any earlier control is removed first, so only one is shown.
        clearCast();
        // A view can have only one parent, so ctrlView is taken out of wherever it sits before
        // being added here.
        ViewParent parent = ctrlView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(ctrlView);
        }
        castCtrlView = ctrlView;
        contentView.addView(ctrlView);
    }

    public final void clearCast() {
        if (castCtrlView != null && contentView != null) {
            contentView.removeView(castCtrlView);
        }
        castCtrlView = null;
    }

    @Override
    public void dismiss() {
        // context is cleared below, so a second dismiss returns here.
        if (context == null) {
            return;
        }
        // Detaches the cast control so it can be placed elsewhere once the dialog is gone.
        clearCast();
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        contentView = null;
        titleView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
