/*
 * Holds the text-to-speech on/off switch and a row that opens the rate and pitch dialog, reusing
 * DialogSetList for layout and release. The switch is saved to store 12 under mTtsEnabled and
 * reported through onApply. The second row opens a single DialogSetTts with the sample text.
 */
package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

/**
 * Bottom dialog with the text-to-speech switch (PrefTts.ttsEnabled), whose change is saved and
 * told to the listener, and a row opening the speech rate and pitch dialog.
 */
public class DialogSetUseTts extends DialogSetList {

    public Activity mActivity;
    public DialogSetTts mTtsDialog;

    public DialogSetUseTts(Activity activity, DialogSetFull.DialogApplyListener listener) {
        super(activity, listener);
        mActivity = activity;

        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.tts_on, R.string.tts_info_1, PrefTts.ttsEnabled, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.tts_setting, 0, 0, 0));
        setItems(items, (holder, type, value, viewId) -> {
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
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        // The speech dialog is closed together with this one, before super.dismiss clears
        // mContext.
        if (mTtsDialog != null) {
            mTtsDialog.dismiss();
            mTtsDialog = null;
        }
        mActivity = null;
        super.dismiss();
    }
}
