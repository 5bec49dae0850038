/*
 * Matches four fixed filter list URLs against the stored filter data and lets the user tick more
 * of them. The constructor copies DataBookFilter's items under its lock, marks each index whose
 * URL is already present, and builds the rows from parallel arrays indexed the same way. In
 * editing mode a tap on a row or its check box flips that check. Apply turns each ticked index
 * that is not yet in use into a new item and hands the list to the listener. dismiss drops the
 * views and the context, which the click handlers test before acting.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing the well-known ad filter lists. Lists already in the filter list are
 * checked; applying hands the newly checked ones to the listener, which downloads them. In
 * read-only mode it only shows which lists are in use.
 */
public class DialogSetFilter extends MyDialogBottom {

    /**
     * Receives only the newly chosen lists; the list is empty when nothing new was ticked.
     */
    public interface SetFilterListener {
        void onFilterSet(List<MainItem.ChildItem> items);
    }

    /**
     * FILTER_TITLES, FILTER_URLS, FRAME_IDS, TITLE_IDS and CHECK_IDS are parallel, with index i
     * naming one list. The loops run to FILTER_URLS.length, so all five arrays must keep the same
     * length and order.
     */
    public static final int[] FILTER_TITLES = {R.string.filter_easylist, R.string.filter_easyprivacy,
            R.string.filter_annoyance, R.string.filter_adguard};

    public static final String[] FILTER_URLS = {
            "https://easylist.to/easylist/easylist.txt",
            "https://easylist.to/easylist/easyprivacy.txt",
            "https://secure.fanboy.co.nz/fanboy-annoyance.txt",
            "https://filters.adtidy.org/extension/ublock/filters/2.txt"};

    public static final int[] FRAME_IDS = {R.id.item_frame_1, R.id.item_frame_2, R.id.item_frame_3,
            R.id.item_frame_4};

    public static final int[] TITLE_IDS = {R.id.item_title_1, R.id.item_title_2, R.id.item_title_3,
            R.id.item_title_4};

    public static final int[] CHECK_IDS = {R.id.item_check_1, R.id.item_check_2, R.id.item_check_3,
            R.id.item_check_4};

    public Context context;
    public boolean readOnly;
    public SetFilterListener listener;
    public MyDialogLinear dialogView;
    public TextView infoView;
    public MyLineRelative[] itemFrames;
    public MyButtonCheck[] itemChecks;
    /**
     * True at index i when FILTER_URLS[i] is already the path of an item in the filter data. It is
     * fixed when the dialog opens and not updated by ticking.
     */
    public boolean[] usedFilters;
    public MyLineText applyView;

    public DialogSetFilter(Activity activity, boolean readOnly, SetFilterListener listener) {
        super(activity);
        context = getContext();
        this.readOnly = readOnly;
        this.listener = listener;

        dialogView = (MyDialogLinear) View.inflate(context, R.layout.dialog_set_filter, null);
        infoView = dialogView.findViewById(R.id.filter_info);
        applyView = dialogView.findViewById(R.id.apply_view);

        boolean dark = MainApp.nightMode;
        if (dark) {
            dialogView.setBackgroundColor(MainApp.nightColor);
            infoView.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            dialogView.setBackgroundColor(Color.WHITE);
            infoView.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }
        infoView.setText(readOnly ? R.string.filter_info : R.string.filter_select);
        applyView.setText(readOnly ? R.string.ok : R.string.apply);

        // Lists whose URL is already in the filter list count as in use.
        usedFilters = new boolean[FILTER_URLS.length];
        DataBookFilter data = DataBookFilter.getInstance();
        List<MainItem.ChildItem> current = null;
        // Copies the list while holding the data object's lock, so the matching loop below walks a
        // private snapshot rather than the shared list.
        synchronized (data) {
            if (data.items != null) {
                current = new ArrayList<>(data.items);
            }
        }
        // current stays null when data.items is null, which leaves every entry of usedFilters
        // false and every box unchecked.
        if (current != null) {
            for (MainItem.ChildItem item : current) {
                // Skips null items and items without a path. The match is an exact string compare,
                // so a URL that differs only in case or by a trailing slash counts as not in use.
                if (item == null || TextUtils.isEmpty(item.path)) {
                    continue;
                }
                for (int i = 0; i < FILTER_URLS.length; i++) {
                    if (FILTER_URLS[i].equals(item.path)) {
                        usedFilters[i] = true;
                    }
                }
            }
        }

        itemFrames = new MyLineRelative[FILTER_URLS.length];
        itemChecks = new MyButtonCheck[FILTER_URLS.length];
        for (int i = 0; i < FILTER_URLS.length; i++) {
            // A copy for the lambda below, which can't capture the changing loop variable.
            final int index = i;
            itemFrames[i] = dialogView.findViewById(FRAME_IDS[i]);
            TextView titleView = dialogView.findViewById(TITLE_IDS[i]);
            itemChecks[i] = dialogView.findViewById(CHECK_IDS[i]);
            titleView.setText(FILTER_TITLES[i]);
            titleView.setTextColor(dark ? MainApp.DARK_TEXT : Color.BLACK);
            itemFrames[i].setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
            // Each check starts from the in-use state found above.
            itemChecks[i].setCheck(usedFilters[i], false);
            // Read-only rows are disabled and get no click handler.
            if (readOnly) {
                itemFrames[i].setEnabled(false);
                itemChecks[i].setEnabled(false);
                continue;
            }
            // One handler serves both the frame and its check box, flipping the check from its
            // current state.
            View.OnClickListener toggle = v -> {
                if (itemChecks == null) {
                    return;
                }
                itemChecks[index].setCheck(!itemChecks[index].checked, true);
            };
            itemFrames[i].setOnClickListener(toggle);
            itemChecks[i].setOnClickListener(toggle);
        }

        applyView.setOnClickListener(v -> {
            if (itemChecks == null) {
                return;
            }
            // In read-only mode, or without a listener, apply only closes the dialog.
            if (readOnly || this.listener == null) {
                dismiss();
                return;
            }
            // Only lists checked now and not yet in use are handed on.
            List<MainItem.ChildItem> items = new ArrayList<>();
            for (int i = 0; i < FILTER_URLS.length; i++) {
                // A list that was in use and is still ticked is skipped because it is already
                // there. Unticking a list that is in use removes nothing, since only additions are
                // passed on.
                if (itemChecks[i].checked && !usedFilters[i]) {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.id = -1L;
                    item.title = context.getString(FILTER_TITLES[i]);
                    item.path = FILTER_URLS[i];
                    items.add(item);
                }
            }
            // The listener dismisses this dialog before it opens the update dialog.
            this.listener.onFilterSet(items);
        });

        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (context == null) {
            return;
        }
        // After this, the itemChecks null checks in the click handlers make late taps return.
        dialogView = null;
        infoView = null;
        itemFrames = null;
        itemChecks = null;
        applyView = null;
        listener = null;
        // context is the field the guard above reads, so a second dismiss skips super.dismiss().
        context = null;
        super.dismiss();
    }
}
