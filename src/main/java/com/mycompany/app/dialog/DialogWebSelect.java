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
 * Source for a page's file chooser: the camera (offered when the page takes images or videos,
 * filter bits 2 and 4, or any type) or a file. Back or an outside tap cancels.
 */
public class DialogWebSelect extends MyDialogBottom {
    public interface DialogSelectListener {
        void onCamera();

        void onFile();

        void onCancel();

        void onDismiss();
    }

    /**
     * A chosen source by type (10 photo, 11 video, 1 any file, else a file type).
     */
    public interface WebSelectListener {
        void onCancel();

        void onSelect(int type);
    }

    public DialogSelectListener listener;
    public int filterType;
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;

    public DialogWebSelect(Activity activity, int filterType, DialogSelectListener listener) {
        super(activity);
        this.listener = listener;
        this.filterType = filterType;
        View contentView = View.inflate(getContext(), R.layout.dialog_select_list, null);
        TextView titleView = contentView.findViewById(R.id.list_title);
        listView = contentView.findViewById(R.id.list_view);
        titleView.setText(R.string.file);
        titleView.setVisibility(View.VISIBLE);
        int back = MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor;
        contentView.setBackgroundColor(back);
        listView.setBackgroundColor(back);
        titleView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);

        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        if (filterType == 0 || (filterType & 6) != 0) {
            items.add(new MainSelectAdapter.MainSelectItem(0, R.string.camera));
        }
        items.add(new MainSelectAdapter.MainSelectItem(1, R.string.file));
        selectAdapter = new MainSelectAdapter(items, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onSelect(int type) {
                DialogSelectListener selectListener = DialogWebSelect.this.listener;
                if (selectListener == null) {
                    return;
                }
                if (type == 0) {
                    selectListener.onCamera();
                } else {
                    selectListener.onFile();
                }
                dismiss();
            }
        });
        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);
        setContentView(contentView);
    }

    /**
     * The source type of a choice for WebSelectListener: the camera records a video (11) for a
     * page that takes videos only, else takes a photo (10); a file is picked of the one type the
     * page takes (2 image, 3 video, 4 audio), else of any type (1).
     */
    public int getSelectType(boolean camera) {
        if (camera) {
            return filterType == 4 ? 11 : 10;
        }
        if (filterType == 2) {
            return 2;
        }
        if (filterType == 4) {
            return 3;
        }
        return filterType == 8 ? 4 : 1;
    }

    @Override
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        if (listView == null) {
            return;
        }
        listView.release();
        listView = null;
        selectAdapter.release();
        selectAdapter = null;
        DialogSelectListener closeListener = listener;
        listener = null;
        super.dismiss();
        if (closeListener != null) {
            closeListener.onDismiss();
        }
    }
}
