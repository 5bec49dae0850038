/*
 * Shows a bottom sheet of five checkable rows (history, cookies, cache, normal tabs, secret tabs)
 * whose states are kept as bits in mSelectedFlags. createSettingItems seeds those bits from the
 * saved choice and sets the button label, so it must run after mApplyView is found. Row clicks
 * flip bits. The button then either stores them, or saves them and deletes. Deletion clears web
 * storage, form and auth data on the UI thread, then database rows, cookie files and cache on a
 * worker thread, and finally posts back to the UI thread to notify the tab listener, toast and
 * dismiss. dismiss releases all views and drops every reference, after which a second dismiss does
 * nothing.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that picks which browsing data to delete. With applyMode it only saves the choice
 * into PrefWeb.exitClear; otherwise it deletes at once and saves the choice into
 * PrefWeb.mDataDelete. Both use the same bit layout.
 */
public class DialogSetPrivacy extends MyDialogBottom {
    /** 기본값 */
    public static final int ZERO = 0;

    /**
     * Flag bits for mSelectedFlags; the same values are stored in PrefWeb.exitClear and
     * PrefWeb.mDataDelete, so changing one changes the meaning of choices already saved. Example:
     * history plus cache is 0x2 | 0x8 = 0xA.
     */
    private static final int DATA_HISTORY = 0x2;
    private static final int DATA_COOKIE = 0x4;
    private static final int DATA_CACHE = 0x8;
    private static final int TAB_NORMAL = 0x10;
    private static final int TAB_SECRET = 0x20;

    /**
     * Row ids, which are also the positions the adapter passes to onItemClick; createSettingItems
     * adds the rows in this same order so the switch there matches.
     */
    private static final int ID_HISTORY = 0;
    private static final int ID_COOKIE = 1;
    private static final int ID_CACHE = 2;
    private static final int ID_NORMAL = 3;
    private static final int ID_SECRET = 4;

    public MainActivity mMainActivity;
    public Context mContext;
    public TabDeletedListener mTabDeletedListener;

    public MyDialogLinear mDialogView;
    public MyRecyclerView mListView;
    public MyLineText mApplyView;
    public MyButtonImage mNightIcon;

    public SettingListAdapter mAdapter;

    /**
     * True when the button only stores the choice; each row item is also built with this value.
     */
    public boolean mApplyMode;
    /**
     * Bit set of the rows now checked, made from the flag constants above; seeded from prefs in
     * createSettingItems and changed on each row click.
     */
    public int mSelectedFlags;
    /**
     * When true at dismiss the tab listener is called; the delete path clears it when it calls the
     * listener itself.
     */
    public boolean mDataChanged;

    /**
     * Called on the UI thread after tabs of the mode now in use were deleted, or from dismiss when
     * mDataChanged is set.
     */
    public interface TabDeletedListener {
        void onDeleted();
    }

    /**
     * 다이얼로그 생성자
     */
    public DialogSetPrivacy(MainActivity mainActivity, boolean applyMode, boolean setting, TabDeletedListener tabListener) {
        super(mainActivity);

        mMainActivity = mainActivity;
        mContext = getContext();
        mTabDeletedListener = tabListener;
        mApplyMode = applyMode;

        // 다이얼로그 생성
        mDialogView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_set_dark, null);
        mListView = mDialogView.findViewById(R.id.list_view);
        mApplyView = mDialogView.findViewById(R.id.apply_view);

        // 설정
        if (setting) {
            // The settings icon and themed header colors are used only when setting is true;
            // otherwise the header is hidden and mNightIcon stays null, which the click wiring
            // below checks.
            mNightIcon = mDialogView.findViewById(R.id.icon_night);
            if (MainApp.nightMode) {
                mDialogView.setBackgroundColor(-15198184);
                mListView.setBackgroundColor(MainApp.nightColor);
                mNightIcon.setImageResource(R.drawable.outline_settings_dark_24);
                mNightIcon.setBgPreColor(MainApp.darkPressColor);
                mApplyView.setBackgroundResource(R.drawable.selector_list_back_dark);
                mApplyView.setTextColor(MainApp.DARK_TEXT);
            } else {
                mDialogView.setBackgroundColor(MainApp.colorLightDialogBg);
                mListView.setBackgroundColor(-1);
                mNightIcon.setImageResource(R.drawable.outline_settings_black_24);
                mNightIcon.setBgPreColor(MainApp.pressColor);
                mApplyView.setBackgroundResource(R.drawable.selector_list_back);
                mApplyView.setTextColor(MainApp.accentColor);
            }
        } else {
            mDialogView.findViewById(R.id.header_view).setVisibility(View.GONE);
            if (MainApp.nightMode) {
                mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
                mApplyView.setTextColor(MainApp.DARK_TEXT);
            } else {
                mApplyView.setBackgroundResource(R.drawable.selector_normal);
                mApplyView.setTextColor(MainApp.accentColor);
            }
        }

        // Forces the list's divider line on and visible, calling updateLine only when one of the
        // two flags had to change.
        if (!mListView.mLineEnabled || mListView.mLineHidden) {
            mListView.mLineEnabled = true;
            mListView.mLineHidden = false;
            mListView.updateLine();
        }
        mApplyView.setVisibility(View.VISIBLE);

        // 목록 설정
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // createSettingItems runs here, after mApplyView is found, because it returns null without
        // it and also sets mSelectedFlags and the button text.
        mAdapter = new SettingListAdapter(createSettingItems(), true, layoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                // Each row sets or clears its own bit; e.g. unchecking cookies with flags 0xE
                // gives 0xE & ~0x4 = 0xA. Only in delete mode is the button re-enabled or disabled
                // at once.
                switch (position) {
                    case ID_HISTORY:
                        if (checked) mSelectedFlags |= DATA_HISTORY;
                        else mSelectedFlags &= ~DATA_HISTORY;
                        if (!mApplyMode) {
                            updateApplyButton();
                        }
                        break;
                    case ID_COOKIE:
                        if (checked) mSelectedFlags |= DATA_COOKIE;
                        else mSelectedFlags &= ~DATA_COOKIE;
                        if (!mApplyMode) {
                            updateApplyButton();
                        }
                        break;
                    case ID_CACHE:
                        if (checked) mSelectedFlags |= DATA_CACHE;
                        else mSelectedFlags &= ~DATA_CACHE;
                        if (!mApplyMode) {
                            updateApplyButton();
                        }
                        break;
                    case ID_NORMAL:
                        if (checked) mSelectedFlags |= TAB_NORMAL;
                        else mSelectedFlags &= ~TAB_NORMAL;
                        if (!mApplyMode) {
                            updateApplyButton();
                        }
                        break;
                    case ID_SECRET:
                        if (checked) mSelectedFlags |= TAB_SECRET;
                        else mSelectedFlags &= ~TAB_SECRET;
                        if (!mApplyMode) {
                            updateApplyButton();
                        }
                        break;
                }
            }
        });
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);

        // 스크롤 리스너
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mListView == null) {
                    return;
                }

                // Shows the top divider only while the list is scrolled away from its top; at rest
                // the offset is 0 and the line is hidden.
                int scrollY = mListView.computeVerticalScrollOffset();
                if (scrollY > 0) {
                    mListView.showTopLine();
                } else {
                    mListView.hideTopLine();
                }

            }
        });

        // 설정 버튼 클릭
        if (mNightIcon != null) {
            mNightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mMainActivity == null) {
                        return;
                    }

                    Intent settingIntent = new Intent(mContext, SettingPrivacy.class);
                    settingIntent.putExtra("EXTRA_POPUP", true);
                    mMainActivity.launchRequest(settingIntent, 36);
                }
            });
        }

        // 적용 버튼 클릭
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply mode stores the bits as the exit-clear choice, writing to preferences only
                // when they differ, and deletes nothing; it can store 0 because the button is not
                // disabled in this mode.
                if (mApplyMode) {
                    if (PrefWeb.exitClear != mSelectedFlags) {
                        PrefWeb.exitClear = mSelectedFlags;
                        PrefSet.putInt(mContext, 14, "mExitDelete", mSelectedFlags);
                    }
                    dismiss();
                    return;
                }

                if (mApplyView == null) {
                    return;
                }

                // Disabling the button and showing the loading state before any work starts keeps
                // a second tap from starting another deletion.
                mApplyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                mApplyView.setEnabled(false);
                mDialogView.setLoading(true);

                // The chosen bits are saved before deleting, so the sheet opens with the same rows
                // checked next time.
                if (PrefWeb.mDataDelete != mSelectedFlags) {
                    PrefWeb.mDataDelete = mSelectedFlags;
                    PrefSet.putInt(mContext, 14, "mDataDelete", mSelectedFlags);
                }

                if ((mSelectedFlags & DATA_HISTORY) == DATA_HISTORY) {
                    // Form data is cleared only below Android O (API 26).
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(mContext);
                        // 자동완성 삭제
                        webViewDatabase.clearFormData();
                    }
                }

                // The cookie choice also clears all web storage and saved HTTP auth credentials;
                // these calls run here on the UI thread, while the file work runs on the worker
                // below.
                if ((mSelectedFlags & DATA_COOKIE) == DATA_COOKIE) {
                    WebStorage webStorage = WebStorage.getInstance();
                    webStorage.deleteAllData();
                    WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(mContext);
                    webViewDatabase.clearHttpAuthUsernamePassword();
                    MainUtil.clearCookies(mContext);
                }

                // 목록 삭제 (별도 스레드로 작업)
                final Context context = mContext;
                // Database, cookie-file and cache deletions run off the UI thread; context is
                // copied to a final local so the worker still has one after dismiss sets mContext
                // to null.
                new Thread() {
                    @Override
                    public void run() {
                        if ((mSelectedFlags & DATA_HISTORY) == DATA_HISTORY) {
                            DbBookHistory.deleteAll(context, false);
                        }
                        if ((mSelectedFlags & DATA_COOKIE) == DATA_COOKIE) {
                            MainUtil.deleteCookieFiles(context);
                        }
                        if ((mSelectedFlags & DATA_CACHE) == DATA_CACHE) {
                            MainUtil.deleteCache(context);
                            DbBookDown.deleteAll(context);
                        }

                        // tabClear becomes true only when the deleted tab set is the one in use:
                        // normal tabs outside secret mode, or secret tabs in secret mode. Example:
                        // deleting only secret tabs in normal mode leaves it false.
                        boolean tabClear = false;
                        if ((mSelectedFlags & TAB_NORMAL) == TAB_NORMAL) {
                            DbBookTab.deleteAll(context, false);
                            if (!PrefSync.secretMode) {
                                tabClear = true;
                            }
                        }
                        if ((mSelectedFlags & TAB_SECRET) == TAB_SECRET) {
                            DbBookTab.deleteAll(context, true);
                            if (PrefSync.secretMode) {
                                tabClear = true;
                            }
                        }

                        // mDialogView is read once into a local; if dismiss already ran it is null
                        // and the worker ends without posting.
                        View view = mDialogView;
                        if (view == null) {
                            return;
                        }

                        final boolean finalTabClear = tabClear;
                        // post moves the listener call, toast and dismiss back to the UI thread.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalTabClear) {
                                    // Clearing mDataChanged before calling the listener keeps
                                    // dismiss from calling it a second time.
                                    mDataChanged = false;
                                    if (mTabDeletedListener != null) {
                                        mTabDeletedListener.onDeleted();
                                    }
                                }
                                // The toast appears only when at least one row was chosen.
                                if (mSelectedFlags != 0) {
                                    MainUtil.showToast(context, R.string.deleted);
                                }
                                dismiss();
                            }
                        });
                    }
                }.start();
            }
        });

        // 다이얼로그 설정
        setContentView(mDialogView);
    }

    /**
     * 설정 정보를 생성한다.
     */
    public final List<SettingListAdapter.SettingItem> createSettingItems() {
        // Without mApplyView there is no button to label, so no rows are built; the constructor
        // finds it before calling here.
        if (mApplyView == null) {
            return null;
        }
        // Delete mode also refreshes the button, so a saved 0 starts with it disabled.
        if (mApplyMode) {
            mSelectedFlags = PrefWeb.exitClear;
            mApplyView.setText(R.string.apply);
        } else {
            mSelectedFlags = PrefWeb.mDataDelete;
            mApplyView.setText(R.string.delete);
            updateApplyButton();
        }

        // UI 설정
        boolean history = (mSelectedFlags & DATA_HISTORY) == DATA_HISTORY;
        boolean cookie = (mSelectedFlags & DATA_COOKIE) == DATA_COOKIE;
        boolean cache = (mSelectedFlags & DATA_CACHE) == DATA_CACHE;
        boolean normal = (mSelectedFlags & TAB_NORMAL) == TAB_NORMAL;
        boolean secret = (mSelectedFlags & TAB_SECRET) == TAB_SECRET;

        // 설정 정보 생성
        ArrayList<SettingListAdapter.SettingItem> settingList = new ArrayList<>();
        // Rows are added in ID order so adapter positions match the IDs the click switch tests;
        // e.g. a saved 0x30 checks only the two tab rows.
        settingList.add(new SettingListAdapter.SettingItem(ID_HISTORY, R.string.history, 0,
                history, mApplyMode, 0));
        settingList.add(new SettingListAdapter.SettingItem(ID_COOKIE, R.string.cookie,
                R.string.cookie_info, cookie, mApplyMode, 0));
        settingList.add(new SettingListAdapter.SettingItem(ID_CACHE, R.string.cache,
                R.string.cache_info, cache, mApplyMode, 0));
        settingList.add(new SettingListAdapter.SettingItem(ID_NORMAL, R.string.normal_tab,
                0, normal, mApplyMode, 0));
        settingList.add(new SettingListAdapter.SettingItem(ID_SECRET, R.string.secret_tab,
                0, secret, mApplyMode, 0));
        return settingList;
    }

    /**
     * 다이얼로그를 종료한다.
     */
    @Override
    public final void dismiss() {
        // mContext is set to null at the end, so a second dismiss returns here and does nothing.
        if (mContext == null) {
            return;
        }

        // Tells the tab listener about pending tab changes before the references are dropped.
        if (mDataChanged) {
            mDataChanged = false;
            if (mTabDeletedListener != null) {
                mTabDeletedListener.onDeleted();
            }
        }

        // 다이얼로그 닫기
        if (mDialogView != null) {
            // Each view and the adapter is released and its field nulled; the scroll listener, the
            // button click and the worker test these fields and stop when they are null.
            mDialogView.release();
            mDialogView = null;
        }
        if (mNightIcon != null) {
            mNightIcon.release();
            mNightIcon = null;
        }
        if (mListView != null) {
            mListView.release();
            mListView = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }

        mMainActivity = null;
        mContext = null;
        mTabDeletedListener = null;
        // 부모 메소드 호출
        super.dismiss();
    }

    /**
     * 적용 버튼을 갱신한다.
     */
    public final void updateApplyButton() {
        // Greys out and disables the button when no row is checked, otherwise enables it with the
        // theme's text color; returns early once dismiss has nulled the button.
        if (mApplyView == null) {
            return;
        }

        if (mSelectedFlags == ZERO) {
            mApplyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            mApplyView.setEnabled(false);
        } else {
            mApplyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : MainApp.accentColor);
            mApplyView.setEnabled(true);
        }
    }
}
