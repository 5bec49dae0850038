/*
 * Presents a titled list of URL actions in one of two sets and forwards the tapped row's number to
 * the listener, leaving the action itself to the caller. isAdd picks the set and the title;
 * hasCerti only adds the certificate row to the non-add set. The row numbers repeat across the two
 * sets, so the caller has to remember which set it asked for. dismiss releases the list and
 * adapter, and the null listView turns further calls into no-ops.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's URL actions. With isAdd: 0 bookmark, 1 quick access, 2 home screen shortcut, 3 set as
 * home page. Otherwise: 0 copy URL, 1 share URL, 2 paste to the address bar, 3 paste and go,
 * 4 open in an app, and 5 the certificate when hasCerti. The listener gets the chosen index.
 */
public class DialogSetUrl extends MyDialogBottom {
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;

    public DialogSetUrl(Activity activity, boolean isAdd, boolean hasCerti,
                        DialogSeekAudio.DialogSeekListener listener) {
        super(activity);
        View contentView = View.inflate(getContext(), R.layout.dialog_select_list, null);
        TextView titleView = contentView.findViewById(R.id.list_title);
        listView = contentView.findViewById(R.id.list_view);
        titleView.setText(isAdd ? R.string.add : R.string.url);
        titleView.setVisibility(View.VISIBLE);
        // One background colour, picked from night mode, serves both the dialog and the list.
        int back = MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor;
        contentView.setBackgroundColor(back);
        listView.setBackgroundColor(back);
        titleView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);

        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        if (isAdd) {
            items.add(new MainSelectAdapter.MainSelectItem(0, R.string.bookmark));
            items.add(new MainSelectAdapter.MainSelectItem(1, R.string.quick_access));
            items.add(new MainSelectAdapter.MainSelectItem(2, R.string.home_shortcut));
            items.add(new MainSelectAdapter.MainSelectItem(3, R.string.home_page));
        } else {
            items.add(new MainSelectAdapter.MainSelectItem(0, R.string.copy_url));
            items.add(new MainSelectAdapter.MainSelectItem(1, R.string.share_url));
            items.add(new MainSelectAdapter.MainSelectItem(2, R.string.paste_url));
            items.add(new MainSelectAdapter.MainSelectItem(3, R.string.paste_go));
            items.add(new MainSelectAdapter.MainSelectItem(4, R.string.open_app_link));
            if (hasCerti) {
                // Number 5 exists only with hasCerti, so without it the listener never receives 5.
                items.add(new MainSelectAdapter.MainSelectItem(5, R.string.certificate));
            }
        }
        selectAdapter = new MainSelectAdapter(items, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onSelect(int type) {
                if (listener != null) {
                    listener.onSeek(type);
                }
            }
        });
        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);
        setContentView(contentView);
    }

    @Override
    public void dismiss() {
        // listView is cleared below, so a second dismiss returns here.
        if (listView == null) {
            return;
        }
        listView.release();
        listView = null;
        // selectAdapter is set in the constructor together with listView, so it is non-null
        // whenever this line is reached.
        selectAdapter.release();
        selectAdapter = null;
        super.dismiss();
    }
}
