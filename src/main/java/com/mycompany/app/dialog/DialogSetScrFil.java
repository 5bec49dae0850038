/*
 * Shows a bottom sheet with two rows for the screen filter: a mode chosen from a popup menu and a
 * color edited in a DialogEditIcon. Each change recomputes the color through getFilterColor,
 * paints it on the sheet's own layout and passes it to mSeekListener.onSeek as a live preview. The
 * mode is kept in mFilterMode and written to preferences only in dismiss, which also closes the
 * popup and the color dialog and releases the views. mPopupMenu and mEditIconDialog each track at
 * most one open child at a time.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;

import java.util.ArrayList;

public class DialogSetScrFil extends MyDialogBottom {
    /** 기본값 */
    public static final int ZERO = 0;

    public Activity mActivity;
    public Context mContext;
    /**
     * Receives each previewed filter color; set to null in dismiss.
     */
    public DialogSeekAudio.DialogSeekListener mSeekListener;
    /**
     * Non-null while a color dialog is open; row 1 tests it before opening another.
     */
    public DialogEditIcon mEditIconDialog;
    /**
     * Non-null while the mode popup is open; row 0 tests it so only one is shown.
     */
    public PopupMenu mPopupMenu;

    public MyDialogLinear mDialogLayout;
    public RecyclerView mRecyclerView;
    public SettingListAdapter mAdapter;

    /**
     * Current filter mode, used as an index into FILTER_NAMES and tested in getFilterColor.
     */
    public int mFilterMode;

    /**
     * 다이얼로그 생성자
     */
    public DialogSetScrFil(Activity activity, DialogSeekAudio.DialogSeekListener listener) {
        super(activity);

        mActivity = activity;
        mContext = getContext();
        mSeekListener = listener;
        // Working copy of the mode. It is written back to PrefEditor.screenFilter on dismiss.
        mFilterMode = PrefEditor.screenFilter;

        // 다이얼로그 생성
        mDialogLayout = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_set_list, null);
        mRecyclerView = mDialogLayout.findViewById(R.id.list_view);
        // 구분선 설정
        if (MainApp.nightMode) {
            // The divider is 1 dp rounded to whole pixels; e.g. at 2.75 px per dp it is 3 px.
            mDialogLayout.setLine(MainApp.DARK_LINE, Math.round(MainUtil.dpToPx(mContext, 1.0f)));
        } else {
            mDialogLayout.setLine(Color.BLACK, Math.round(MainUtil.dpToPx(mContext, 1.0f)));
        }
        // Paints the current mode's filter on the sheet at once, so it opens already previewing.
        mDialogLayout.setFilterColor(getFilterColor());

        // Row 1 shows the saved filter color combined with its alpha.
        int filterColor = MainUtil.getFilterColor(PrefEditor.mScrFilAlpha, PrefEditor.filterColor);

        // 설정 정보 생성
        ArrayList<SettingListAdapter.SettingItem> settingList = new ArrayList<>();
        // Row 0's subtitle is the name of the current mode, so mFilterMode must be a valid index
        // into FILTER_NAMES.
        SettingListAdapter.SettingItem settingItem = new SettingListAdapter.SettingItem(0, R.string.screen_filter,
                MainConst.FILTER_NAMES[mFilterMode], 0, 0);
        settingList.add(settingItem);
        settingItem = new SettingListAdapter.SettingItem(1, R.string.filter_color,
                0, filterColor, PrefEditor.mScrFilAlpha, 0);
        settingList.add(settingItem);

        // 어댑터 설정
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mAdapter = new SettingListAdapter(settingList, true, layoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                switch (position) {
                    case 0:
                        // Returns while the popup is already open, so repeated taps do nothing.
                        if (mActivity == null || mPopupMenu != null) {
                            return;
                        }
                        dismissPopupMenu();

                        if (holder == null || holder.anchor == null) {
                            return;
                        }
                        // 팝업 메뉴 생성
                        if (MainApp.nightMode) {
                            // In night mode the menu gets the dark menu theme through a
                            // ContextThemeWrapper.
                            mPopupMenu = new PopupMenu(new ContextThemeWrapper(mActivity, R.style.MenuThemeDark), holder.anchor);
                        } else {
                            mPopupMenu = new PopupMenu(mActivity, holder.anchor);
                        }
                        Menu menu = mPopupMenu.getMenu();
                        // Menu item ids are indexes into FILTER_INDEXES, not mode values.
                        // onMenuItemClick maps them back.
                        final int size = MainConst.FILTER_INDEXES.length;
                        for (int i = 0; i < size; i++) {
                            int type = MainConst.FILTER_INDEXES[i];
                            MenuItem menuItem = menu.add(Menu.NONE, i, Menu.NONE, MainConst.FILTER_NAMES[type]);
                            // Every entry is checkable, and only the entry of the current mode is
                            // checked.
                            menuItem.setCheckable(true).setChecked(mFilterMode == type);
                        }
                        // 팝업 메뉴 아이템 클릭 이벤트
                        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if(mDialogLayout == null) {
                                    return true;
                                }

                                int id = item.getItemId();
                                // The id is taken modulo size before indexing, which keeps it
                                // within FILTER_INDEXES; e.g. with three entries, id 1 maps to
                                // FILTER_INDEXES[1].
                                int setId = MainConst.FILTER_INDEXES[id % size];
                                // Picking the mode already set changes nothing and sends no
                                // preview.
                                if (mFilterMode == setId) {
                                    return true;
                                }
                                mFilterMode = setId;
                                // Updates row 0's title, then recomputes the color for the new
                                // mode and previews it on the sheet and through the listener;
                                // nothing is saved until dismiss.
                                if (mAdapter != null) {
                                    mAdapter.setItemTitle(0, MainConst.FILTER_NAMES[setId]);
                                }
                                // 필터 적용
                                int filterColor = getFilterColor();
                                mDialogLayout.setFilterColor(filterColor);
                                if (mSeekListener != null) {
                                    mSeekListener.onSeek(filterColor);
                                }
                                return true;
                            }
                        });
                        // 팝업 메뉴 종료 이벤트
                        mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu) {
                                // Clears mPopupMenu when the menu closes, so row 0 can open it
                                // again.
                                dismissPopupMenu();
                            }
                        });
                        mPopupMenu.show();
                        break;
                    case 1:
                        if (mActivity == null || mEditIconDialog != null) {
                            return;
                        }
                        dismissEditIcon();
                        // Before the color dialog opens, the stored filter value is sent to the
                        // listener regardless of the mode.
                        if (mSeekListener != null) {
                            mSeekListener.onSeek(PrefEditor.mScrFilValue);
                        }
                        mEditIconDialog = new DialogEditIcon(mActivity, 4, new DialogEditIcon.EditIconListener() {
                            @Override
                            public void onSelect(int type, String name, int value, boolean reset) {
                                // Ignores results of any type other than 4, the type the dialog
                                // was opened with; a reset only closes the color dialog.
                                if (mEditIconDialog == null || type != 4) {
                                    return;
                                }
                                // 팝업 종료
                                if (reset) {
                                    dismissEditIcon();
                                    return;
                                }
                                // 목록 갱신
                                if (mAdapter != null) {
                                    // Rebuilds row 1 from the stored color and alpha with the same
                                    // id 1, so updateItem replaces the row built in the
                                    // constructor.
                                    int rgbValue = MainUtil.getFilterColor(PrefEditor.mScrFilAlpha, PrefEditor.filterColor);
                                    SettingListAdapter.SettingItem tempItem = new SettingListAdapter.SettingItem(1, R.string.filter_color,
                                            0, rgbValue, PrefEditor.mScrFilAlpha, 2);
                                    mAdapter.updateItem(tempItem);
                                }
                                // 필터 적용
                                if (mDialogLayout == null) {
                                    return;
                                }
                                int filterColor = getFilterColor();
                                mDialogLayout.setFilterColor(filterColor);
                                if (mSeekListener != null) {
                                    mSeekListener.onSeek(filterColor);
                                }
                            }
                        });
                        mEditIconDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // On close, row 1 and the preview are refreshed from the stored
                                // values as in onSelect, then dismissEditIcon clears the reference
                                // so row 1 can open a new dialog.
                                if (mDialogLayout == null || mAdapter == null) {
                                    return;
                                }
                                int rgbValue = MainUtil.getFilterColor(PrefEditor.mScrFilAlpha, PrefEditor.filterColor);
                                SettingListAdapter.SettingItem tempItem = new SettingListAdapter.SettingItem(1, R.string.filter_color,
                                        0, rgbValue, PrefEditor.mScrFilAlpha, 2);
                                mAdapter.updateItem(tempItem);
                                // 필터 적용
                                int filterColor = getFilterColor();
                                mDialogLayout.setFilterColor(filterColor);
                                if (mSeekListener != null) {
                                    mSeekListener.onSeek(filterColor);
                                }
                                dismissEditIcon();
                            }
                        });
                        mEditIconDialog.show();
                        break;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // 다이얼로그 설정
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(mDialogLayout);
    }

    /**
     * 필터 색상을 구한다.
     */
    public final int getFilterColor() {
        // Mode 1 always returns the stored filter value. Mode 2 returns it only in night mode with
        // mDarkFilter on, and any other mode returns 0. Example: mode 2 in day mode gives 0, so no
        // filter is shown.
        if (mFilterMode == 1) {
            return PrefEditor.mScrFilValue;
        } else if (mFilterMode == 2 && MainApp.nightMode && MainApp.mDarkFilter) {
            return PrefEditor.mScrFilValue;
        } else {
            return 0;
        }
    }

    /**
     * 다이얼로그를 종료한다.
     */
    @Override
    public final void dismiss() {
        // mContext is set to null below, so a second dismiss returns here and does nothing.
        if (mContext == null) {
            return;
        }

        // The mode is written to preferences only when it differs from the stored one.
        if (PrefEditor.screenFilter != mFilterMode) {
            PrefEditor.screenFilter = mFilterMode;
            PrefSet.putInt(mContext, 1, "mScrFilUse", mFilterMode);
        }

        // 다이얼로그 닫기
        dismissEditIcon();
        // The popup and the color dialog are closed before the layout and adapter are released.
        dismissPopupMenu();
        if (mDialogLayout != null) {
            mDialogLayout.release();
            mDialogLayout = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }

        mActivity = null;
        mContext = null;
        mSeekListener = null;
        mRecyclerView = null;
        // 부모 메소드 호출
        super.dismiss();
    }

    /**
     * Dismisses the dialog only if it is still showing, and always clears the field.
     */
    public final void dismissEditIcon() {
        if (mEditIconDialog != null && mEditIconDialog.isShowing()) {
            mEditIconDialog.dismiss();
        }
        mEditIconDialog = null;
    }

    /**
     * Dismisses and clears mPopupMenu; does nothing when no popup is open.
     */
    public final void dismissPopupMenu() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }
}
