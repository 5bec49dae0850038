/*
 * Bottom dialog listing five "open as" choices for one file path; a selection maps its choice to a
 * MIME wildcard and opens the path through MainUtil.openFile, passing openFlag through. Every
 * selection dismisses the dialog, whether or not a file was opened, and dismiss releases the list
 * and adapter and nulls activity and context.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DialogOpenType extends MyDialogBottom {

    public interface OpenTypeListener {
    }

    public Activity activity;
    public Context context;
    public boolean openFlag;
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;

    public static final int defaultType = 0;

    public DialogOpenType(Activity activity, final String path, boolean type) {
        super(activity);
        this.activity = activity;
        context = getContext();
        openFlag = type;

        View contentView = View.inflate(context, R.layout.dialog_select_list, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.list_title);
        listView = (MyRecyclerView) contentView.findViewById(R.id.list_view);

        titleView.setText(R.string.open_as);
        titleView.setVisibility(View.VISIBLE);

        if (MainApp.nightMode) {
            contentView.setBackgroundColor(MainApp.nightColor);
            titleView.setTextColor(MainApp.DARK_TEXT);
            listView.setBackgroundColor(MainApp.nightColor);
        } else {
            contentView.setBackgroundColor(MainApp.lightBackColor);
            titleView.setTextColor(Color.BLACK);
            listView.setBackgroundColor(MainApp.lightBackColor);
        }

        // The first argument of each item is the value compared below; 4 to 7 name a media type
        // and 0 stands for no type.
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        items.add(new MainSelectAdapter.MainSelectItem(4, R.string.image));
        items.add(new MainSelectAdapter.MainSelectItem(5, R.string.video));
        items.add(new MainSelectAdapter.MainSelectItem(6, R.string.audio));
        items.add(new MainSelectAdapter.MainSelectItem(7, R.string.doc));
        items.add(new MainSelectAdapter.MainSelectItem(0, R.string.others));

        selectAdapter = new MainSelectAdapter(items, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onSelect(int position) {
                // An empty path shows an error toast instead of opening, yet the dialog still
                // closes below.
                if (TextUtils.isEmpty(path)) {
                    MainUtil.showToast(context, R.string.invalid_path);
                } else if (DialogOpenType.this.activity != null) {
                    String mimeType = null;
                    // Any value other than 4 to 7 leaves mimeType null, so openFile receives no
                    // type for the "others" choice.
                    if (position == 4) {
                        mimeType = "image/*";
                    } else if (position == 5) {
                        mimeType = "video/*";
                    } else if (position == 6) {
                        mimeType = "audio/*";
                    } else if (position == 7) {
                        mimeType = "text/*";
                    }

                    MainUtil.openFile(DialogOpenType.this.activity, path, mimeType, true, openFlag);
                }

                dismiss();
            }
        });

        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);

        setContentView(contentView);
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran; returning keeps the list and adapter from
        // being released twice.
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

        activity = null;
        context = null;
        super.dismiss();
    }
}
