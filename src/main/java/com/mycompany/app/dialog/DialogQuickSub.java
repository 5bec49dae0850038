/*
 * Shows one quick-access folder as a popup grid on top of the main screen, placed near an anchor
 * point and opened and closed with a reveal animation from that point. The constructor themes the
 * panel, reads the item count from the database to choose 1 to 4 columns, wires the adapter, drag
 * helper and drag-out listener, and loads the items on a background thread. A long press enters
 * select mode, shows the header and starts a drag. Dropping inside the grid saves the new order.
 * Dragging an item out of the panel moves it out of the folder in the database and closes the
 * dialog. dismiss reports any change, then releases and nulls every field, so each callback and
 * posted runnable checks for null first.
 */
package com.mycompany.app.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickDragHelper;
import com.mycompany.app.quick.QuickSub;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;

import java.util.List;

/**
 * Once dismiss has run, context is null and most view, adapter and helper fields are null. A
 * callback or posted task that arrives later must guard against those nulls rather than assume the
 * views exist.
 */
public class DialogQuickSub extends Dialog {
    public static final int NO_INDEX = 0;

    public Context context;
    public QuickSub subView;
    public MyCoverView coverView;
    public RelativeLayout headerView;
    public MyButtonImage titleIcon;
    public TextView titleText;
    public TextView countView;
    public MyButtonCheck checkButton;
    public View shadowView;
    public View roundTop1;
    public View roundTop2;
    public View roundBot1;
    public View roundBot2;
    public LinearLayout buttonView;
    public MyLineText deleteView;
    public TextView editView;
    public MyRecyclerView gridView;

    public MainActivity activity;
    public GridLayoutManager layoutManager;
    public QuickAdapter adapter;
    public ItemTouchHelper touchHelper;
    public QuickDragHelper dragHelper;

    public boolean centered;
    /**
     * Starts as a screen point from the caller. onAttachedToWindow rewrites anchorX and anchorY
     * into the grid's own coordinates, and the grid's show and hide reveal animations use that
     * point as their origin.
     */
    public int anchorX;
    public int anchorY;
    /**
     * Caps the width of one column. Only onAttachedToWindow reads it, and inside that method a
     * local of the same name means the root view's width instead.
     */
    public int maxWidth;
    public int itemHeight;
    /**
     * Read once from the database in the constructor. It is not updated when items are later moved
     * out.
     */
    public int itemCount;
    public int spanCount;
    public String dbKey;
    public boolean secret;
    /**
     * True only while ItemTouchHelper reports a drag, so taps and long presses that arrive
     * mid-drag are ignored.
     */
    public boolean dragging;
    public int viewType;
    public QuickSubListener listener;
    /**
     * Set when a reorder is saved or an item is moved out. dismiss reports it once through
     * onChanged and then clears it.
     */
    public boolean changed;
    /**
     * Passes the dropped position from onDragEnd to its background thread, which reads this field
     * rather than the parameter.
     */
    public int pendingPosition;

    /**
     * onDelete gets the item only when exactly one is checked; with several checked it gets null
     * plus the count. onToggle reports every header show or hide.
     */
    public interface QuickSubListener {
        void onToggle(boolean show);
        void onOpen(String path);
        void onEdit(QuickAdapter.QuickItem item);
        void onDelete(QuickAdapter.QuickItem item, int itemCount);
        void onChanged();
    }

    public DialogQuickSub(MainActivity activity, int x, int y, int width, int initHeight,
                          String dbKey, boolean centered, boolean secret, int viewType,
                          QuickSubListener listener) {
        super(activity, R.style.DialogQuickTheme);
        // Applies the saved brightness setting to this dialog's own window, because it does not
        // inherit the activity's window settings.
        if (PrefPdf.brightPercent) {
            MainUtil.setScreenPref(getWindow(), PrefPdf.brightValue, PrefPdf.brightPercent);
        }
        this.activity = activity;
        Context context = getContext();
        this.context = context;
        this.listener = listener;

        anchorX = x;
        anchorY = y;
        maxWidth = width;
        itemHeight = initHeight;
        this.dbKey = dbKey;
        this.centered = centered;
        this.secret = secret;
        this.viewType = viewType;

        // The root is the custom QuickSub view, which draws the scrim, holds the grid and reports
        // drags that leave the panel.
        subView = (QuickSub) View.inflate(context, R.layout.quick_sub, null);
        headerView = subView.findViewById(R.id.header_view);
        titleIcon = subView.findViewById(R.id.title_icon);
        titleText = subView.findViewById(R.id.title_text);
        countView = subView.findViewById(R.id.count_view);
        checkButton = subView.findViewById(R.id.icon_check);
        shadowView = subView.findViewById(R.id.shadow_view);
        roundTop1 = subView.findViewById(R.id.round_top_1);
        roundTop2 = subView.findViewById(R.id.round_top_2);
        roundBot1 = subView.findViewById(R.id.round_bot_1);
        roundBot2 = subView.findViewById(R.id.round_bot_2);
        buttonView = subView.findViewById(R.id.button_view);
        deleteView = subView.findViewById(R.id.delete_view);
        editView = subView.findViewById(R.id.edit_view);
        gridView = subView.findViewById(R.id.grid_view);
        // Runs before the adapter exists, so the window color is set as if select mode were off.
        updateWindow();
        int dimColor;
        // Night mode uses a fixed dim scrim, otherwise the app's scrim color. The root is
        // invalidated only when the color actually changes, which is what triggers a redraw.
        if (MainApp.nightMode) {
            dimColor = 0x81000000;
        } else {
            dimColor = MainApp.scrimColor;
        }
        if (subView.scrimColor != dimColor) {
            subView.scrimColor = dimColor;
            subView.invalidate();
        }
        // Paired with the swapMainScreenView(null, false) call in dismiss.
        activity.swapMainScreenView(subView, true);

        if (gridView != null) {
            boolean light;
            // The dark palette is used in night mode, or when the dark-secret preference is on and
            // this dialog is secret. updateCounts uses the same rule, so the two stay consistent.
            if (MainApp.nightMode || (PrefWeb.darkSecret && this.secret)) {
                light = false;
            } else {
                light = true;
            }
            if (light) {
                headerView.setBackgroundColor(MainApp.barColor);
                buttonView.setBackgroundColor(MainApp.barColor);
                gridView.setBackgroundColor(Color.WHITE);
                titleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
                titleText.setTextColor(Color.BLACK);
                countView.setTextColor(Color.BLACK);
                roundTop1.setBackgroundResource(R.drawable.round_top_left_g);
                roundTop2.setBackgroundResource(R.drawable.round_top_right_g);
                roundBot1.setBackgroundResource(R.drawable.round_bot_left_g);
                roundBot2.setBackgroundResource(R.drawable.round_bot_right_g);
                deleteView.setBackgroundResource(R.drawable.selector_normal);
                deleteView.setTextColor(MainApp.accentColor);
                editView.setBackgroundResource(R.drawable.selector_normal);
                editView.setTextColor(MainApp.accentColor);
            } else {
                headerView.setBackgroundColor(Color.BLACK);
                buttonView.setBackgroundColor(Color.BLACK);
                gridView.setBackgroundColor(MainApp.nightColor);
                titleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
                titleText.setTextColor(MainApp.DARK_TEXT);
                countView.setTextColor(MainApp.DARK_TEXT);
                roundTop1.setBackgroundResource(R.drawable.round_top_left_b);
                roundTop2.setBackgroundResource(R.drawable.round_top_right_b);
                roundBot1.setBackgroundResource(R.drawable.round_bot_left_b);
                roundBot2.setBackgroundResource(R.drawable.round_bot_right_b);
                deleteView.setBackgroundResource(R.drawable.selector_normal_dark);
                deleteView.setTextColor(MainApp.enableColorDark);
                editView.setBackgroundResource(R.drawable.selector_normal_dark);
                editView.setTextColor(MainApp.enableColorDark);
            }
        }

        gridView.setRoundSize(MainApp.roundSize);
        // Tapping the root outside the panel closes it. The empty listeners make the header and
        // grid clickable, so taps on them are consumed there instead of falling through to the
        // root and closing the dialog.
        subView.setOnClickListener(view -> dismissAnimated());
        headerView.setOnClickListener(view -> {});
        gridView.setOnClickListener(view -> {});
        titleIcon.setOnClickListener(view -> dismissAnimated());

        checkButton.setOnClickListener(view -> {
            if (adapter == null) {
                return;
            }
            // Flips between all checked and none checked, then refreshes the counter, the check
            // icon and the button states.
            adapter.setAllChecked(!adapter.isAllChecked(), true);
            updateCounts(adapter.getCheckedCount(), adapter.getTotalCount());
        });

        deleteView.setOnClickListener(view -> {
            if (adapter == null || this.listener == null) {
                return;
            }
            // Does nothing when nothing is checked. With one checked, that item is passed; with
            // more, null is passed, so the listener must handle a null item.
            int count = adapter.getCheckedCount();
            if (count == 0) {
                return;
            }
            if (count == 1) {
                this.listener.onDelete(adapter.getCheckedItem(), count);
            } else {
                this.listener.onDelete(null, count);
            }
        });

        editView.setOnClickListener(view -> {
            if (adapter == null || this.listener == null) {
                return;
            }
            // updateCounts enables this button only when exactly one item is checked, so
            // getCheckedItem is expected to return that item.
            this.listener.onEdit(adapter.getCheckedItem());
        });

        // Column count is the item count clamped to the range 1..4. For example, 0 items gives 1,
        // since GridLayoutManager rejects a span below 1; 3 items gives 3; 9 items gives 4.
        itemCount = DbBookQuick.getCount(context, dbKey);
        if (itemCount == 0) {
            spanCount = 1;
        } else if (itemCount < 4) {
            spanCount = itemCount;
        } else {
            spanCount = 4;
        }
        layoutManager = new GridLayoutManager(context, spanCount);

        // Only the click and long-click callbacks act. The remaining adapter callbacks are left
        // empty.
        adapter = new QuickAdapter(context, 1, secret, layoutManager, new QuickAdapter.QuickListener() {
            @Override
            public void onModeChanged(boolean allFlag) {

            }

            @Override
            public void onItemClick(QuickAdapter.QuickHolder holder, int position) {
                if (dragging) {
                    return;
                }
                if (adapter == null || DialogQuickSub.this.listener == null) {
                    return;
                }
                // In select mode a tap toggles that item's check. Otherwise it opens the item's
                // formatted path; a position with no item is ignored.
                if (adapter.selectMode) {
                    adapter.toggleCheck(position);
                    updateCounts(adapter.getCheckedCount(), adapter.getTotalCount());
                } else {
                    QuickAdapter.QuickItem item = adapter.getQuickItem(position);
                    if (item == null) {
                        return;
                    }
                    DialogQuickSub.this.listener.onOpen(MainUtil.formatUrl(item.path));
                }
            }

            @Override
            public void onListReset() {

            }

            @Override
            public void onItemLongClick(QuickAdapter.QuickHolder holder, int position) {
                if (dragging) {
                    return;
                }
                if (adapter == null || DialogQuickSub.this.listener == null) {
                    return;
                }
                // The first long press enters select mode with the pressed item and shows the
                // header. The drag then starts on every long press, so one gesture both selects
                // and lifts the item.
                if (!adapter.selectMode) {
                    adapter.setSelectMode(true, position);
                    showHeader(true);
                }
                QuickAdapter.QuickItem item = adapter.getQuickItem(position);
                if (item == null) {
                    return;
                }
                if (touchHelper != null) {
                    touchHelper.startDrag(holder);
                    MainUtil.startDragEffect(holder);
                }
            }

            @Override
            public void onItemSelected(QuickAdapter.QuickItem item) {

            }

            @Override
            public void onListChanged() {

            }

            @Override
            public void onItemChanged(QuickAdapter.QuickItem item, boolean remove) {

            }
        });

        dragHelper = new QuickDragHelper(subView, new QuickDragHelper.QuickDragListener() {
            @Override
            public boolean canMove(int fromPosition, int toPosition) {
                // Refuses all moves once the cover exists, because an item is then being moved
                // out. Otherwise the adapter's moveItem decides whether the swap is allowed.
                if (adapter == null || coverView != null) {
                    return false;
                }
                return adapter.moveItem(fromPosition, toPosition);
            }

            @Override
            public void onStateChanged(int state) {
                // dragging is reset on every state change and set again only for a drag. When the
                // state returns to idle, the current grid order is written to the database, and
                // changed is set only when saveOrder reports true.
                dragging = false;
                if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                    dragging = true;
                } else if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (adapter != null && coverView == null) {
                        if (adapter.saveOrder(gridView)) {
                            changed = true;
                        }
                    }
                }
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {

            }
        });

        // Hooks the drag helper into the grid so long-press drags move cells.
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(gridView);

        subView.setListener(new QuickSub.QuickOutListener() {
            @Override
            public void onDragOut() {
                if (subView == null) {
                    return;
                }
                if (subView.scrimColor != 0) {
                    subView.scrimColor = 0;
                    subView.invalidate();
                }
                showHeader(false);

                gridView.revealAt(anchorX, anchorY, false, null);
            }

            @Override
            public void onDragEnd(int position) {
                if (adapter == null || subView == null) {
                    return;
                }
                // The cover is added only once. While it exists, canMove refuses moves and the
                // idle drag state skips saveOrder, so the grid order cannot change while the item
                // is being moved out.
                if (coverView == null) {
                    coverView = new MyCoverView(DialogQuickSub.this.context, MainApp.DARK_TEXT,
                            Math.round(MainApp.iconSize / 8f), MainApp.iconSize * 2);
                    coverView.setVisibility(View.GONE);
                    coverView.setBackgroundColor(MainApp.bgColor);
                    coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    subView.addView(coverView, -1, -1);
                    coverView.fadeIn(true, 1.0f, 200);
                }
                pendingPosition = position;
                // Database writes run off the main thread. The adapter and root are copied into
                // locals and checked first, so a dismiss on the main thread cannot null them
                // partway through this work.
                new Thread() {
                    @Override
                    public void run() {
                        QuickAdapter quickAdapter = adapter;
                        final QuickSub sub = subView;
                        if (quickAdapter == null || sub == null) {
                            return;
                        }
                        String key = DialogQuickSub.this.dbKey;
                        QuickAdapter.QuickItem item = quickAdapter.getQuickItem(pendingPosition);
                        // move the dragged item out of this folder
                        if (item != null && !TextUtils.isEmpty(item.path)) {
                            // Rows are matched by the current secret flag, stored as "1" or "0",
                            // and by the item path. The matched row gets _rsv1 cleared and a fresh
                            // order from getNextOrder.
                            String[] args = {PrefSync.secretMode ? "1" : "0", item.path};
                            int order = DbBookQuick.getNextOrder(quickAdapter.context);
                            ContentValues values = new ContentValues();
                            values.put("_rsv1", "");
                            values.put("_order", order);
                            SQLiteDatabase db = DbBookQuick.getInstance(quickAdapter.context).getWritableDatabase();
                            DbUtil.update(db, "DbBookQuick_table", values, "_secret=? AND _path=?", args);
                            // at most one item remains: move it to the folder's place and drop the folder
                            if (quickAdapter.getTotalCount() <= 2) {
                                QuickAdapter.QuickItem rest = quickAdapter.getQuickItem(pendingPosition == 0 ? 1 : 0);
                                if (rest != null && !TextUtils.isEmpty(rest.path)) {
                                    int folderOrder = DbBookQuick.getFolderOrder(quickAdapter.context, key);
                                    // When the folder's order lookup returns -1, nothing further
                                    // is changed: the remaining item keeps its place and the
                                    // folder is not removed.
                                    if (folderOrder != -1) {
                                        String[] restArgs = {PrefSync.secretMode ? "1" : "0", rest.path};
                                        ContentValues restValues = new ContentValues();
                                        restValues.put("_rsv1", "");
                                        restValues.put("_order", folderOrder);
                                        DbUtil.update(db, "DbBookQuick_table", restValues,
                                                "_secret=? AND _path=?", restArgs);
                                        DbBookQuick.removeFolder(quickAdapter.context, key, false);
                                    }
                                } else {
                                    DbBookQuick.removeFolder(quickAdapter.context, key, false);
                                }
                            }
                        }
                        // Posted to the main thread even when no row was updated, so the dialog
                        // always closes and reports a change. A null listener means dismiss has
                        // already run, so a second dismiss is skipped.
                        sub.post(new Runnable() {
                            @Override
                            public void run() {
                                if (DialogQuickSub.this.listener == null) {
                                    return;
                                }
                                changed = true;
                                dismiss();
                            }
                        });
                    }
                }.start();
            }
        });

        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);
        // Cancel-on-outside-touch is off. Closing goes through the root click, the title icon, the
        // back key or a drag out.
        setCanceledOnTouchOutside(false);
        setContentView(subView);
        if (gridView != null && adapter != null) {
            // Loads the folder's items off the main thread and hands the list to the adapter on
            // the main thread through the grid's post. The adapter is checked again there because
            // the dialog may have been dismissed in the meantime.
            new Thread() {
                @Override
                public void run() {
                    final List<QuickAdapter.QuickItem> items =
                            DbBookQuick.getItems(DialogQuickSub.this.context, DialogQuickSub.this.dbKey);
                    View view = gridView;
                    if (view == null || adapter == null) {
                        return;
                    }
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter == null) {
                                return;
                            }
                            adapter.setList(items, false);
                        }
                    });
                }
            }.start();
        }
    }

    public final void dismissAnimated() {
        // With no grid, nothing can be animated, so the dialog closes at once. Otherwise it hides
        // the header and collapses the grid toward the anchor, and dismisses only when the fade
        // ends with isPlay false.
        if (gridView == null) {
            dismiss();
            return;
        }
        showHeader(false);
        gridView.revealAt(anchorX, anchorY, false, new MyFadeListener() {
            @Override
            public void onFadeEnd(boolean isPlay) {
                if (!isPlay) {
                    dismiss();
                }
            }

            @Override
            public void onFadeProgress(boolean isPlay, boolean result) {

            }

            @Override
            public void onFadeStart() {

            }
        });
    }

    /**
     * The window flags are touched only when the status bar or the navigation bar is hidden by
     * preference. The window color then follows secret, viewType and whether select mode is on.
     * This runs from the constructor and on every focus change.
     */
    public final void updateWindow() {
        if (subView == null) {
            return;
        }
        boolean isSelect;
        if (adapter == null) {
            isSelect = false;
        } else {
            isSelect = adapter.selectMode;
        }
        if (!PrefWeb.showStatus || !PrefWeb.showNavi) {
            MainUtil.setSystemBars(getWindow(), PrefWeb.showStatus, PrefWeb.showNavi, false, true);
        }
        subView.setWinColor(getWindow(), secret, viewType, isSelect);
    }

    /**
     * Shows text such as "2 / 5". The check box is ticked when count is at least total, so "0 / 0"
     * shows it ticked. Delete is enabled when anything is checked, and edit only when exactly one
     * item is checked.
     */
    public final void updateCounts(int count, int total) {
        if (countView == null) {
            return;
        }
        boolean light;
        if (MainApp.nightMode || (PrefWeb.darkSecret && secret)) {
            light = false;
        } else {
            light = true;
        }
        int onColor;
        int offColor;
        if (light) {
            onColor = MainApp.accentColor;
            offColor = MainApp.colorDisabled;
            checkButton.setCheckIcons(R.drawable.baseline_check_box_black_24,
                    R.drawable.outline_check_box_outline_blank_black_24);
        } else {
            onColor = MainApp.enableColorDark;
            offColor = MainApp.colorDarkDisabled;
            checkButton.setCheckIcons(R.drawable.baseline_check_box_dark_24,
                    R.drawable.outline_check_box_outline_blank_dark_24);
        }
        countView.setText(count + " / " + total);
        checkButton.setCheck(count >= total, true);

        if (count > 0) {
            deleteView.setEnabled(true);
            deleteView.setTextColor(onColor);
        } else {
            deleteView.setEnabled(false);
            deleteView.setTextColor(offColor);
        }

        if (count == 1) {
            editView.setEnabled(true);
            editView.setTextColor(onColor);
        } else {
            editView.setEnabled(false);
            editView.setTextColor(offColor);
        }
    }

    /**
     * Returns without notifying the listener when the adapter is gone. Showing refreshes the
     * counts before making the bars and corners visible. Hiding is posted to a later message,
     * which checks headerView again because dismiss may have nulled it in between.
     */
    public final void showHeader(boolean show) {
        if (subView == null || adapter == null) {
            return;
        }
        subView.setWinColor(getWindow(), secret, viewType, show);
        if (show) {
            updateCounts(adapter.getCheckedCount(), adapter.getTotalCount());
            headerView.setVisibility(View.VISIBLE);
            buttonView.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            roundTop1.setVisibility(View.VISIBLE);
            roundTop2.setVisibility(View.VISIBLE);
            roundBot1.setVisibility(View.VISIBLE);
            roundBot2.setVisibility(View.VISIBLE);
        } else {
            subView.post(new Runnable() {
                @Override
                public void run() {
                    if (headerView == null) {
                        return;
                    }
                    headerView.setVisibility(View.GONE);
                    buttonView.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                    roundTop1.setVisibility(View.GONE);
                    roundTop2.setVisibility(View.GONE);
                    roundBot1.setVisibility(View.GONE);
                    roundBot2.setVisibility(View.GONE);
                }
            });
        }
        if (listener != null) {
            listener.onToggle(show);
        }
    }

    @Override
    public final void dismiss() {
        // A null context marks the dialog as already dismissed, so repeated calls return here.
        if (context == null) {
            return;
        }
        // Reported before anything is released, so the listener can still act while the dialog's
        // state is intact.
        if (changed) {
            changed = false;
            if (listener != null) {
                listener.onChanged();
            }
        }
        if (subView != null) {
            // Disables the root and drops its drag-out listener, so no further drag-out or drop
            // callbacks can start new work after this point.
            subView.enabled = false;
            subView.outListener = null;
            subView.resetDrag();
            subView = null;
        }
        if (titleIcon != null) {
            titleIcon.release();
            titleIcon = null;
        }
        if (checkButton != null) {
            checkButton.release();
            checkButton = null;
        }
        if (deleteView != null) {
            deleteView.release();
            deleteView = null;
        }
        if (gridView != null) {
            gridView.release();
            gridView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        // The drag helper's references are cut so it holds neither the root view nor the listener
        // after the dialog is gone.
        if (dragHelper != null) {
            dragHelper.subView = null;
            dragHelper.dragListener = null;
            dragHelper.highlightView = null;
            dragHelper = null;
        }
        if (coverView != null) {
            coverView.release();
            coverView = null;
        }
        if (activity != null) {
            activity.swapMainScreenView(null, false);
            activity = null;
        }
        context = null;
        listener = null;
        dbKey = null;
        headerView = null;
        titleText  = null;
        countView = null;
        shadowView = null;
        roundTop1 = null;
        roundTop2 = null;
        roundBot1 = null;
        roundBot2 = null;
        buttonView = null;
        editView = null;
        layoutManager = null;
        touchHelper = null;
        // The window is dismissed last, after all references have been released.
        super.dismiss();
    }

    /**
     * Returns true only when it actually left select mode. This lets the first back press clear
     * the selection and the next one close the dialog.
     */
    public final boolean cancelSelection() {
        if (adapter != null && adapter.selectMode) {
            adapter.setSelectMode(false, -1);
            showHeader(false);
            return true;
        }
        return false;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (subView == null) {
            return;
        }
        // Posted so the root has been measured before its width and height are read. Rows are
        // rounded up and capped at 4; for example, 6 items in 4 columns gives 2 rows, and 20 items
        // gives 5, capped to 4, with the grid scrolling for the rest.
        subView.post(new Runnable() {
            @Override
            public void run() {
                if (subView == null || gridView == null) {
                    return;
                }
                int countRow = (itemCount / spanCount);
                if (itemCount % spanCount != 0) {
                    countRow += 1;
                }
                if (countRow > 4) {
                    countRow = 4;
                }

                // Each column is at most five icon widths, plus one icon of padding overall. For
                // example, with iconSize 48 and maxWidth 200 over 4 columns, listWidth is 48 + 800
                // = 848, and it is then clamped to the root's width.
                int viewWidth = Math.min(maxWidth, MainApp.iconSize * 5);
                int listWidth = MainApp.iconSize + (viewWidth * spanCount);
                int listHeight = MainApp.roundSize + (itemHeight * countRow);
                int maxWidth = subView.getWidth();
                int viewHeight = subView.getHeight();
                // Keeps room for two bar heights and one icon, matching the vertical clamp below.
                int maxHeight = viewHeight - (MainApp.barHeight * 2 + MainApp.iconSize);
                if (listWidth > maxWidth) {
                    listWidth = maxWidth;
                }
                if (listHeight > maxHeight) {
                    listHeight = maxHeight;
                }

                int moveX;
                int moveY;
                // A centered panel sits centered on the anchor. Otherwise its left edge is at
                // anchorX and its bottom at anchorY. For example, with anchorY 100 and listHeight
                // 300, moveY is -200 and is then raised to barHeight + iconSize.
                if (centered) {
                    moveX = anchorX - (listWidth / 2);
                    moveY = anchorY - (listHeight / 2);
                } else {
                    moveX = anchorX;
                    moveY = anchorY - listHeight;
                }
                // Keeps the panel inside the root horizontally, and vertically between one bar
                // plus an icon from the top and one bar from the bottom.
                if (moveX < 0) {
                    moveX = 0;
                } else if (moveX > maxWidth - listWidth) {
                    moveX = maxWidth - listWidth;
                }

                if (moveY < MainApp.barHeight + MainApp.iconSize) {
                    moveY = MainApp.barHeight + MainApp.iconSize;
                } else if (moveY > viewHeight - MainApp.barHeight - listHeight) {
                    moveY = viewHeight - MainApp.barHeight - listHeight;
                }

                boolean leftJust = MainUtil.isRtl(context);
                // Converts the anchor into grid-local coordinates. In right-to-left layouts
                // listWidth is added as well, to match the mirrored placement. The anchor is then
                // clamped inside the grid so the reveal starts within it.
                if (centered) {
                    anchorX = listWidth / 2;
                    anchorY = listHeight / 2;
                } else {
                    anchorX -= moveX;
                    anchorY -= moveY;
                    if (leftJust) {
                        anchorX += listWidth;
                    }
                }
                if (anchorX < 0) {
                    anchorX = 0;
                } else if (anchorX > listWidth) {
                    anchorX = listWidth;
                }
                if (anchorY < 0) {
                    anchorY = 0;
                } else if (anchorY > listHeight) {
                    anchorY = listHeight;
                }

                // In right-to-left layouts moveX is measured from the right edge, so the stored
                // bounds are mirrored: boundX = root width - (moveX + listWidth), and the margin
                // goes on the right.
                if (leftJust) {
                    int boundX = maxWidth - (moveX + listWidth);
                    subView.boundLeft = boundX;
                    subView.boundTop = moveY;
                    subView.boundRight = boundX + listWidth;
                    subView.boundBottom = moveY + listHeight;
                } else {
                    subView.boundLeft = moveX;
                    subView.boundTop = moveY;
                    subView.boundRight = moveX + listWidth;
                    subView.boundBottom = moveY + listHeight;
                }

                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) gridView.getLayoutParams();
                if (params != null) {
                    if (leftJust) {
                        params.rightMargin = moveX;
                    } else {
                        params.leftMargin = moveX;
                    }
                    params.topMargin = moveY;
                    params.width = listWidth;
                    params.height = listHeight;
                }
                // The layout params were changed in place, and the grid now opens by revealing
                // from the local anchor.
                gridView.revealAt(anchorX, anchorY, true, null);
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // The first back press only leaves select mode; the next one closes the dialog with the
        // animation.
        if (cancelSelection()) {
            return;
        }
        dismissAnimated();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the bar flags and window color, since they can be lost when focus moves away
        // and back.
        updateWindow();
    }
}
