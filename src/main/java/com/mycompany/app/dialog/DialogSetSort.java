/*
 * Shows three sort choices for one list type and, on a tap, stores the chosen mode if it differs
 * from the current one, then closes. The constructor builds the rows and the theme colours. The
 * row listener compares the tap against PrefUtil.getSortMode, calls saveSortMode, and notifies
 * SetSortListener only when a value was actually written. saveSortMode maps the list type onto a
 * PrefList field and writes the same value to preference store 4 under a key spelled like the
 * field. dismiss releases the list and adapter and clears context, which both stops a second
 * dismiss and makes late taps return early.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog choosing the sort mode of one list type. The mode is stored in that type's
 * PrefList field (the one PrefUtil.getSortMode reads) and reported to the listener.
 */
public class DialogSetSort extends MyDialogBottom {

    /**
     * Called after a different sort mode was stored.
     */
    public interface SetSortListener {
        /**
         * Not called when the chosen mode is already current, or when the list type has no sort
         * field.
         */
        void onSortChanged();
    }

    // Sort modes (ListBookBase.getGroupKey): 0 list order without groups, 1 grouped by day,
    // 2 grouped by site or folder
    public static final int[] SORT_MODES = {0, 1, 2};
    /**
     * Paired by index with SORT_MODES, so both arrays must keep the same length and order.
     */
    public static final int[] SORT_TITLES = {R.string.sort_none, R.string.sort_day, R.string.sort_site};

    public Context context;
    public int listType;
    public SetSortListener listener;
    public View dialogView;
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;

    public DialogSetSort(Activity activity, int listType, SetSortListener listener) {
        super(activity);
        context = getContext();
        this.listType = listType;
        this.listener = listener;

        dialogView = View.inflate(context, R.layout.dialog_select_list, null);
        TextView titleView = dialogView.findViewById(R.id.list_title);
        listView = dialogView.findViewById(R.id.list_view);
        titleView.setText(R.string.sort);
        titleView.setVisibility(View.VISIBLE);

        if (MainApp.nightMode) {
            dialogView.setBackgroundColor(MainApp.nightColor);
            titleView.setTextColor(MainApp.DARK_TEXT);
            listView.setBackgroundColor(MainApp.nightColor);
        } else {
            dialogView.setBackgroundColor(MainApp.lightBackColor);
            titleView.setTextColor(Color.BLACK);
            listView.setBackgroundColor(MainApp.lightBackColor);
        }

        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        for (int i = 0; i < SORT_MODES.length; i++) {
            items.add(new MainSelectAdapter.MainSelectItem(SORT_MODES[i], SORT_TITLES[i]));
        }
        selectAdapter = new MainSelectAdapter(items, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onSelect(int position) {
                // context is null once dismiss has run, so a tap arriving afterwards does nothing.
                if (DialogSetSort.this.context == null) {
                    return;
                }
                // Choosing the current mode changes nothing.
                if (PrefUtil.getSortMode(DialogSetSort.this.listType) != position
                        && saveSortMode(DialogSetSort.this.context, DialogSetSort.this.listType, position)
                        && DialogSetSort.this.listener != null) {
                    // Reached only when the mode differs and saveSortMode returned true; the &&
                    // chain also keeps saveSortMode from running for an unchanged mode. SORT_MODES
                    // holds 0, 1, 2 in row order, so the position is the mode itself. Example:
                    // type 18 at mode 1, tap row 2: mBookHistSortMode becomes 2 and is stored,
                    // then the listener runs.
                    DialogSetSort.this.listener.onSortChanged();
                }
                // The dialog closes after any tap, whether or not something was saved.
                dismiss();
            }
        });

        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);
        setContentView(dialogView);
    }

    /**
     * Stores the mode in the field PrefUtil.getSortMode reads for the type, under a key spelled
     * like the field. Returns false for types without a sort mode.
     */
    private static boolean saveSortMode(Context context, int listType, int mode) {
        String key;
        // List types 1 to 3 share one field, as do 14 to 16, so changing the mode for one of them
        // changes it for its siblings.
        if (listType == 1 || listType == 2 || listType == 3) {
            PrefList.mAlbumSortMode = mode;
            key = "mAlbumSortMode";
        } else if (listType == 14 || listType == 15 || listType == 16) {
            PrefList.mBookAlbumSortMode = mode;
            key = "mBookAlbumSortMode";
        } else if (listType == 18) {
            PrefList.mBookHistSortMode = mode;
            key = "mBookHistSortMode";
        } else if (listType == 19) {
            PrefList.mBookAdsSortMode = mode;
            key = "mBookAdsSortMode";
        } else if (listType == 20) {
            PrefList.mBookPopSortMode = mode;
            key = "mBookPopSortMode";
        } else if (listType == 21) {
            PrefList.mBookBlockSortMode = mode;
            key = "mBookBlockSortMode";
        } else if (listType == 24) {
            PrefList.mBookGesSortMode = mode;
            key = "mBookGesSortMode";
        } else if (listType == 25) {
            PrefList.mBookJavaSortMode = mode;
            key = "mBookJavaSortMode";
        } else if (listType == 26) {
            PrefList.mBookTransSortMode = mode;
            key = "mBookTransSortMode";
        } else if (listType == 27) {
            PrefList.mBookJava2SortMode = mode;
            key = "mBookJava2SortMode";
        } else if (listType == 28) {
            PrefList.mBookDownSortMode = mode;
            key = "mBookDownSortMode";
        } else {
            // Types with no branch, such as 5, store nothing, and the caller then skips the
            // listener.
            return false;
        }
        // Both the PrefList field set above and store 4 get the same mode, the latter under the
        // key named after the field.
        PrefSet.putInt(context, 4, key, mode);
        return true;
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (context == null) {
            return;
        }
        // Releases the list and adapter once; any later call returns at the context check above.
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        listener = null;
        dialogView = null;
        context = null;
        super.dismiss();
    }
}
