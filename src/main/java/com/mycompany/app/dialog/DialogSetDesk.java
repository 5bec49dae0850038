package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

/**
 * Bottom dialog choosing the mobile or the desktop version of the page. A new choice goes to the
 * listener, which switches the tab's mode and reloads it.
 */
public class DialogSetDesk extends MyDialogBottom {

    public interface SetDeskListener {
        void onDeskMode(boolean isDesk);
    }

    public Context mContext;
    public boolean mDeskMode;
    public SetDeskListener mListener;
    public RecyclerView mListView;
    public MainSelectAdapter mSelectAdapter;

    public DialogSetDesk(Activity activity, boolean deskMode, SetDeskListener listener) {
        super(activity);
        mContext = getContext();
        mDeskMode = deskMode;
        mListener = listener;

        View dialogView = View.inflate(mContext, R.layout.dialog_set_list, null);
        mListView = dialogView.findViewById(R.id.list_view);
        dialogView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : -1);

        // Type 0 is the mobile version, 1 the desktop one.
        ArrayList<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        items.add(new MainSelectAdapter.MainSelectItem(0, R.string.mobile_mode));
        items.add(new MainSelectAdapter.MainSelectItem(1, R.string.desktop_mode));
        mSelectAdapter = new MainSelectAdapter(items, deskMode ? 1 : 0, 0, type -> {
            // The adapter marks the row itself; only a change goes to the listener.
            if (mDeskMode == (type == 1)) {
                return;
            }
            mDeskMode = type == 1;
            if (mListener != null) {
                mListener.onDeskMode(mDeskMode);
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setAdapter(mSelectAdapter);
        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        mSelectAdapter = null;
        mListView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
