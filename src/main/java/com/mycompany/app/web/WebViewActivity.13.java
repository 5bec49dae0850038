package com.mycompany.app.web;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSaveSource;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageCropper;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public QuickSearch mQuickSearch;
    public DialogTabMain mTabMainDialog;
    public DialogTabMini mTabMiniDialog;
    public DialogWebBookList mBookListDialog;
    public boolean mInitDone;
    public DialogQuickEdit mQuickEditDialog;
    public DialogEditShort mEditShortDialog;
    public DialogLoadEmg mLoadEmgDialog;
    public WebNestFrame mNestFrame;
    public DialogDownUrl mDownUrlDialog;
    public WebGridDialog mGridDialog;
    public WebNestView mNestView;
    public WebEmgDialog mEmgDialog;
    public WebHmgDialog mHmgDialog;
    public List<WebTabAdapter.WebTabItem> mTabList;
    public int mTabIndex;
    public boolean mPaused;
    public DialogCapture mCaptureDialog;
    public DialogSeekWebText mSeekTextDialog;
    public WebNestFrame mNestFrameAlt;
    public DialogDownPage mDownPageDialog;
    public boolean mResumed;
    public DialogSetUseTts mTtsDialog;
    public DialogSetGesture mGestureDialog;
    public DialogViewRead mViewReadDialog;
    public DialogSetDesk mSetDeskDialog;
    public DialogViewSrc mViewSrcDialog;
    public boolean mFullMode;
    public DialogSetPrivacy mPrivacyDialog;
    public MyAdNative mAdNative;
    public DialogSetVpn mVpnDialog;
    public boolean mWaitResult;
    public boolean mLandscape;
    public boolean mClearData;
    public boolean mFinishing;
    public MyWebCoord mWebCoord;
    public ValueCallback<Uri[]> mFileCallback;
    public String mLastTitle;
    public Uri mCaptureUri;
    public String mSyncUrl;
    public boolean mFileSelect;
    public String mRequestUrl;
    public WebNestFrame mNestFrameSub;
    public MyBehaviorTop mBehaviorTop;
    public WebVideoFrame mVideoFrame;
    public boolean mCreated;
    public MyBarView mTopBar;
    public boolean mReady;
    public MySnackbar mSnackbar;
    public Context mContext;
    public MyIconView mIconView;
    public boolean mChanged;
    public MyEditAuto mEditAuto;
    public DialogMenuList mMenuListDialog;
    public MyFadeFrame mFadeFrame;

    /**
     * Hands an activity result to the first open dialog that claims it, then to the switch below.
     * Several request codes are shared (9, 10, 17, 36), so the order of these checks decides who
     * gets a result, and moving a block changes which handler runs.
     */
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // In secret mode the resources are reapplied and the pending config flag is cleared before
        // any handler below reads resources or shows a toast.
        if (MainApp.isSecretMode) {
            mPendingConfig = false;
            MainApp.updateResources(mContext, getResources());
        }

        DialogQuickEdit edit = mQuickEditDialog;
        if (edit != null) {
            boolean handled = true;
            // While the quick edit dialog is open it takes every request 9 and 10. The web file
            // chooser (case 9) and the icon result (case 10) in the switch below never run during
            // that time.
            if (requestCode == 9) {
                Uri uri = edit.mPickUri;
                // The stored pick URI is cleared before the result code is checked, so it is used
                // at most once, even on cancel.
                edit.mPickUri = null;
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1) {
                    Uri result;
                    if (intent == null) {
                        result = null;
                    } else {
                        result = intent.getData();
                    }
                    if (result != null) {
                        // A URI returned in the intent takes precedence over the one stored when
                        // the picker was launched.
                        uri = result;
                    }
                    if (edit.mActivity != null) {
                        if (uri == null) {
                            MainUtil.showToast(edit.mContext, R.string.invalid_path);
                        } else {
                            // Each crop gets a fresh file named by the current millisecond in the
                            // cache directory, so an earlier crop is not overwritten.
                            edit.mCropPath = edit.mContext.getCacheDir().getPath() + "/" + System.currentTimeMillis();
                            Intent cropIntent = new Intent(edit.mContext, MainImageCropper.class);
                            cropIntent.setData(uri);
                            cropIntent.putExtra("EXTRA_DST", edit.mCropPath);
                            cropIntent.putExtra("EXTRA_ICON", true);
                            // The cropper answers with request 10, which is handled by the next
                            // branch while this dialog is still open.
                            edit.mActivity.launchForResult(cropIntent, 10);
                        }
                    }
                }
            } else if (requestCode == 10) {
                String path = edit.mCropPath;
                edit.mCropPath = null;
                if (resultCode == -1) {
                    // The icon is changed only if the crop target path is set and the file
                    // actually exists. A cancelled crop shows no toast.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        edit.mIconChanged = true;
                        edit.setIcon(path, MainUtil.getEditText(edit.mNameEdit, true), null, 0, 0);
                    } else {
                        MainUtil.showToast(edit.mContext, R.string.invalid_path);
                    }
                }
            } else {
                handled = false;
            }
            if (handled) {
                return;
            }
        }

        DialogWebBookList list = mBookListDialog;
        if (list != null && list.handleResult(requestCode, resultCode, intent)) {
            return;
        }
        DialogEditShort des = mEditShortDialog;
        if (des != null && des.handleResult(requestCode, resultCode, intent)) {
            return;
        }
        DialogDownUrl url = mDownUrlDialog;
        if (url != null && url.handleResult(requestCode, resultCode, intent)) {
            return;
        }
        DialogCapture capture = mCaptureDialog;
        if (capture != null && capture.handleResult(requestCode, resultCode, intent)) {
            return;
        }

        DialogDownPage page = mDownPageDialog;
        // Request 18 is consumed whenever the download page dialog is open, even on cancel or
        // empty data, so it never reaches the switch.
        if (page != null && requestCode == 18) {
            if (resultCode == -1 && intent != null) {
                Uri data = intent.getData();
                if (data == null) {
                    MainUtil.showToast(page.mContext, R.string.invalid_path);
                } else {
                    String path = MainUri.getTreePath(data);
                    if (TextUtils.isEmpty(path)) {
                        MainUtil.showToast(page.mContext, R.string.invalid_path);
                    } else {
                        // The preference is written and the path display refreshed only when the
                        // folder changed. The permission below is taken every time.
                        if (!path.equals(PrefPath.mUriDown)) {
                            PrefPath.mUriDown = path;
                            PrefSet.putString(page.mContext, 6, "mUriDown", path);
                            page.updatePath(null);
                        }
                        // keep only the read and write grant flags
                        int flags = intent.getFlags() & 3;
                        // Persisting the grant keeps access to the chosen folder tree after the
                        // app restarts.
                        page.mContext.getContentResolver().takePersistableUriPermission(data, flags);
                    }
                }
            }
            return;
        }

        // settings screens answer with request 36 and tell their type in EXTRA_TYPE
        DialogSetDesk desk = mSetDeskDialog;
        // Request 36 is claimed here only when EXTRA_TYPE is 42. Otherwise it falls through to the
        // other settings dialogs below, which check their own types.
        if (desk != null && requestCode == 36 && intent != null && intent.getIntExtra("EXTRA_TYPE", 0) == 42) {
            if (resultCode == -1 && desk.mSelectAdapter != null) {
                int agent = PrefZtwo.agentType;
                String name;
                // Values below 4 index the built-in agent names. Larger values are stored entries
                // offset by 100; for example, 103 looks up entry 3.
                if (agent < 4) {
                    name = MainConst.AGENT_TITLES[PrefZtwo.agentType];
                } else {
                    name = DbBookAgent.getTitle(desk.mContext, agent - 100);
                }
                MainSelectAdapter adapter = desk.mSelectAdapter;
                MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem(name);
                List<MainSelectAdapter.MainSelectItem> items = adapter.mItemList;
                if (items != null) {
                    int index = item.index;
                    // The item's index is bounds-checked against the current list before
                    // replacing, so a stale or shrunk list is left untouched.
                    if (index >= 0 && index < items.size()) {
                        adapter.mItemList.set(item.index, item);
                        adapter.refreshItem(item.index);
                    }
                }
            }
            return;
        }

        DialogTabMain main = mTabMainDialog;
        if (main != null && main.handleResult(requestCode, resultCode, intent)) {
            return;
        }
        DialogTabMini mini = mTabMiniDialog;
        if (mini != null && mini.handleResult(requestCode, resultCode, intent)) {
            return;
        }

        // The download list, zip and album sub-dialogs get first claim. Then request 17 is
        // consumed here while the grid dialog is open, so the activity's own case 17 does not run.
        WebGridDialog gridDialog = mGridDialog;
        if (gridDialog != null) {
            DialogDownList downList = gridDialog.mDownListDialog;
            if (downList != null && downList.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            DialogDownZip downZip = gridDialog.mDownZipDialog;
            if (downZip != null && downZip.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            DialogCreateAlbum album = gridDialog.mCreateAlbumDialog;
            if (album != null && album.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            if (requestCode == 17) {
                // The wait flag is cleared even when the dialog is already stopped, so it does not
                // stay set.
                gridDialog.mWaitResult = false;
                if (gridDialog.mActivity != null && !gridDialog.isStopped()) {
                    gridDialog.stopLoad();
                    gridDialog.clearViews();
                    MyAdNative adNative = gridDialog.mAdNative;
                    // If an ad is ready, it is shown first and the result appears only after it is
                    // dismissed. The dialog reference is cleared before showResult runs.
                    if (adNative != null && adNative.isLoaded()) {
                        gridDialog.mAdNativeDialog = new DialogAdNative(gridDialog.mActivity, gridDialog.mAdNative, true);
                        gridDialog.mAdNativeDialog.setOnDismissListener(dialogInterface -> {
                            gridDialog.mAdNativeDialog = null;
                            gridDialog.showResult();
                        });
                        gridDialog.mAdNativeDialog.show();
                    } else {
                        gridDialog.showResult();
                    }
                }
                return;
            }
        }

        // Same routing as the grid dialog above. If both are open, the grid dialog takes request
        // 17 first.
        WebEmgDialog emgDialog = mEmgDialog;
        if (emgDialog != null) {
            DialogDownList downList = emgDialog.mDownListDialog;
            if (downList != null && downList.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            DialogDownZip downZip = emgDialog.mDownZipDialog;
            if (downZip != null && downZip.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            DialogCreateAlbum album = emgDialog.mCreateAlbumDialog;
            if (album != null && album.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            if (requestCode == 17) {
                emgDialog.mWaitResult = false;
                if (emgDialog.mActivity != null && !emgDialog.isStopped()) {
                    emgDialog.stopLoad();
                    emgDialog.clearViews();
                    MyAdNative adNative = emgDialog.mAdNative;
                    if (adNative != null && adNative.isLoaded()) {
                        emgDialog.mAdNativeDialog = new DialogAdNative(emgDialog.mActivity, emgDialog.mAdNative, true);
                        emgDialog.mAdNativeDialog.setOnDismissListener(dialogInterface -> {
                            emgDialog.mAdNativeDialog = null;
                            emgDialog.showResult();
                        });
                        emgDialog.mAdNativeDialog.show();
                    } else {
                        emgDialog.showResult();
                    }
                }
                return;
            }
        }

        // This dialog has no request 17 branch, so 17 continues to later handlers when only it is
        // open.
        WebHmgDialog hmgDialog = mHmgDialog;
        if (hmgDialog != null) {
            DialogDownList downList = hmgDialog.mDownListDialog;
            if (downList != null && downList.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            DialogDownZip downZip = hmgDialog.mDownZipDialog;
            if (downZip != null && downZip.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            DialogCreateAlbum album = hmgDialog.mCreateAlbumDialog;
            if (album != null && album.handleResult(requestCode, resultCode, intent)) {
                return;
            }
        }

        DialogSetUseTts tts = mTtsDialog;
        // Only a settings answer of type 60 is taken. The TTS switch row is rebuilt from the saved
        // preference.
        if (tts != null && requestCode == 36 && intent != null && intent.getIntExtra("EXTRA_TYPE", 0) == 60) {
            if (resultCode == -1) {
                SettingListAdapter adapter = tts.mListAdapter;
                if (adapter != null) {
                    adapter.updateItem(new SettingListAdapter.SettingItem(0, R.string.tts_on,
                            R.string.tts_info_1, PrefTts.ttsEnabled, true, 0));
                }
            }
            return;
        }

        DialogSetGesture gesture = mGestureDialog;
        // Only type 61 is taken. The row shows the gesture option as on when the stored "off" flag
        // is false.
        if (gesture != null && requestCode == 36 && intent != null && intent.getIntExtra("EXTRA_TYPE", 0) == 61) {
            if (resultCode == -1) {
                SettingListAdapter adapter = gesture.mListAdapter;
                if (adapter != null) {
                    adapter.updateItem(new SettingListAdapter.SettingItem(0, R.string.use_gesture, 0,
                            !PrefAlbum.mBlockGes, true, 0));
                }
            }
            return;
        }

        DialogViewRead read = mViewReadDialog;
        if (read != null) {
            DialogSaveSource saveSource = read.mSaveSourceDialog;
            if (saveSource != null && saveSource.handleResult(requestCode, resultCode, intent)) {
                return;
            }
            // Request 7 is consumed while the reader is open, whatever the result code. The
            // typeface is reloaded from preferences, or cleared when custom fonts are off or no
            // font path is set.
            if (requestCode == 7) {
                MainReadAdapter adapter = read.mReadAdapter;
                if (adapter != null) {
                    if (PrefRead.sUseFont && !TextUtils.isEmpty(PrefRead.sFontPath)) {
                        Context context = adapter.mContext;
                        adapter.mTypeface = MainUtil.getTypeface(context, MainUtil.getFontPath(context));
                    } else {
                        adapter.mTypeface = null;
                    }
                    adapter.refresh();
                }
                return;
            }
        }

        DialogViewSrc src = mViewSrcDialog;
        if (src != null) {
            DialogSaveSource saveSource = src.mSaveSourceDialog;
            if (saveSource != null && saveSource.handleResult(requestCode, resultCode, intent)) {
                return;
            }
        }

        DialogSetPrivacy privacy = mPrivacyDialog;
        if (privacy != null && requestCode == 36 && intent != null && intent.getIntExtra("EXTRA_TYPE", 0) == 40) {
            if (resultCode == -1) {
                // A true EXTRA_STATUS only ever sets the changed flag. A later result never clears
                // it.
                if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                    privacy.mStatusChanged = true;
                }
                SettingListAdapter adapter = privacy.mListAdapter;
                if (adapter != null) {
                    adapter.setItems(privacy.getItemList());
                }
            }
            return;
        }

        DialogSetVpn vpn = mVpnDialog;
        if (vpn != null && vpn.handleResult(requestCode, resultCode, intent)) {
            return;
        }
        WebVideoFrame videoFrame = mVideoFrame;
        if (videoFrame != null && videoFrame.handleResult(requestCode, resultCode)) {
            return;
        }

        // These cases are reached only when no open dialog above claimed the request code.
        switch (requestCode) {
            case 0: {
                if (resultCode != -1 || intent == null) {
                    break;
                }
                String path = intent.getStringExtra("EXTRA_PATH");
                if (TextUtils.isEmpty(path)) {
                    MainUtil.showToast(mContext, R.string.invalid_url);
                    break;
                }
                String name = intent.getStringExtra("EXTRA_NAME");
                if (TextUtils.isEmpty(name)) {
                    // Without a given name, the host name of the path is used as the label.
                    name = MainUtil.getHostName(path, false);
                }
                int icon = intent.getIntExtra("EXTRA_ICON", 0);
                int index = intent.getIntExtra("EXTRA_INDEX", 0);
                MainUtil.showToast(mContext, R.string.added);
                WebNestView view = mNestView;
                if (view != null) {
                    QuickView quickView = view.mQuickView;
                    if (quickView != null) {
                        // The new shortcut is added to both the page's quick view and the quick
                        // search panel, whichever exist.
                        quickView.addItem(path, name, icon, index);
                    }
                }
                QuickSearch search = mQuickSearch;
                if (search != null) {
                    QuickAdapter adapter = search.mAdapter;
                    if (adapter != null) {
                        adapter.addItem(path, name, icon, index);
                    }
                }
                break;
            }
            case 1: {
                if (resultCode != -1 || intent == null || mNestView == null) {
                    break;
                }
                // When sync is on and its secret mode differs from the app's, the tab list is
                // rebuilt from storage and the current tab restored. Otherwise only the filter and
                // settings are refreshed.
                if (MainConst.USE_SYNC && PrefSync.sSyncOn && PrefSync.secretMode != MainApp.isSecretMode) {
                    if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                        DbBookTab.resetTabs(mContext, PrefSync.sSyncOn);
                        // Clearing the list and index forces loadTabList to read the reset tabs
                        // rather than reuse the old ones.
                        mTabList = null;
                        mTabIndex = 0;
                        loadTabList(false);
                        PrefSync.setTabReload(mContext, true);
                    }
                    if (mWebCoord != null) {
                        WebNestView view = mNestView;
                        WebTabAdapter.WebTabItem item;
                        if (view != null && !view.mClosed) {
                            item = getTabItem(mTabIndex);
                        } else {
                            item = null;
                        }
                        if (item == null) {
                            // When the view is closed or no tab exists at the index, a default tab
                            // is opened instead of restoring.
                            openDefaultTab();
                        } else {
                            mNestView.restoreTab(mNestFrame, item.state, item.url, () -> refreshTab());
                        }
                    }
                } else {
                    if (intent.getBooleanExtra("EXTRA_PRELOAD", false)) {
                        // EXTRA_FILTER defaults to true, so the filter is reset only when the
                        // caller explicitly sends false.
                        boolean reset = !intent.getBooleanExtra("EXTRA_FILTER", true);
                        // The filter reload runs off the UI thread.
                        new Thread() {
                            @Override
                            public final void run() {
                                WebClean.getInstance().reloadFilter(WebViewActivity.this.mContext, reset, false);
                            }
                        }.start();
                    }
                    if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                        applySetting(false);
                    }
                }
                break;
            }
            case 3:
                if (resultCode == -1) {
                    // Sync is switched on and saved for the current sync mode before the pending
                    // sync URL is loaded.
                    PrefSync.sSyncOn = true;
                    PrefSync.save(mContext, PrefSync.secretMode);
                    loadSyncUrl(mSyncUrl, true, false);
                }
                break;
            case 34:
                if (resultCode == -1 && intent != null) {
                    String path = intent.getStringExtra("EXTRA_PATH");
                    if (!TextUtils.isEmpty(path)) {
                        openNewTab(null, path, true, PrefTts.tabBackground);
                    }
                }
                break;
            case 37:
                if (resultCode == -1) {
                    // The flag is set on the UI thread before the clearing starts on the
                    // background thread.
                    mClearData = true;
                    new Thread() {
                        @Override
                        public final void run() {
                            WebViewActivity.runClearData(WebViewActivity.this, false);
                        }
                    }.start();
                }
                break;
            case 31:
                if (resultCode == -1 && intent != null && mNestView != null) {
                    boolean reset = !intent.getBooleanExtra("EXTRA_FILTER", true);
                    new Thread() {
                        @Override
                        public final void run() {
                            WebClean.getInstance().reloadFilter(WebViewActivity.this.mContext, reset, false);
                        }
                    }.start();
                }
                break;
            case 32:
                if (resultCode == -1 && intent != null) {
                    if (intent.getBooleanExtra("change", false)) {
                        WebNestView view = mNestView;
                        if (view != null) {
                            QuickView quickView = view.mQuickView;
                            if (quickView != null) {
                                quickView.reload();
                            }
                        }
                    }
                    if (intent.getBooleanExtra("reload", false)) {
                        WebNestView view = mNestView;
                        if (view != null) {
                            view.refreshQuick();
                        }
                        QuickSearch search = mQuickSearch;
                        if (search != null) {
                            search.reload();
                        }
                    }
                }
                break;
            case 8: {
                if (resultCode != -1 || intent == null || mNestView == null) {
                    break;
                }
                String path = intent.getStringExtra("EXTRA_PATH");
                if (TextUtils.isEmpty(path)) {
                    MainUtil.showToast(mContext, R.string.invalid_url);
                    break;
                }
                String fileUrl = intent.getStringExtra("EXTRA_URL");
                if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("file://")) {
                    WebNestView view = mNestView;
                    view.mSourceUrl = fileUrl;
                    view.mFileUrl = fileUrl;
                    loadUrl(fileUrl, null);
                    break;
                }
                if (!MainUri.isUriPath(path)) {
                    String loadPath = "file://" + path;
                    WebNestView view = mNestView;
                    view.mSourceUrl = fileUrl;
                    view.mFileUrl = loadPath;
                    loadUrl(loadPath, null);
                    break;
                }
                new Thread() {
                    @Override
                    public final void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view is read again on the UI thread because it may have been
                                // released by the time this runs.
                                WebNestView view = mNestView;
                                if (view == null) {
                                    return;
                                }
                                view.mSourceUrl = fileUrl;
                                view.mFileUrl = path;
                                loadUrl(path, null);
                            }
                        });
                    }
                }.start();
                break;
            }
            case 9: {
                Uri[] uris;
                Uri data;
                if (resultCode == -1) {
                    if (intent != null) {
                        // Multiple selections arrive as ClipData and a single one as the intent
                        // data. Null entries and null URIs are skipped.
                        ClipData clipData = intent.getClipData();
                        if (clipData == null) {
                            data = intent.getData();
                            uris = null;
                        } else {
                            List<Uri> uriList = null;
                            for (int index = 0; index < clipData.getItemCount(); index++) {
                                ClipData.Item clipItem = clipData.getItemAt(index);
                                if (clipItem != null) {
                                    Uri uri = clipItem.getUri();
                                    if (uri != null) {
                                        if (uriList == null) {
                                            uriList = new ArrayList<>();
                                        }
                                        uriList.add(uri);
                                    }
                                }
                            }
                            // A clip with no usable URIs leaves both values null, so the capture
                            // fallback below applies.
                            if (uriList != null) {
                                uris = uriList.toArray(new Uri[0]);
                            } else {
                                uris = null;
                            }
                            data = null;
                        }
                    } else {
                        uris = null;
                        data = null;
                    }
                    if (uris == null) {
                        // fall back to the camera capture target
                        if (data == null) {
                            data = this.mCaptureUri;
                        }
                        if (data == null) {
                            MainUtil.showToast(mContext, R.string.invalid_path);
                        }
                    }
                } else {
                    uris = null;
                    data = null;
                }
                // The pending chooser callback gets exactly one answer and is then dropped. On
                // cancel or failure it still receives null, so a later chooser can open.
                ValueCallback<Uri[]> callback = this.mFileCallback;
                if (callback != null) {
                    callback.onReceiveValue(uris == null && data != null ? new Uri[]{data} : uris);
                    this.mFileCallback = null;
                }
                // The capture target and the selecting flag are reset on every outcome, including
                // cancel.
                this.mCaptureUri = null;
                mFileSelect = false;
                break;
            }
            case 10: {
                if (resultCode != -1 || intent == null || mNestView == null) {
                    break;
                }
                String path = intent.getStringExtra("EXTRA_PATH");
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    // The first successful image turns the quick background setting on and saves
                    // it. Later ones only refresh it.
                    if (!PrefWeb.mQuickBack) {
                        PrefWeb.mQuickBack = true;
                        PrefSet.putBoolean(mContext, 14, "mQuickBack", true);
                        updateQuickBack(true);
                        break;
                    }
                    updateQuickBack(false);
                    break;
                }
                MainUtil.showToast(mContext, R.string.invalid_path);
                break;
            }
            case 11:
                if (resultCode != -1 || intent == null) {
                    break;
                }
                openMediaFile(0L, 3, intent.getStringExtra("EXTRA_PATH"), "image/*", 1);
                break;
            case 12: {
                // Without a context, the capture URI is kept and nothing else happens.
                if (mContext == null) {
                    break;
                }
                Uri uri = this.mCaptureUri;
                // The capture URI is cleared before the result code is checked, so a cancelled
                // capture is not reused.
                this.mCaptureUri = null;
                if (resultCode != -1) {
                    break;
                }
                Uri result;
                if (intent == null) {
                    result = null;
                } else {
                    result = intent.getData();
                }
                if (result != null) {
                    uri = result;
                }
                if (uri == null) {
                    MainUtil.showToast(mContext, R.string.invalid_path);
                    break;
                }
                Intent wallIntent = new Intent(mContext, MainImageWallpaper.class);
                wallIntent.setData(uri);
                wallIntent.putExtra("EXTRA_ICON", true);
                // The wallpaper editor answers with request 10. That result is handled by case 10
                // above, unless the quick edit dialog is open and claims it first.
                launchForResult(wallIntent, 10);
                break;
            }
            case 15: {
                if (resultCode != -1 || intent == null) {
                    break;
                }
                String path = intent.getStringExtra("EXTRA_PATH");
                if (TextUtils.isEmpty(path)) {
                    MainUtil.showToast(mContext, R.string.invalid_url);
                    break;
                }
                openPathUrl(path);
                break;
            }
            case 16: {
                if (resultCode != -1 || intent == null) {
                    break;
                }
                ArrayList<String> results = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                // Only the first recognition result is used. An empty list or empty text shows a
                // failure toast.
                if (results != null && !results.isEmpty()) {
                    String text = results.get(0);
                    if (!TextUtils.isEmpty(text)) {
                        // Bit 4 of the search flags makes voice searches open in a new tab instead
                        // of the current one.
                        if ((PrefZtwo.linkFlags & 4) == 4) {
                            openNewTab(null, MainUtil.toSearchUrl(text), true, false);
                            break;
                        }
                        loadUrl(MainUtil.toSearchUrl(text), null);
                        break;
                    }
                }
                MainUtil.showToast(mContext, R.string.fail);
                break;
            }
            case 17:
                // The wait flag is cleared whatever the result. A web request URL is reloaded;
                // otherwise the pending request is resumed.
                mWaitResult = false;
                if (MainUtil.isWebUrl(mRequestUrl)) {
                    loadRequestUrl();
                    break;
                }
                resumeRequest(true);
                break;
            default:
                break;
        }
    }
}
