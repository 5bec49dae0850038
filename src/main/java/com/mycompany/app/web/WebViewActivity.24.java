package com.mycompany.app.web;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.google.android.gms.xxx.initialization.InitializationStatus;
import com.google.android.gms.xxx.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.ads.AdsUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.web.WebTabAdapter.WebTabItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;
    public WebBmgLoad bmgLoad;
    public boolean activeFlag;
    public boolean isDestroyed;
    public MyDialogBottom bottomDialog4;
    public MyDialogBottom bottomDialog5;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public List<WebTabItem> tabItems;
    public SettingListAdapter settingAdapter;
    public boolean isClosing;
    public int tabIndex;
    public boolean darkMode;
    public PayHelper payHelper;
    public WebNestFrame subFrame;
    public DialogSetFull setFullDialog;
    public DialogSetTrans setTransDialog;
    public String savedText;
    public DialogSetUrl setUrlDialog;
    public boolean dirtyFlag;
    public boolean isSetPage;
    public MyAdNative adView;
    public MyAdNative adView2;
    public TabDragHelper dragHelper;
    public boolean isMenuOpen;
    public ItemTouchHelper touchHelper;
    public int pendingCount;
    public boolean editFlag;
    public DialogWebView webDialog;
    public MyDialogBottom optionDialog;
    public MyWebCoord webCoord;
    public EventReceiver eventReceiver;
    public AppBarLayout coordBar;
    public boolean isLoading;
    public String pageTitle;
    public Uri fileUri;
    public WebVideoFrame videoFrame;
    public boolean backFlag;
    public int downloadCount;
    public Handler handler2;
    public Context appContext;
    public MyIconView iconLeft;
    public boolean isBookCreate;
    public int findY;
    public long savedTabId;
    public String savedUrl;
    public Bundle savedWebBundle;
    public List<View> savedPageList;
    public MyIconView iconRight;
    public WebHmgLoad hmgLoad;
    public boolean screenLocked;
    public final Object tabLock = new Object();

    /**
     * Inserts a tab for uri at insertPos, writes it to DbBookTab, renumbers the tabs after it and
     * returns the index it actually used. Holds tabLock for the whole change. If wallFrame carries
     * a saved item, that item is reused as the new tab instead of a fresh one.
     */
    public final int insertTab(int insertPos, String uri, WebNestFrame wallFrame, boolean isCopy) {
        synchronized (tabLock) {
            if (tabItems == null) {
                tabItems = new ArrayList<>();
                // A fresh list has no neighbour to copy a group from, so a copy becomes a plain
                // insert.
                isCopy = false;
            }
            // the frame's saved item decides where a moved or copied tab goes
            int newPos = -1;
            WebTabItem setData = null;
            if (wallFrame != null) {
                setData = wallFrame.getBackItem();
                // The saved item is taken off the frame so it is consumed only once.
                wallFrame.setBackItem(null);
            }
            // For a copy of a grouped tab, a neighbour of the same group is searched for, first
            // just before and then at its old position. That neighbour supplies the group data.
            if (isCopy && setData != null && setData.groupId != 0) {
                WebTabItem checkData = getTabItem2(setData.position - 1);
                if (checkData != null && checkData.groupId == setData.groupId) {
                    newPos = setData.position - 1;
                } else {
                    checkData = getTabItem2(setData.position);
                    if (checkData != null && checkData.groupId == setData.groupId) {
                        newPos = setData.position;
                    }
                }
            }
            // Without such a neighbour, the tab just before insertPos decides the group.
            WebTabItem orgData = getTabItem2(newPos == -1 ? insertPos - 1 : newPos);

            long tabId = 0;
            boolean isSetOrg = false;
            String jsonBook = null;
            int iconState = 0;
            if (orgData != null) {
                // The neighbour is ungrouped but the copied tab had a group, so the neighbour
                // adopts that group.
                if (isCopy && setData != null && setData.groupId != 0 && orgData.groupId == 0) {
                    isSetOrg = true;
                    orgData.groupId = setData.groupId;
                    orgData.groupTitle = setData.groupTitle;
                    orgData.groupIcon = setData.groupIcon;
                }
                tabId = orgData.groupId;
                jsonBook = orgData.groupTitle;
                iconState = orgData.groupIcon;
                // Copying next to an ungrouped tab starts a new group keyed by the current time.
                // The neighbour joins it and the change is written to DbBookTab.
                if (isCopy && tabId == 0) {
                    isSetOrg = true;
                    tabId = System.currentTimeMillis();
                    orgData.groupId = tabId;
                }
                if (isSetOrg) {
                    DbBookTab.updateGroupId(this.appContext, orgData.id, orgData.groupId);
                }
            } else {
                // With no neighbour there is no group to join, so a copy is treated as a plain
                // insert.
                isCopy = false;
            }
            // A plain insert after a grouped tab moves past the rest of that group so the group
            // stays together. Null entries are stepped over. Example: groups [0,5,5,0] with
            // insertPos 2 and tabId 5 end at 3, after the second 5.
            if (!isCopy && tabId != 0) {
                // skip past the tabs of the same group
                for (; insertPos < this.tabItems.size(); ++insertPos) {
                    WebTabItem tempData = this.tabItems.get(insertPos);
                    if (tempData != null && tempData.groupId != tabId) {
                        break;
                    }
                }
            }
            boolean isAdd = false;
            // A position past the end is clamped and the tab is appended.
            if (insertPos >= this.tabItems.size()) {
                insertPos = this.tabItems.size();
                isAdd = true;
            }
            WebTabItem newData = setData == null ? new WebTabItem() : setData;
            String tabTitle = newData.title;
            // A missing title falls back to the quick access label for the shortcut page, or to a
            // title derived from the URL.
            if (TextUtils.isEmpty(tabTitle)) {
                if ("file:///android_asset/shortcut.html".equals(uri)) {
                    tabTitle = getString(R.string.quick_access);
                } else {
                    tabTitle = MainUtil.getTitleFromUrl(uri, true);
                }
            }
            if (isCopy) {
                newData.groupId = tabId;
                newData.groupTitle = jsonBook;
                newData.groupIcon = iconState;
            }
            // The id is chosen from the list before the new tab is added.
            newData.id = DbBookTab.newItemId(this.tabItems);
            newData.position = insertPos;
            newData.url = uri;
            newData.title = tabTitle;
            newData.webMode = PrefWeb.webMode;
            newData.frame = wallFrame;
            // The database insert comes before the list insert. PrefSync.secretMode selects which
            // tab set it goes into.
            DbBookTab.insertItem(this.appContext, newData, PrefSync.secretMode);
            if (isAdd) {
                this.tabItems.add(newData);
            } else {
                this.tabItems.add(insertPos, newData);
            }
            // A tab added at the end shifts nothing, so no positions are rewritten.
            int curPos = insertPos + 1;
            if (curPos >= this.tabItems.size()) {
                return insertPos;
            }

            int pageCount = this.tabItems.size();
            List<WebTabItem> dbTabList = null;
            // Every later tab gets position equal to its index. Only the ones whose stored
            // position changed go to the database, each as an id and position pair.
            for (int i = curPos; i < pageCount; ++i) {
                WebTabItem tempData = this.tabItems.get(i);
                if (tempData != null) {
                    boolean moved = (tempData.position != i);
                    tempData.position = i;
                    if (moved) {
                        if (dbTabList == null) {
                            dbTabList = new ArrayList<>();
                        }
                        WebTabItem dbItem = new WebTabItem();
                        dbItem.id = tempData.id;
                        dbItem.position = tempData.position;
                        dbTabList.add(dbItem);
                    }
                }
            }
            if (dbTabList != null && !dbTabList.isEmpty()) {
                DbBookTab.updatePositions(this.appContext, dbTabList);
            }
            return insertPos;
        }
    }

    /**
     * Opens newUrl through handleUrlInput, first showing the open-with guide while
     * PrefRead.guideOpenApp is set.
     */
    public final void showOpenAppDialog(String newUrl) {
        refreshAll();
        if (!PrefRead.guideOpenApp) {
            this.isSetPage = handleUrlInput(newUrl);
            return;
        }
        // When the activity is destroyed or another dialog is up, this returns without handling
        // newUrl.
        if (isDestroyed || hasAnyDialog()) {
            return;
        }
        dismissBottomDialog3();
        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
        FrameLayout iconFrame = dialogView.findViewById(R.id.icon_frame);
        ImageView iconView = dialogView.findViewById(R.id.icon_view);
        TextView nameView = dialogView.findViewById(R.id.name_view);
        View roundView1 = dialogView.findViewById(R.id.round_view_1);
        View roundView2 = dialogView.findViewById(R.id.round_view_2);
        TextView guide1Title = dialogView.findViewById(R.id.guide_1_title);
        TextView guide1Text = dialogView.findViewById(R.id.guide_1_text);
        TextView guide2Text = dialogView.findViewById(R.id.guide_2_text);
        MyLineFrame confirmView = dialogView.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = dialogView.findViewById(R.id.confirm_check);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        TextView applyView = dialogView.findViewById(R.id.apply_view);

        guide1Title.setText(R.string.open_with);
        guide1Text.setText(R.string.openapp_guide_1);
        guide2Text.setText(R.string.openapp_guide_2);

        iconFrame.setVisibility(View.VISIBLE);
        roundView1.setVisibility(View.VISIBLE);
        roundView2.setVisibility(View.VISIBLE);
        guide2Text.setVisibility(View.VISIBLE);
        if (MainApp.nightMode) {
            iconFrame.setBackgroundColor(-15198184);
            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
            nameView.setTextColor(MainApp.DARK_TEXT);
            roundView1.setBackgroundResource(R.drawable.round_top_left_d);
            roundView2.setBackgroundResource(R.drawable.round_top_right_d);
            guide1Title.setTextColor(MainApp.DARK_TEXT);
            guide1Text.setTextColor(MainApp.DARK_TEXT);
            guide2Text.setTextColor(MainApp.DARK_TEXT);
            confirmText.setTextColor(MainApp.DARK_TEXT);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            iconFrame.setBackgroundColor(MainApp.iconBackColor);
            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
            nameView.setTextColor(Color.BLACK);
            roundView1.setBackgroundResource(R.drawable.round_top_left_g);
            roundView2.setBackgroundResource(R.drawable.round_top_right_g);
            guide1Title.setTextColor(Color.BLACK);
            guide1Text.setTextColor(Color.BLACK);
            guide2Text.setTextColor(Color.BLACK);
            confirmText.setTextColor(Color.BLACK);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }

        confirmView.setVisibility(View.VISIBLE);
        // Tapping the row toggles the check box. Apply stays disabled and greyed until the box is
        // checked.
        confirmView.setOnClickListener(v -> {
            confirmCheck.toggle(true);
            if (confirmCheck.isChecked) {
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
            } else {
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            }
        });
        // The box has already toggled itself here, so only its current state is read.
        confirmCheck.setOnClickListener(v -> {
            boolean isCheck = confirmCheck.isChecked;
            if (isCheck) {
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
            } else {
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            }
        });

        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        applyView.setOnClickListener(v -> {
            boolean isCheck = confirmCheck.isChecked;
            if (isCheck) {
                // Checking the box turns the guide off only in memory here. Nothing is written to
                // PrefSet.
                PrefRead.guideOpenApp = false;
            }
            dismissBottomDialog3();
        });
        this.bottomDialog4 = new MyDialogBottom(this);
        this.bottomDialog4.setContentView(dialogView);
        // Any way of closing the dialog, apply included, goes on to handle newUrl.
        this.bottomDialog4.setOnDismissListener(dialog -> {
            dismissBottomDialog3();
            this.isSetPage = handleUrlInput(newUrl);
        });
        this.bottomDialog4.show();
    }

    /**
     * The field is cleared even when the dialog was not showing.
     */
    public final void dismissTransDialog() {
        if (this.setTransDialog != null && this.setTransDialog.isShowing()) {
            this.setTransDialog.dismiss();
        }
        this.setTransDialog = null;
    }

    /**
     * Initializes the ads SDK on a worker thread and then adds one native ad to webCoord.
     * dirtyFlag stops repeat initialization.
     */
    public final void loadAds() {
        if (this.dirtyFlag) return;
        if (!MainApp.canShowAds()) return;
        new Thread() {
            @Override
            public void run() {
                // Checked again on the worker thread because another call may have finished in
                // between.
                if (dirtyFlag) return;
                if (!MainApp.canShowAds()) return;
                AdsUtil.initialize(WebViewActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                        // Set on completion so later calls return at once.
                        dirtyFlag = true;
                        final View coordView = webCoord;
                        if (coordView == null) return;
                        // The view work is posted to the UI thread of webCoord.
                        coordView.post(() -> {
                            // Both ad views must still be null, so only one ad is ever added.
                            // webCoord may already be gone by the time this runs.
                            if (adView == null && adView2 == null && MainApp.canShowAds() && webCoord != null) {
                                if (!dirtyFlag) {
                                    loadAds();
                                    return;
                                }
                                // No ad is loaded when quickNoAds is set and darkMode is on.
                                if (PrefZtwo.quickNoAds && darkMode) {
                                    return;
                                }
                                if (handler2 == null) {
                                    handler2 = new Handler(Looper.getMainLooper());
                                }
                                isMenuOpen = false;
                                adView2 = new MyAdNative(WebViewActivity.this);
                                adView2.loadAd(handler2, new MyAdNative.NativeListener() {
                                    @Override
                                    public void onLoaded(MyAdNative adNative, boolean isLoad) {
                                        // A failed load, or a coordinator released meanwhile, adds
                                        // nothing.
                                        if (!isLoad || webCoord == null) {
                                            return;
                                        }
                                        webCoord.addView(adNative);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Runs the exit steps: an optional toast, data clearing by the PrefWeb.exitClear bits, saving
     * the current tab state, then finishing the task from a worker thread. Bits used: 2 history
     * and form data, 4 storage, 8 cache, 16 normal tabs, 32 secret tabs.
     */
    public final void clearOnExit() {
        if (PrefWeb.exitNoti) {
            String clearResult = SettingPrivacy.getClearText(this.appContext);
            if (!TextUtils.isEmpty(clearResult)) {
                int flag = PrefWeb.exitClear;
                int msgId = R.string.exit_noti_2;
                // 62 is 2+4+8+16+32, every clear bit set, which uses exit_noti_2. Otherwise
                // exit_noti_2 is also used when bit 16 or 32 is set. With neither of those,
                // exit_noti_1 is used when bit 4 or 8 is set, and exit_noti_2 when not.
                if (flag != 62) {
                    int dataMsgId = (flag & 4) != 4 && (flag & 8) != 8
                            ? R.string.exit_noti_2 : R.string.exit_noti_1;
                    if ((flag & 16) != 16 && (flag & 32) != 32) {
                        msgId = dataMsgId;
                    }
                }
                String message = String.format(Locale.US, getString(msgId), clearResult);
                MainUtil.showToast(this.appContext, message, 0);
            }
        }
        // The field is nulled so the receiver is never unregistered twice, which would throw.
        if (this.eventReceiver != null) {
            unregisterReceiver(this.eventReceiver);
            this.eventReceiver = null;
        }
        // Form data is cleared here only below API 26.
        if ((PrefWeb.exitClear & 2) == 2 && Build.VERSION.SDK_INT < 26) {
            WebViewDatabase.getInstance(this.appContext).clearFormData();
        }
        if ((PrefWeb.exitClear & 4) == 4) {
            WebStorage.getInstance().deleteAllData();
            WebViewDatabase.getInstance(this.appContext).clearHttpAuthUsernamePassword();
            MainUtil.clearCookies(this.appContext);
        }
        // Taken under tabLock because insertTab changes tabItems under the same lock.
        if ((PrefWeb.exitClear & 8) == 8 && this.tabItems != null && !this.tabItems.isEmpty()) {
            synchronized (tabLock) {
                for (WebTabItem tabItem : this.tabItems) {
                    if (tabItem == null) continue;
                    ViewGroup tabFrame = tabItem.frame;
                    if (tabFrame == null) continue;
                    int childCount = tabFrame.getChildCount();
                    for (int i = 0; i < childCount; ++i) {
                        View view = tabFrame.getChildAt(i);
                        if (view instanceof WebNestView) {
                            WebNestView wallView = (WebNestView) view;
                            wallView.clearCache(true);
                            wallView.clearHistory();
                        }
                    }
                }
            }
        }
        // The current tab's state is kept unless the activity is closing, the view is released, or
        // the tab set of the current mode is being cleared. That is bit 32 in secret mode and bit
        // 16 otherwise.
        if (!this.isClosing && this.nestView != null && !this.nestView.isReleased) {
            int clearFlag = PrefWeb.exitClear;
            if (clearFlag != 62 && (PrefSync.secretMode ? (clearFlag & 32) != 32 : (clearFlag & 16) != 16)) {
                WebTabItem orgData = getTabItem2(this.tabIndex);
                if (orgData != null) {
                    Bundle savedState = this.nestView.getWebBundle();
                    // A null bundle is kept only when keepEmptyState is set.
                    if (PrefZtwo.keepEmptyState || savedState != null) {
                        List<View> pageList = null;
                        if (this.nestFrame != null) {
                            pageList = this.nestFrame.getPageList();
                        }
                        this.savedTabId = orgData.id;
                        this.savedUrl = orgData.url;
                        this.savedWebBundle = savedState;
                        this.savedPageList = pageList;
                    }
                }
            }
        }
        // The saved fields are read and reset before they are serialized. When nothing was
        // captured, tabId is 0 and the other values are null.
        new Thread() {
            @Override
            public void run() {
                long tabId = savedTabId;
                String pageUrl = savedUrl;
                Bundle webBack = savedWebBundle;
                List<View> pageList = savedPageList;
                savedTabId = 0;
                savedUrl = null;
                savedWebBundle = null;
                savedPageList = null;
                String viewJson = WebNestView.bundleToJson(webBack);
                String webJson = WebNestFrame.pagesToJson(pageList);
                // The tab state is saved before any clearing. On a pass that clears tabs, nothing
                // was captured above.
                DbBookTab.saveWebState(WebViewActivity.this.appContext, tabId, pageUrl, viewJson, webJson);
                WebClean.getInstance().reset();
                if (payHelper != null) {
                    payHelper.release();
                    payHelper = null;
                }
                if ((PrefWeb.exitClear & 2) == 2) {
                    DbBookHistory.clearHistory(WebViewActivity.this.appContext, false);
                } else {
                    DbBookHistory.trimHistory(WebViewActivity.this.appContext);
                }
                if ((PrefWeb.exitClear & 4) == 4) {
                    MainUtil.clearStorageFiles(WebViewActivity.this.appContext);
                }
                if ((PrefWeb.exitClear & 8) == 8) {
                    MainUtil.clearCacheFiles(WebViewActivity.this.appContext);
                }
                if ((PrefWeb.exitClear & 16) == 16) {
                    DbBookTab.clearTabs(WebViewActivity.this.appContext, false);
                    PrefSync.normalIndex = 0;
                }
                // Secret tabs are also cleared when secretClear is set and the secret set is
                // synced, unless keepSecret is on.
                if ((PrefWeb.exitClear & 32) == 32 || (MainConst.secretClear && PrefSync.secretSynced && !PrefSecret.keepSecret)) {
                    DbBookTab.clearTabs(WebViewActivity.this.appContext, true);
                    PrefSync.secretIndex = 0;
                }
                // Preferences are saved before the task finishes, because finishTask runs last.
                PrefSync.save(WebViewActivity.this.appContext, true);
                boolean lastQuick = darkMode;
                // Written only when the value actually changed.
                if (PrefSecret.mLastQuick != lastQuick) {
                    PrefSecret.mLastQuick = lastQuick;
                    PrefSet.putBoolean(WebViewActivity.this.appContext, 9, "mLastQuick", lastQuick);
                }
                if (MainUtil.sharedItem != null) {
                    MainUtil.sharedItem = null;
                }
                MainApp mainApp = MainApp.getApp(getApplicationContext());
                if (PrefTts.ttsActive) {
                    if (mainApp != null) {
                        mainApp.stopTts();
                    }
                }
                if (PrefSync.secretMode) {
                    MainUtil.clearSecretData(WebViewActivity.this.appContext);
                }
                // backFlag is set only when the app is missing or not running.
                if (mainApp == null || !mainApp.isRunning) {
                    backFlag = true;
                }
                WebViewActivity.finishTask(WebViewActivity.this);
            }
        }.start();
    }

    /**
     * Shows the download rights guide and starts downloadVideo when that guide is closed. Does
     * nothing while PrefRead.mGuideDown is off.
     */
    public final void showRightDialog() {
        if (!PrefRead.mGuideDown) {
            return;
        }
        if (isDestroyed || hasAnyDialog()) {
            return;
        }
        dismissBottomDialog();

        // With a video frame present, the screen orientation is locked while the dialog is up.
        if (this.videoFrame != null) {
            this.screenLocked = true;
            MainUtil.setScreenLock(this, true);
        }
        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
        TextView guide1Title = dialogView.findViewById(R.id.guide_1_title);
        TextView guide1Text = dialogView.findViewById(R.id.guide_1_text);
        TextView importantText = dialogView.findViewById(R.id.important_text);
        MyLineFrame confirmView = dialogView.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = dialogView.findViewById(R.id.confirm_check);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        TextView applyView = dialogView.findViewById(R.id.apply_view);

        guide1Title.setText(R.string.right_title);
        String text = getString(R.string.guide_right_1) + " "
                + getString(R.string.guide_right_2) + " "
                + getString(R.string.guide_right_3);
        guide1Text.setText(text);
        importantText.setText(R.string.important_copyright);
        importantText.setVisibility(View.VISIBLE);
        if (MainApp.nightMode) {
            guide1Title.setTextColor(MainApp.DARK_TEXT);
            guide1Text.setTextColor(MainApp.DARK_TEXT);
            importantText.setTextColor(MainApp.DARK_TEXT);
            confirmText.setTextColor(MainApp.DARK_TEXT);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            guide1Title.setTextColor(Color.BLACK);
            guide1Text.setTextColor(Color.BLACK);
            importantText.setTextColor(Color.BLACK);
            confirmText.setTextColor(Color.BLACK);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }

        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(v -> {
            confirmCheck.toggle(true);
            if (confirmCheck.isChecked) {
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
            } else {
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            }
        });
        confirmCheck.setOnClickListener(v -> {
            boolean isCheck = confirmCheck.isChecked;
            if (isCheck) {
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
            } else {
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            }
        });

        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        applyView.setOnClickListener(v -> {
            boolean isCheck = confirmCheck.isChecked;
            if (isCheck) {
                PrefRead.mGuideDown = false;
                // Unlike the open-with guide, this choice is also stored through PrefSet.
                PrefSet.putBoolean(this.appContext, 8, "mGuideDown", false);
            }
            dismissBottomDialog();
        });
        this.bottomDialog5 = new MyDialogBottom(this);
        this.bottomDialog5.setContentView(dialogView);
        // The download starts however the dialog is closed, checked or not.
        this.bottomDialog5.setOnDismissListener(dialog -> {
            dismissBottomDialog();
            downloadVideo();
        });
        this.bottomDialog5.show();
    }
}
