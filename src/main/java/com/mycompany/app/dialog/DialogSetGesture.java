/*
 * Shows a bottom-sheet settings dialog for gestures, with a list of three rows: an on/off switch
 * for gesture use, a row that opens the blocked-site list, and a text-only description row.
 * Toggling the switch writes the inverse of the row's value to PrefAlbum.mBlockGes and saves it.
 * The blocked-site row opens a DialogListBook. The dialog keeps at most one of those open at a
 * time, tracked in mListDialog. The gear button starts the SettingGesture screen as a popup with
 * the same path. dismiss() closes the child list first, then releases the views.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingGesture;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

public class DialogSetGesture extends MyDialogBottom
{
    /**
     * Row type ids, used both when the rows are built and as the cases in the adapter callback's
     * switch.
     */
    private static final int ITEM_NONE = 0; // 제스처 사용
    private static final int ITEM_GES_BLOCK = 1; // 차단 사이트 목록

    public Context mContext;
    public MainActivity mActivity;
    /**
     * Holds the open blocked-site list dialog, or null when none is shown; the row handler uses it
     * to avoid opening a second copy.
     */
    public DialogListBook mListDialog;

    /**
     * Forwarded unchanged to both the blocked-site list dialog and the SettingGesture screen.
     */
    public String mPath;

    // 메인 레이아웃
    public MyButtonImage mSettingButton;
    public MyRecyclerView mListView;
    public SettingListAdapter mListAdapter;

    public DialogSetGesture(MainActivity activity, String path)
    {
        super(activity);

        mActivity = activity;
        mContext = getContext();
        mPath = path;

        View dialogView = View.inflate(mContext, R.layout.dialog_set_dark, null);
        mSettingButton = dialogView.findViewById(R.id.icon_night);
        mListView = dialogView.findViewById(R.id.list_view);

        // 다크 모드
        if (MainApp.nightMode) {
            dialogView.setBackgroundColor(-15198184);
            mListView.setBackgroundColor(MainApp.nightColor);
            mSettingButton.setImageResource(R.drawable.outline_settings_dark_24);
            mSettingButton.setBgPreColor(MainApp.darkPressColor);
        } else {
            dialogView.setBackgroundColor(MainApp.colorLightDialogBg);
            mListView.setBackgroundColor(-1);
            mSettingButton.setImageResource(R.drawable.outline_settings_black_24);
            mSettingButton.setBgPreColor(MainApp.pressColor);
        }

        // 안내 문구
        String description = mContext.getString(R.string.gesture_block_info_2) + "\n"
                + mContext.getString(R.string.gesture_block_info_3);

        // 설정 목록
        ArrayList<SettingListAdapter.SettingItem> settingList = new ArrayList<>();
        settingList.add(new SettingListAdapter.SettingItem(ITEM_NONE, R.string.use_gesture, 0,
                !PrefAlbum.mBlockGes, true, 0));
        settingList.add(new SettingListAdapter.SettingItem(ITEM_GES_BLOCK,
                R.string.gesture_block_site, 0, R.string.gesture_block_info_1, 0));
        // The description row uses type 2, which no switch case handles, so tapping it does
        // nothing.
        settingList.add(new SettingListAdapter.SettingItem(2, 0, description, false, 0));

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListAdapter = new SettingListAdapter(settingList, true, layoutManager,
                (holder, type, value, viewId) -> {
                    switch (type) {
                        case ITEM_NONE:
                            // The row shows "use gesture", the opposite of the block flag, so the
                            // reported value is inverted before it is stored and saved.
                            value = !value;
                            PrefAlbum.mBlockGes = value;
                            PrefSet.putBoolean(mContext, 0, "mBlockGes", value);
                            break;
                        case ITEM_GES_BLOCK:
                            // Exits if the dialog was already dismissed (mActivity is cleared
                            // then) or if a list dialog is already open.
                            if (mActivity == null || mListDialog != null) {
                                return;
                            }
                            dismissBookDialog();
                            MainListView.ListViewConfig config = new MainListView.ListViewConfig();
                            config.configType = 24;
                            config.addEnabled = true;
                            // Rows are deleted as the other site lists' are: from the edit bar.
                            config.isPicker = true;
                            config.editEnabled = true;
                            config.titleResId = R.string.gesture_block_site;
                            mListDialog = new DialogListBook(mActivity, config, mPath, null);
                            // Clearing the reference when the list closes lets the row open it
                            // again later.
                            mListDialog.setOnDismissListener(dialog -> dismissBookDialog());
                            mListDialog.show();
                            break;
                        default:
                            break;
                    }
                });
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mListAdapter);

        mSettingButton.setOnClickListener(view -> {
            // mActivity is null once dismiss() has run, so a late click cannot launch the screen.
            if (mActivity == null) {
                return;
            }
            Intent settingIntent = new Intent(mContext, SettingGesture.class);
            settingIntent.putExtra("EXTRA_POPUP", true);
            settingIntent.putExtra("EXTRA_PATH", mPath);
            mActivity.launchRequest(settingIntent, 36);
        });
        setContentView(dialogView);
    }

    /**
     * Always clears the reference, even if the list dialog was already hidden, so the next tap on
     * the row builds a fresh one.
     */
    public final void dismissBookDialog()
    {
        if (mListDialog != null && mListDialog.isShowing()) {
            mListDialog.dismiss();
        }
        mListDialog = null;
    }

    @Override
    public final void dismiss()
    {
        // mContext is cleared below, so a second dismiss() call returns here instead of releasing
        // views twice.
        if (mContext == null) {
            return;
        }
        // The child list dialog is closed before this dialog's views are released, so it does not
        // outlive its parent.
        dismissBookDialog();

        if (mSettingButton != null) {
            mSettingButton.release();
            mSettingButton = null;
        }
        if (mListView != null) {
            mListView.release();
            mListView = null;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }

        mActivity = null;
        mContext = null;
        mPath = null;
        super.dismiss();
    }
}
