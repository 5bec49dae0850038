package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

/**
 * Bottom dialog of the page translation: the automatic switch (PrefAlbum.transAuto) and the
 * services (PrefAlbum.transType: 0 the copied text, 1 to 3 a translation site, 4 the bookmark).
 * A tap on a service saves it and tells the listener, which translates the page.
 */
public class DialogSetTrans extends DialogSetList {

    public static final int[] TRANS_NAMES = {R.string.trans_text, R.string.trans_google,
            R.string.trans_baidu, R.string.trans_bing, R.string.trans_book};

    public String mUrl;
    public DialogListBook mListDialog;

    public DialogSetTrans(Activity activity, String url, DialogSetFull.DialogApplyListener listener) {
        super(activity, listener);
        mUrl = url;

        // Row 0 is the switch; rows 1 to 5 are the services 0 to 4; row 6 the site list.
        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.trans_auto, 0, PrefAlbum.transAuto, true, 3));
        for (int i = 0; i < TRANS_NAMES.length; i++) {
            items.add(new SettingListAdapter.SettingItem(i + 1, TRANS_NAMES[i], 0,
                    PrefAlbum.transType == i, false, i == 0 ? 1 : (i == TRANS_NAMES.length - 1 ? 2 : 0)));
        }
        items.add(new SettingListAdapter.SettingItem(TRANS_NAMES.length + 1, R.string.trans_site, 0, 0, 3));
        setItems(items, (holder, type, value, viewId) -> {
            // the translation's site list (type 26), as DialogSetGesture opens its list
            if (type == TRANS_NAMES.length + 1) {
                if (mListDialog == null && activity instanceof MainActivity) {
                    mListDialog = DialogListBook.showSiteList((MainActivity) activity, 26, R.string.trans_site, mUrl);
                    mListDialog.setOnDismissListener(dialog -> mListDialog = null);
                }
                return;
            }
            if (type == 0) {
                PrefAlbum.transAuto = value;
                PrefSet.putBoolean(mContext, 0, "mTransAuto", value);
                return;
            }
            PrefAlbum.transType = type - 1;
            PrefSet.putInt(mContext, 0, "mTransType", PrefAlbum.transType);
            if (mListener != null) {
                mListener.onApply();
            }
        });
    }

    @Override
    public void dismiss() {
        if (mListDialog != null) {
            mListDialog.dismiss();
        }
        super.dismiss();
    }
}
