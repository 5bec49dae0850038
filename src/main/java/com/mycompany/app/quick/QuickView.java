package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRecyclerView;

/**
 * The quick access grid in its editor: a tap on a site hands its URL to the listener, the edit
 * button turns select mode on and off, a long press checks an entry and starts dragging it, and a
 * drop saves the new order. QuickView$12 loads the entries.
 */
public class QuickView extends FrameLayout {
    public Context context;
    public QuickViewListener listener;
    public MyRecyclerView listView;
    public MyButtonImage editButton;
    public GridLayoutManager layoutManager;
    public QuickAdapter adapter;
    public QuickControl quickControl;
    public ItemTouchHelper touchHelper;
    public QuickDragHelper dragHelper;
    public boolean secret;
    public boolean loading;
    public int winId;

    public QuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void initView(boolean secret, QuickViewListener listener) {
        this.secret = secret;
        this.listener = listener;
        listView = findViewById(R.id.list_view);
        editButton = findViewById(R.id.edit_button);
        editButton.setImageResource(MainApp.nightMode ? R.drawable.outline_edit_dark_24
                : R.drawable.outline_edit_black_24);

        int spanCount = MainUtil.isLandscape(context) ? PrefZtri.spanLand : PrefZtri.spanPort;
        layoutManager = new GridLayoutManager(context, spanCount > 0 ? spanCount : 5);
        adapter = new QuickAdapter(context, 0, secret, layoutManager,
                new QuickAdapter.QuickListener() {
                    @Override
                    public void onItemClick(QuickAdapter.QuickHolder holder, int position) {
                        if (adapter == null) {
                            return;
                        }
                        if (adapter.selectMode) {
                            adapter.toggleCheck(position);
                            return;
                        }
                        QuickAdapter.QuickItem item = adapter.getQuickItem(position);
                        if (item == null || item.isFolder || QuickView.this.listener == null) {
                            return;
                        }
                        QuickView.this.listener.onQuickSite(MainUtil.formatUrl(item.path));
                    }

                    @Override
                    public void onItemLongClick(QuickAdapter.QuickHolder holder, int position) {
                        if (adapter == null) {
                            return;
                        }
                        if (!adapter.selectMode) {
                            adapter.setSelectMode(true, position);
                        }
                        if (touchHelper != null) {
                            touchHelper.startDrag(holder);
                        }
                    }
                });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        // No QuickSub here, so the helper picks drop targets itself.
        dragHelper = new QuickDragHelper(null, new QuickDragHelper.QuickDragListener() {
            @Override
            public boolean canMove(int from, int to) {
                return adapter != null && adapter.moveItem(from, to);
            }

            @Override
            public void onMoved(int from, int to) {
                if (adapter != null && adapter.moveItem(from, to)) {
                    adapter.saveOrder(listView);
                }
            }

            @Override
            public void onStateChanged(int state) {
                if (state == ItemTouchHelper.ACTION_STATE_IDLE && adapter != null) {
                    adapter.saveOrder(listView);
                }
            }
        });
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(listView);

        editButton.setOnClickListener(view -> {
            if (adapter == null) {
                return;
            }
            editButton.requestFocus();
            adapter.setSelectMode(!adapter.selectMode, -1);
            if (QuickView.this.listener != null) {
                QuickView.this.listener.onQuickPage(adapter.selectMode ? 1 : 0, null);
            }
        });
    }

    /**
     * Shows an entry the edit dialog has added.
     */
    public void addItem(String title, String url, int bookType, int folder) {
        if (adapter != null) {
            adapter.addItem(title, url, bookType, folder);
        }
    }

    /**
     * Deletes the checked entries and leaves select mode.
     */
    public void deleteSelected() {
        if (adapter == null) {
            return;
        }
        adapter.deleteItem(null);
        adapter.setSelectMode(false, -1);
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void release() {
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (editButton != null) {
            editButton.release();
            editButton = null;
        }
        if (dragHelper != null) {
            dragHelper.dragListener = null;
            dragHelper = null;
        }
        touchHelper = null;
        quickControl = null;
        listener = null;
    }

    public interface QuickViewListener {
        void onQuickPage(int pageSelect, String url);
        void onQuickBack();
        void onQuickForward();
        void onQuickHome(String url);
        void onQuickSite(String url);
        void onEnterKey(String url);
        void onQuickDismiss();
    }
}
