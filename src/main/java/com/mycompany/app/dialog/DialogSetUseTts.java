package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

/**
 * Bottom dialog with the text-to-speech switch (PrefTts.ttsEnabled), whose change is saved and
 * told to the listener, and a row opening the speech rate and pitch dialog.
 */
public class DialogSetUseTts extends MyDialogBottom {

    public Activity mActivity;
    public Context mContext;
    public DialogSetFull.DialogApplyListener mListener;
    public RecyclerView mListView;
    public SettingListAdapter mListAdapter;
    public DialogSetTts mTtsDialog;

    public DialogSetUseTts(Activity activity, DialogSetFull.DialogApplyListener listener) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;

        View dialogView = View.inflate(mContext, R.layout.dialog_set_list, null);
        mListView = dialogView.findViewById(R.id.list_view);
        dialogView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : -1);

        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.tts_on, R.string.tts_info_1, PrefTts.ttsEnabled, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.tts_setting, 0, 0, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListAdapter = new SettingListAdapter(items, true, layoutManager, (holder, type, value, viewId) -> {
            if (type == 0) {
                PrefTts.ttsEnabled = value;
                PrefSet.putBoolean(mContext, 12, "mTtsEnabled", value);
                if (mListener != null) {
                    mListener.onApply();
                }
            } else if (type == 1 && mActivity != null && mTtsDialog == null) {
                mTtsDialog = new DialogSetTts(mActivity, mContext.getString(R.string.tts_sample));
                mTtsDialog.setOnDismissListener(dialog -> mTtsDialog = null);
                mTtsDialog.show();
            }
        });
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mListAdapter);
        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        if (mTtsDialog != null) {
            mTtsDialog.dismiss();
            mTtsDialog = null;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        mListView = null;
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
