/*
 * Shows quick-access books in a grid over a scrim and reports taps to a QuickSearchListener.
 * initView() has to run first, since every other method returns early while recyclerView is null;
 * it builds the grid, snapshots preferences into fields and calls reloadBooks(). reloadBooks()
 * reads the books from DbBookQuick on a worker thread and posts them back to the UI thread.
 * applyTheme() chooses the backgrounds and hides the grid when quick books are off or the list is
 * empty. show() compares the snapshots with the current preferences and rebuilds the layout and
 * adapter only when one of them changed.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRecyclerView;

import java.util.List;

public class QuickSearch extends FrameLayout {
    public Context context;
    public QuickSearchListener searchListener;
    public MyRecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public QuickAdapter adapter;

    /**
     * Preference snapshots taken in initView() and show(); show() compares them with the live
     * values to detect changes.
     */
    public int portraitSpan;
    public int landscapeSpan;
    /**
     * The last PrefZtri.quickShow seen by reloadBooks(); show() reloads when the live value
     * differs.
     */
    public boolean quickEnabled;
    public boolean pdfSetting;
    public boolean hideFlag;
    public boolean gridFlag;
    public boolean showAllBooks;
    /**
     * The last PrefWeb.darkWeb seen by show().
     */
    public boolean wasEnabled;

    /**
     * Set while a worker thread reads the book list, so reloadBooks() runs only one load at a
     * time.
     */
    public boolean loading;
    // set by the browser: the search type of its settings and whether the grid shows all books
    public int searchType;
    public boolean darkMode;

    public QuickSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Picks the span for the given orientation; a zero span is ignored, and an unchanged count is
     * not set again, which avoids an extra relayout.
     */
    public void applySpanCount(boolean isLand) {
        if (layoutManager == null) {
            return;
        }
        int spanCount = isLand ? landscapeSpan : portraitSpan;
        if (spanCount == 0) {
            return;
        }
        if (layoutManager.getSpanCount() != spanCount) {
            layoutManager.setSpanCount(spanCount);
        }
    }

    public void initView() {
        // Runs only once; later calls return at once.
        if (recyclerView != null) {
            return;
        }

        recyclerView = findViewById(R.id.grid_view);

        // 초기값 tmp
        if (PrefZtri.spanPort == 0) {
            PrefZtri.spanPort = 5;
        }
        if (PrefZtri.spanLand == 0) {
            PrefZtri.spanLand = 5;
        }

        quickEnabled = PrefZtri.quickShow;
        portraitSpan = PrefZtri.spanPort;
        landscapeSpan = PrefZtri.spanLand;
        pdfSetting = PrefPdf.pdfMode;
        hideFlag = PrefZtri.quickAlways;
        gridFlag = PrefZtwo.gridMode;
        // The adapter does not exist yet, so the grid stays hidden unless PrefZtri.quickAlways is
        // set; applyTheme() runs again once the books arrive.
        applyTheme(showAllBooks, false);

        // A tap on the frame itself dismisses only while the grid is hidden and just the scrim
        // shows.
        setOnClickListener(view -> {
            if (recyclerView == null) {
                return;
            }
            if (recyclerView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (searchListener != null) {
                searchListener.onDismiss();
            }
        });

        int spanCount = MainUtil.isLandscape(context) ? landscapeSpan : portraitSpan;
        if (spanCount == 0) {
            spanCount = 5;
        }
        layoutManager = new GridLayoutManager(context, spanCount);
        // Types 0 and 1 take one cell, and any other type fills a whole row. Example: with 5
        // spans, a type-2 item gets span 5, and a missing item gets 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) {
                    return 1;
                }

                QuickAdapter.QuickItem item = adapter.getQuickItem(position);
                boolean isFull = false;
                if (item != null && item.type != 0 && item.type != 1) {
                    isFull = true;
                }
                if (isFull) {
                    if (layoutManager == null) {
                        return 1;
                    }
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        adapter = new QuickAdapter(context, 2, showAllBooks, layoutManager,
                new QuickAdapter.QuickListener() {
                    @Override
                    public void onItemChecked(QuickAdapter.QuickItem item, boolean add) {
                    }

                    @Override
                    public void onAllChecked(boolean add) {
                    }

                    @Override
                    public void onItemEdit(QuickAdapter.QuickItem item) {
                    }

                    @Override
                    public void onAddItem() {
                    }

                    @Override
                    public void onItemClick(QuickAdapter.QuickHolder holder, int position) {
                        if (adapter == null || searchListener == null) {
                            return;
                        }
                        QuickAdapter.QuickItem item = adapter.getQuickItem(position);
                        if (item == null) {
                            return;
                        }
                        // A folder zooms open from the center of this layout, sized like the
                        // tapped cell, or as a square five icon sizes wide when the holder has no
                        // view.
                        if (item.isFolder) {
                            int touchWidth;
                            int touchHeight;
                            if (holder != null && holder.itemView != null) {
                                touchWidth = holder.itemView.getWidth();
                                touchHeight = holder.itemView.getHeight();
                            } else {
                                touchWidth = MainApp.iconSize * 5;
                                touchHeight = touchWidth;
                            }
                            int touchX = getWidth() / 2;
                            int touchY = getHeight() / 2;
                            searchListener.onItemZoom(touchX, touchY, touchWidth, touchHeight,
                                    item.path);
                            return;
                        }

                        int itemType = item.type;
                        // Type 0 passes its path through MainUtil.formatUrl(), type 1 passes no
                        // path, and other non-folder types are ignored.
                        if (itemType == 0) {
                            String editUrl = MainUtil.formatUrl(item.path);
                            searchListener.onItemClick(itemType, editUrl);
                        } else if (itemType == 1) {
                            searchListener.onItemClick(itemType, null);
                        }
                    }

                    @Override
                    public void onEditDone() {
                    }

                    @Override
                    public void onItemLongClick(QuickAdapter.QuickHolder holder, int position) {
                        if (adapter == null || searchListener == null ||
                                layoutManager == null) {
                            return;
                        }
                        QuickAdapter.QuickItem item = adapter.getQuickItem(position);
                        if (item == null) {
                            return;
                        }
                        // Only type 0 items react to a long click.
                        if (item.type == 0) {
                            searchListener.onItemVisible(position);
                        }
                    }
                });
        // Uses the current height; on every resize while grid mode is on, the size listener sets
        // it again and redraws all items.
        adapter.setGridHeight(gridFlag, recyclerView.getHeight());
        recyclerView.setSizeListener((view, w, h) -> {
            if (!gridFlag) {
                return;
            }
            if (adapter == null) {
                return;
            }
            adapter.setGridHeight(gridFlag, h);
            adapter.notifyDataSetChanged();
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The top line is hidden while the first item is visible and shown once the list scrolls
        // past it; GridLayoutManager extends LinearLayoutManager, so the assignment below works.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = layoutManager;
                if (manager == null || QuickSearch.this.recyclerView == null) {
                    return;
                }
                if (manager.findFirstVisibleItemPosition() == 0) {
                    QuickSearch.this.recyclerView.hideTopLine();
                } else {
                    QuickSearch.this.recyclerView.showTopLine();
                }
            }
        });

        reloadBooks();
    }

    public void reloadBooks() {
        // Does nothing before initView() has built the adapter.
        if (adapter == null) {
            return;
        }

        // When quickShow changed since the last load, grid mode recomputes the cell height before
        // the list is replaced.
        if (PrefZtwo.gridMode && adapter != null &&
                quickEnabled != PrefZtri.quickShow) {
            adapter.setGridHeight(true, recyclerView.getHeight());
        }

        quickEnabled = PrefZtri.quickShow;
        // With quick books off, the list is emptied and applyTheme() hides the grid; loading is
        // reset so a later reload can start.
        if (!quickEnabled) {
            loading = false;
            if (adapter != null) {
                adapter.setList(null, false);
            }
            applyTheme(showAllBooks, false);
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        new Thread() {
            @Override
            public void run() {
                // Reads the database off the UI thread; post() hands the result to the adapter on
                // the UI thread, and applyTheme() runs after setList() so hiding depends on
                // whether the list is empty.
                List books = DbBookQuick.getList(context);
                loading = false;
                if (adapter == null) {
                    return;
                }
                post(() -> {
                    if (adapter != null) {
                        adapter.setList(books, false);
                    }
                    applyTheme(showAllBooks, false);
                });
            }
        }.start();
    }

    @SuppressWarnings("SameParameterValue")
    public void applyTheme(boolean show, boolean change) {
        if (recyclerView == null) {
            return;
        }

        showAllBooks = show;
        // The grid is shown only when quick books are on and either quickAlways is set or the
        // adapter holds items; otherwise the frame gets a fixed color and the grid is GONE.
        boolean hide = true;
        if (PrefZtri.quickShow) {
            if (PrefZtri.quickAlways ||
                    (adapter != null && adapter.getListSize() != 0)) {
                hide = false;
            }
        }

        if (hide) {
            setBackgroundColor(0x41000000);
            recyclerView.setBackground(null);
        } else if (PrefWeb.darkWeb && showAllBooks) {
            setBackground(null);
            recyclerView.setBackground(null);
        } else if (MainApp.nightMode) {
            setBackgroundColor(Color.BLACK);
            recyclerView.setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.WHITE);
            recyclerView.setBackgroundColor(Color.WHITE);
        }
        recyclerView.setVisibility(hide ? GONE : VISIBLE);

        if (change && adapter != null) {
            adapter.showAll = showAllBooks;
            adapter.notifyDataSetChanged();
        }
    }

    public void show(boolean isShow, boolean isAll) {
        if (recyclerView == null) {
            return;
        }

        // Hiding keeps the grid and its data; only this frame becomes GONE.
        if (!isShow) {
            setVisibility(GONE);
            return;
        }

        boolean enableTmp = PrefWeb.darkWeb;
        // Example: if spanPort changed from 5 to 4 while the frame was hidden, the next show()
        // finds portraitSpan 5 != 4, stores 4, and applySpanCount() switches a portrait grid to 4
        // columns.
        if (wasEnabled != enableTmp || showAllBooks != isAll ||
                portraitSpan != PrefZtri.spanPort || landscapeSpan != PrefZtri.spanLand ||
                pdfSetting != PrefPdf.pdfMode || hideFlag != PrefZtri.quickAlways ||
                gridFlag != PrefZtwo.gridMode) {
            // 초기값 tmp
            if (PrefZtri.spanPort == 0) {
                PrefZtri.spanPort = 5;
            }
            if (PrefZtri.spanLand == 0) {
                PrefZtri.spanLand = 5;
            }

            wasEnabled = enableTmp;
            showAllBooks = isAll;
            portraitSpan = PrefZtri.spanPort;
            landscapeSpan = PrefZtri.spanLand;
            pdfSetting = PrefPdf.pdfMode;
            hideFlag = PrefZtri.quickAlways;
            gridFlag = PrefZtwo.gridMode;
            applyTheme(isAll, false);

            applySpanCount(MainUtil.isLandscape(context));
            if (adapter != null) {
                adapter.showAll = showAllBooks;
                adapter.setGridHeight(gridFlag, recyclerView.getHeight());
                // Refreshes and redraws every item so that showAll, grid height and span changes
                // take effect together.
                adapter.refresh();
                adapter.notifyDataSetChanged();
            }
        }

        // quickShow is not part of the snapshot check above; a change in it reloads the list
        // instead.
        if (quickEnabled != PrefZtri.quickShow) {
            reloadBooks();
        }
        setVisibility(VISIBLE);
    }

    /**
     * Builds the grid on first use and shows it, with all books when darkMode is set.
     */
    public void showView() {
        initView();
        // darkMode is passed as isAll, so toggling it between calls counts as a change in show().
        show(true, darkMode);
    }

    /**
     * Back in the activity: the books may have changed meanwhile, so they are read again.
     */
    public void resume() {
        reloadBooks();
    }

    /**
     * Opens the grid again from the quick control's search button.
     */
    public void openSearch() {
        showView();
    }

    public interface QuickSearchListener {
        void onItemClick(int type, String path);
        void onItemZoom(int x, int y, int w, int h, String path);
        void onItemVisible(int pos);
        void onDismiss();
    }
}
