package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

/**
 * The shared part of the bottom dialogs of setting rows (dialog_set_list): each row's change is
 * saved by the dialog and told to the listener.
 */
public class DialogSetList extends MyDialogBottom {

    public Context mContext;
    public DialogSetFull.DialogApplyListener mListener;
    public View mDialogView;
    public RecyclerView mListView;
    public SettingListAdapter mListAdapter;

    public DialogSetList(Activity activity, DialogSetFull.DialogApplyListener listener) {
        super(activity);
        mContext = getContext();
        mListener = listener;
        mDialogView = View.inflate(mContext, R.layout.dialog_set_list, null);
        mListView = mDialogView.findViewById(R.id.list_view);
        mDialogView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : -1);
    }

    /**
     * Shows the rows, a tap or switch on one going to listener.
     */
    public final void setItems(ArrayList<SettingListAdapter.SettingItem> items,
                               SettingListAdapter.SettingListener listener) {
        mListAdapter = DialogSetFull.setList(mListView, items, listener);
        setContentView(mDialogView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        mListView = null;
        mDialogView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
