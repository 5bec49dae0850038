package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRecyclerView;

import java.io.File;
import java.util.List;

/**
 * The quick access grid in its editor: a tap on a site hands its URL to the listener, the edit
 * button turns select mode on and off, a long press checks an entry and starts dragging it, and a
 * drop saves the new order. QuickView$12 loads the entries.
 * Over a tab's start page (mode 2) a tap on a folder opens it, a long press checks the entry and
 * asks for its menu (in select mode: its edit), and the menu and search buttons show.
 */
public class QuickView extends FrameLayout {
    public Context context;
    public QuickViewListener listener;
    public MyRecyclerView listView;
    public MyButtonImage editButton;
    public MyButtonImage menuButton;
    public MyButtonImage searchButton;
    public GridLayoutManager layoutManager;
    public QuickAdapter adapter;
    public QuickControl quickControl;
    public ItemTouchHelper touchHelper;
    public QuickDragHelper dragHelper;
    public boolean secret;
    public boolean loading;
    public int winId;
    // 0 in the editor, 2 over a tab's start page (QuickAdapter's modes)
    public int mode;
    // the news under the grid: shown when the setting is on, the list and its time from DataNews
    public boolean mNewsEnabled;
    public boolean mNewsLoading;
    public long mNewsTime;
    public List<QuickAdapter.QuickItem> mNewsList;
    // the news rows after the grid's cells, in the tab's quick view only (initNews)
    public QuickNewsAdapter newsAdapter;
    // quick views attached to a window, but a tab's (mode 2), which the news button goes with
    private static int sOpenCount;

    public QuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void initView(boolean secret, QuickViewListener listener) {
        initView(secret, 0, listener);
    }

    public void initView(boolean secret, int mode, QuickViewListener listener) {
        this.secret = secret;
        this.mode = mode;
        this.listener = listener;
        mNewsEnabled = PrefZtwo.mNewsOn;
        listView = findViewById(R.id.list_view);
        editButton = findViewById(R.id.edit_button);
        editButton.setImageResource(MainApp.nightMode ? R.drawable.outline_edit_dark_24
                : R.drawable.outline_edit_black_24);

        int spanCount = MainUtil.isLandscape(context) ? PrefZtri.spanLand : PrefZtri.spanPort;
        layoutManager = new GridLayoutManager(context, spanCount > 0 ? spanCount : 5);
        adapter = new QuickAdapter(context, mode, secret, layoutManager,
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
                        if (item == null || QuickView.this.listener == null) {
                            return;
                        }
                        if (item.isFolder) {
                            // a folder opens from the middle of the view, sized like its cell
                            if (QuickView.this.mode == 2) {
                                QuickView.this.listener.onItemMoved(getWidth() / 2,
                                        getHeight() / 2, holder.itemView.getWidth(),
                                        holder.itemView.getHeight(), item.path);
                            }
                            return;
                        }
                        QuickView.this.listener.onItemClick(item);
                    }

                    @Override
                    public void onItemLongClick(QuickAdapter.QuickHolder holder, int position) {
                        if (adapter == null) {
                            return;
                        }
                        if (QuickView.this.mode == 2) {
                            QuickAdapter.QuickItem item = adapter.getQuickItem(position);
                            if (item == null || QuickView.this.listener == null) {
                                return;
                            }
                            if (adapter.selectMode) {
                                QuickView.this.listener.onItemEdit(item);
                                return;
                            }
                            // checked, so that the menu's delete takes it
                            adapter.setSelectMode(true, position);
                            QuickView.this.listener.onEditMode(true);
                            QuickView.this.listener.onItemLongClick(item, 1);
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
                QuickView.this.listener.onEditMode(adapter.selectMode);
            }
        });

        menuButton = findViewById(R.id.menu_button);
        searchButton = findViewById(R.id.search_button);
        if (mode == 2) {
            menuButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(view -> {
                if (QuickView.this.listener != null) {
                    QuickView.this.listener.onAnchorView(view);
                }
            });
            searchButton.setOnClickListener(view -> {
                if (QuickView.this.listener != null) {
                    QuickView.this.listener.onSearch();
                }
            });
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy != 0 && QuickView.this.listener != null) {
                        QuickView.this.listener.onScrollUp(dy < 0);
                    }
                }
            });
            // the grid takes its rows' height, so that it can sit at the bottom
            listView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            setQuickBottom(true);
            setColor(MainApp.nightMode);
        }
    }

    /**
     * Loads the entries from the table (again), unless a load is running.
     */
    public void loadList() {
        if (!loading) {
            loading = true;
            new QuickView$12(this, winId).start();
        }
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
        if (mode == 2 && listener != null) {
            listener.onEditMode(false);
        }
    }

    /**
     * The tab's quick view lists the news after the grid's cells, each row a whole line; a tap
     * on one hands it to the listener. They show while news is on and on the home page.
     */
    public void initNews() {
        if (listView == null || adapter == null || newsAdapter != null) {
            return;
        }
        newsAdapter = new QuickNewsAdapter(context, item -> {
            if (listener != null) {
                listener.onNewsItemClick(item);
            }
        });
        listView.setAdapter(new ConcatAdapter(adapter, newsAdapter));
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && position < adapter.getItemCount()) {
                    return lookup.getSpanSize(position);
                }
                return layoutManager.getSpanCount();
            }
        });
        refreshNews(false);
    }

    /**
     * Takes the news from DataNews again, and loads them from the feed of the set topic or search
     * when there are none or they are of another feed; force drops the stored ones first, so they
     * are loaded anew. The listener's onNewsLoad tells when a load starts and ends.
     */
    public void refreshNews(boolean force) {
        mNewsEnabled = PrefZtwo.mNewsOn && PrefZtri.mNewsHome;
        DataNews news = DataNews.getInstance();
        if (force) {
            news.setNews(null);
        }
        String url = DataNews.getNewsUrl();
        if (mNewsEnabled && newsAdapter != null && !mNewsLoading
                && (news.items == null || !url.equals(news.url))) {
            mNewsLoading = true;
            if (listener != null) {
                listener.onNewsLoad(true);
            }
            new Thread(() -> {
                List<QuickAdapter.QuickItem> list = DataNews.loadNews(url);
                new Handler(Looper.getMainLooper()).post(() -> {
                    mNewsLoading = false;
                    if (list != null) {
                        news.setNews(list);
                    }
                    // a feed that can't be read is tried again on the next refreshNews
                    news.url = url;
                    if (adapter == null) {
                        return;
                    }
                    mNewsList = mNewsEnabled ? news.items : null;
                    mNewsTime = news.time;
                    refreshList();
                    if (listener != null) {
                        listener.onNewsLoad(false);
                    }
                });
            }).start();
        }
        mNewsList = mNewsEnabled ? news.items : null;
        mNewsTime = news.time;
        refreshList();
    }

    /**
     * Puts the grid at the bottom of the view when the setting says so, else at the top; force
     * lays it out again even when the place is unchanged.
     */
    public void setQuickBottom(boolean force) {
        if (listView == null || !(listView.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams params = (LayoutParams) listView.getLayoutParams();
        int gravity = PrefZtwo.mQuickDown2 ? Gravity.BOTTOM : Gravity.TOP;
        if (force || params.gravity != gravity) {
            params.gravity = gravity;
            listView.setLayoutParams(params);
        }
    }

    public void refreshList() {
        setQuickBottom(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (newsAdapter != null) {
            // news turned on or off, or another feed set, since the list was taken
            if (mNewsEnabled != (PrefZtwo.mNewsOn && PrefZtri.mNewsHome) || (mNewsEnabled
                    && !mNewsLoading && !DataNews.getNewsUrl().equals(DataNews.getInstance().url))) {
                refreshNews(false);
                return;
            }
            newsAdapter.setList(mNewsList);
        }
    }

    /**
     * True while a quick view is on screen, the editor's.
     */
    public static boolean isOpen() {
        return sOpenCount > 0;
    }

    /**
     * A back press leaves select mode; false when there is none to leave.
     */
    public boolean handleBack() {
        if (adapter == null || !adapter.selectMode) {
            return false;
        }
        adapter.setSelectMode(false, -1);
        if (listener != null) {
            listener.onEditMode(false);
        }
        return true;
    }

    /**
     * After a rotation or theme change: the grid takes the orientation's span count and the
     * theme's colours.
     */
    public void onConfigChange(boolean dark) {
        if (layoutManager != null) {
            int spanCount = MainUtil.isLandscape(context) ? PrefZtri.spanLand : PrefZtri.spanPort;
            layoutManager.setSpanCount(spanCount > 0 ? spanCount : 5);
        }
        setColor(dark);
    }

    public void setColor(boolean dark) {
        if (editButton != null) {
            editButton.setImageResource(dark ? R.drawable.outline_edit_dark_24
                    : R.drawable.outline_edit_black_24);
        }
        if (menuButton != null) {
            menuButton.setImageResource(dark ? R.drawable.outline_more_vert_dark_24
                    : R.drawable.outline_more_vert_black_24);
        }
        if (searchButton != null) {
            searchButton.setImageResource(dark ? R.drawable.outline_search_dark_24
                    : R.drawable.outline_search_black_24);
        }
        if (quickControl != null) {
            quickControl.setColor(dark);
        }
        if (mode == 2) {
            // the start page's background image (MainImageWallpaper) behind the grid while on
            File back = new File(context.getFilesDir(), MainImageWallpaper.BACK_NAME);
            setBackground(PrefWeb.mQuickBack && back.exists()
                    ? Drawable.createFromPath(back.getPath()) : null);
        }
        refreshList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mode != 2) {
            sOpenCount++;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mode != 2) {
            sOpenCount--;
        }
        super.onDetachedFromWindow();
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
        if (menuButton != null) {
            menuButton.release();
            menuButton = null;
        }
        if (searchButton != null) {
            searchButton.release();
            searchButton = null;
        }
        if (dragHelper != null) {
            dragHelper.dragListener = null;
            dragHelper = null;
        }
        touchHelper = null;
        newsAdapter = null;
        quickControl = null;
        listener = null;
    }

    /**
     * Told about the grid: an item tapped, long pressed, edited, changed or moved, edit and add
     * modes, a refresh, an undo, the title and the view's close. Each callback is optional.
     * Over a tab's start page also: a folder tapped (onItemMoved: where it opens from and its
     * key), the menu button (onAnchorView), the search button and a scroll of the grid.
     */
    public interface QuickViewListener {
        default void onItemChanged(QuickAdapter.QuickItem groupItem, boolean changed) {
        }

        default void onScrollReset(boolean resetPos) {
        }

        default void onItemClick(QuickAdapter.QuickItem item) {
        }

        default void onEditMode(boolean toggleOn) {
        }

        default void onRefresh() {
        }

        default void onClose() {
        }

        default void onItemEdit(QuickAdapter.QuickItem item) {
        }

        default void onItemLongClick(QuickAdapter.QuickItem item, int position) {
        }

        default void onAddMode(boolean add) {
        }

        default void onItemMoved(int value1, int value2, int value3, int value4, String tag) {
        }

        default void onAnchorView(View anchor) {
        }

        default void onUndo(boolean undo) {
        }

        default void onTitleChanged(int flag, String title) {
        }

        default void onSearch() {
        }

        default void onScrollUp(boolean up) {
        }

        default void onNewsLoad(boolean show) {
        }

        default void onNewsItemClick(QuickAdapter.QuickItem item) {
        }
    }
}
