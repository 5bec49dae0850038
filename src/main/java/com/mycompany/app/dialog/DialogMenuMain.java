/*
 * Builds the browser's main menu sheet and routes its taps. The constructor inflates the list
 * layout, colors it for night or day, and fills a MainSelectAdapter with the rows from
 * getMenuList. Once the content is set, it asks the listener to load its ad. Each tapped row hands
 * its menu id, with the list view, to listener.onMenuItem. setCount can rewrite the title while
 * the dialog is shown, and dismiss releases the list and adapter and nulls the view and listener
 * fields, so a second dismiss or a late tap does nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's main menu as a bottom dialog: the main items, then the sub items, each a menu id
 * that the listener runs. The title shows the blocked ads count and the back/forward count.
 */
public class DialogMenuMain extends MyDialogBottom {
    /**
     * What the menus report to the browser.
     */
    public interface DownMenuListener {
        /**
         * view is the dialog's list, and item is the id of the tapped row, one of the ids
         * getMenuList kept.
         */
        void onMenuItem(View view, int item);

        void onMenuClose();

        void onCleanSetting();

        void onReopen();

        void onMenuSetting();

        void onLoadAd();

        void onMainSetting();

        void onAdClick();
    }

    public Context context;
    public DownMenuListener listener;
    /**
     * Fixed at construction; setCount adds it to the title only while it is above zero.
     */
    public int blockCount;
    public TextView titleView;
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;

    public DialogMenuMain(Activity activity, int theme, int[] mainItems, int[] subItems, boolean isPad,
                          boolean isPaused, boolean expanded, int blockCount, DownMenuListener listener) {
        super(activity, theme);
        context = getContext();
        this.listener = listener;
        this.blockCount = blockCount;

        View contentView = View.inflate(context, R.layout.dialog_select_list, null);
        titleView = contentView.findViewById(R.id.list_title);
        listView = contentView.findViewById(R.id.list_view);
        int back = MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor;
        contentView.setBackgroundColor(back);
        listView.setBackgroundColor(back);
        titleView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
        // Fills the title before any page count is known, with a move count of 0.
        setCount(0);

        selectAdapter = new MainSelectAdapter(getMenuList(context, mainItems, subItems),
                new MainSelectAdapter.MainSelectListener() {
                    @Override
                    public void onSelect(int type) {
                        // Reads the field, not the constructor argument, so a tap that arrives
                        // after dismiss has cleared listener is dropped.
                        if (DialogMenuMain.this.listener != null) {
                            DialogMenuMain.this.listener.onMenuItem(listView, type);
                        }
                    }
                });
        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);
        setContentView(contentView);
        // Runs last, after setContentView, so the listener is called on a fully built dialog.
        if (this.listener != null) {
            this.listener.onLoadAd();
        }
    }

    /**
     * The built-in items, shown while the settings hold no list (PrefMain.mTopColors, mBotColors).
     */
    public static final int[] MENU_MAIN = {5, 30, 29, 3, 63, 65};
    public static final int[] MENU_SUB = {23, 24, 33, 42, 21, 22, 32, 12, 17, 25};

    /**
     * The menu rows of the main items and then the sub items, named by the menu_item_names array.
     */
    public static List<MainSelectAdapter.MainSelectItem> getMenuList(Context context, int[] mainItems,
                                                                     int[] subItems) {
        String[] names = context.getResources().getStringArray(R.array.menu_item_names);
        List<MainSelectAdapter.MainSelectItem> list = new ArrayList<>();
        // A null array falls back to the built-in list, but an empty one is kept and adds no rows;
        // main rows always come before sub rows.
        for (int[] items : new int[][]{mainItems != null ? mainItems : MENU_MAIN,
                subItems != null ? subItems : MENU_SUB}) {
            for (int item : items) {
                // An id is the index of its name: item 5 takes names[5], while 0, negative ids and
                // ids at or past the array's length are dropped without error.
                if (item > 0 && item < names.length) {
                    list.add(new MainSelectAdapter.MainSelectItem(item, names[item], 0, true));
                }
            }
        }
        return list;
    }

    /**
     * Shows the number of back and forward moves of the page, with the blocked ads count.
     */
    public final void setCount(int count) {
        // Guards calls after dismiss, which nulls titleView.
        if (titleView == null) {
            return;
        }
        String text = context.getString(R.string.back_forward_count, count);
        if (blockCount > 0) {
            text += "  " + context.getString(R.string.blocked_count, blockCount);
        }
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran, so repeated calls stop here before touching
        // the released views.
        if (context == null) {
            return;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        titleView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
