package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebHandView;
import java.util.List;

/**
 * Hosts the browser screen: tab dialogs, text-selection menu, back-key handling and theme changes.
 * Many fields are nulled elsewhere when their dialog or view closes, so a non-null field means
 * that element is currently open.
 */
public class WebViewActivity extends MainActivity {
    public static final int DEF_VALUE = MainApp.DEF_VALUE;
    public int backPressState;
    public QuickSearch quickSearch;
    public MyDialogBottom bottomDialog;
    public DialogTabMain tabMainDialog;
    public QuickEdit quickEdit;
    public DialogTabMini tabMiniDialog;
    public DialogWebBookList bookListDialog;
    public boolean isLoading2;
    public long startTime;
    public DialogListBook listBookDialog;
    public boolean barVisible;
    public int countValue;
    public boolean backPlayEnabled;
    public DialogQuickSub quickSubDialog;
    public int modeValue;
    public DialogLoadEmg loadEmgDialog;
    public boolean isDestroyed;
    public DialogLoadHmg loadHmgDialog;
    public MediaRouteButton mediaRouteButton;
    public boolean isDialogShown;
    public int stateValue;
    public DialogLoadBmg loadBmgDialog;
    public WebNestFrame nestFrame;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public WebNestView nestView;
    public String pendingUrl;
    public WebEmgDialog emgDialog;
    public ActionMode actionMode;
    public boolean isReady;
    public DialogSetDown setDownDialog;
    public WebHmgDialog hmgDialog;
    public DialogVideoList videoListDialog;
    public WebNestView nestViewSub;
    public boolean backPressPending;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogPreview previewDialog;
    public boolean isClosing;
    public int tabIndex;
    public MyCoverView coverView;
    public DialogPreImage preImageDialog;
    public boolean darkMode;
    public int typeValue;
    public String savedString;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public GestureDetector gestureDetector;
    public boolean isCastReady;
    public WebNestFrame nestFrameSub;
    public String tempString;
    public DialogSetFull setFullDialog;
    public DialogSetUseTts ttsDialog;
    public WebHandView handView;
    public String queryString;
    public DialogTranslate translateDialog;
    public DialogViewRead viewReadDialog;
    public DialogSetDesk setDeskDialog;
    public WebTabBarAdapter tabBarAdapter;
    public DialogViewSrc viewSrcDialog;
    public boolean isTabBarShown;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSubView;
    public DialogPopupMenu popupMenuDialog;
    public MyBrightRelative brightLayout2;
    public DialogAllowPopup allowPopupDialog;
    public AppBarLayout appBarLayout;
    public boolean isLocked;
    public String currentUrl3;
    public int levelValue;
    public MyBehaviorTop behaviorTop;
    public MySnackbar snackbar;
    public boolean isEditing;
    public WebVideoFrame videoFrame;
    public JsPromptResult promptResult;
    public boolean isTranslating;
    public boolean isCovered;
    public boolean isInitialized;
    public MyBarView barView;
    public View customView;
    public String lastString;
    public String nextString;
    public Context appContext;
    public PopupMenu popupMenu;
    public int flagValue;
    public boolean isPaused4;
    public MyEditAuto editAuto;
    public DialogMenuList menuListDialog;
    public MyAddrView addrView3;
    public MyIconView iconView;
    public WebHmgLoad hmgLoad;
    public int backPressCount;
    public final Object tabLock = new Object();

    /**
     * Opens the full tab list dialog. It does nothing until the gesture detector and main web view
     * exist, after destroy, or while another dialog is open.
     */
    public final void showTabDialog() {
        if (this.gestureDetector == null) {
            return;
        }
        if (this.nestView == null) {
            return;
        }
        if (this.isDestroyed) {
            return;
        }
        if (hasAnyDialog()) {
            return;
        }
        dismissTabMainDialog();
        hideSnackbars();
        // Snapshot the zone settings. The dismiss listener compares them with the live values to
        // decide whether to reopen the tab list as the mini or the full dialog.
        isLoading2 = PrefZone.sZoneEnabled;
        boolean zoneTop = this.isLoading2 && PrefZone.sZoneType == 0;
        barVisible = zoneTop;
        // Only without the zone option is the page paused and any text selection ended. The
        // dismiss listener resumes the web view in both cases.
        if (!this.isLoading2) {
            finishActionMode();
            isDialogShown = true;
            nestView.onPause();
        }
        captureTabThumb(true);
        int themeColor = getDarkThemeColor();
        tabMainDialog = new DialogTabMain(this, tabItems, darkMode, themeColor, isPaused4, new DialogTabMain.ListTabListener() {
            // com.mycompany.app.dialog.DialogTabMain.ListTabListener
            @Override
            public final void onTabSelect(int position, boolean sync) {
                dismissTabMainDialog();
                // If the chosen tab is in the active sync mode, just switch to it. Otherwise store
                // the position for the other mode, flip the mode, persist it and reload the page
                // state from it.
                if (PrefSync.secretMode == sync) {
                    selectTab(position, false);
                    return;
                }
                if (sync) {
                    PrefSync.secretIndex = position;
                } else {
                    PrefSync.normalIndex = position;
                }
                PrefSync.secretMode = sync;
                PrefSync.save(appContext, PrefSync.mBackup);
                loadPageState(null, true, false);
            }

            // com.mycompany.app.dialog.DialogTabMain.ListTabListener
            @Override
            public final void onTabAdd(boolean sync) {
                dismissTabMainDialog();
                // Same mode means a new tab is opened here. A different mode means the mode is
                // flipped and persisted, and the page state is reloaded.
                if (PrefSync.secretMode == sync) {
                    boolean loaded = loadWebFrame(null, getRequestCode(currentUrl3), true, false);
                    updateHandMode(loaded);
                    return;
                }
                PrefSync.secretMode = sync;
                PrefSync.save(appContext, PrefSync.mBackup);
                loadPageState(null, true, false);
            }

            // com.mycompany.app.dialog.DialogTabMain.ListTabListener
            @Override
            public final void onTabsChanged(List<WebTabAdapter.WebTabItem> items, int position) {
                // A null or empty list means every tab was closed, so all tabs are shut instead of
                // keeping an empty list.
                if (items == null || items.isEmpty()) {
                    closeAllTabs(false);
                } else {
                    tabItems = items;
                    tabIndex = position;
                    refreshTabViews();
                    refreshTabBar(2, true);
                }
            }

            // com.mycompany.app.dialog.DialogTabMain.ListTabListener
            @Override
            public final void onTabUpdate() {
                if (tabBarAdapter != null) {
                    tabBarAdapter.notifyDataSetChanged();
                }
            }
        });
        tabMainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                if (nestView != null) {
                    nestView.onResume();
                }
                dismissTabMainDialog();
                // Re-read the zone settings, which may have changed while the dialog was open. If
                // they differ from the snapshot, the matching tab dialog is opened again.
                boolean zone = PrefZone.sZoneEnabled;
                boolean z = zone && PrefZone.sZoneType == 0;
                if (zone != isLoading2 || z != barVisible) {
                    if (zone) {
                        showTabMiniDialog();
                    } else {
                        showTabDialog();
                    }
                } else if (brightLayout2 != null) {
                    // Posted so the system bar colors are applied after the dialog window is gone.
                    brightLayout2.post(new Runnable() {
                        @Override
                        public final void run() {
                            applySystemBarColors(getDarkThemeColor(), getNavHeight());
                        }
                    });
                }
                if (mediaRouteButton != null) {
                    initCastMiniControl();
                }
            }
        });
        if (mediaRouteButton != null) {
            initCastMiniControl();
        }
        tabMainDialog.show();
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        // Cleared so the invalidate posted in onActionModeStarted does nothing once the mode has
        // ended.
        this.actionMode = null;
        super.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        // Reset first so a failure below leaves no stale mode. super is still called whether the
        // menu could be changed or not.
        actionMode = null;
        if (mode != null) {
            try {
                Menu menu = mode.getMenu();
                if (menu != null) {
                    // Start at -1 so that an empty menu gives the new item id 0 and order 0.
                    int max1 = -1;
                    int max2 = -1;
                    int size = menu.size();
                    for (int i = 0; i < size; ++i) {
                        MenuItem item = menu.getItem(i);
                        if (item != null) {
                            max1 = Math.max(max1, item.getItemId());
                            max2 = Math.max(max2, item.getOrder());
                        }
                    }
                    // One past the largest existing id and order, so the translate item cannot
                    // clash with a built-in item and sorts last. Example: ids 0 to 5 give the new
                    // item id 6.
                    final MenuItem google = menu.add(0, ++max1, ++max2, R.string.google_trans);
                    google.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        // android.view.MenuItem.OnMenuItemClickListener
                        @Override
                        public final boolean onMenuItemClick(MenuItem item) {
                            WebView view = nestView;
                            if (view == null) {
                                return true;
                            }
                            // evaluateJavascript returns the result JSON-encoded, so an empty
                            // selection comes back as a two-character quoted string rather than an
                            // empty one.
                            view.evaluateJavascript("window.getSelection().toString()", new ValueCallback() {
                                @Override
                                public final void onReceiveValue(Object value) {
                                    String str = (String) value;
                                    // The callback runs later, so the activity state is checked
                                    // again before any dialog is shown.
                                    if (nestView != null) {
                                        if (!isDestroyed) {
                                            if (!hasAnyDialog()) {
                                                dismissTranslateDialog();
                                                if (TextUtils.isEmpty(str) || str.equals("\"\"")) {
                                                    MainUtil.showToast(appContext, R.string.empty);
                                                } else {
                                                    translateDialog = new DialogTranslate(WebViewActivity.this, str, null, true);
                                                    translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        // android.content.DialogInterface.OnDismissListener
                                                        @Override
                                                        public final void onDismiss(DialogInterface dialog) {
                                                            translateDialog = null;
                                                        }
                                                    });
                                                    translateDialog.show();
                                                }
                                            }
                                        }
                                    }
                                    // The selection mode is ended whether or not a dialog was
                                    // shown.
                                    finishActionMode();
                                }
                            });
                            return true;
                        }
                    });
                    actionMode = mode;
                    if (nestView != null) {
                        // Posted so the menu is rebuilt with the added item once the mode has been
                        // set up.
                        nestView.post(new Runnable() {
                            @Override
                            public final void run() {
                                ActionMode mode2 = actionMode;
                                if (mode2 != null) {
                                    mode2.invalidate();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActionModeStarted(mode);
    }

    @Override
    public final void onBackPressed() {
        // Reset on every back press before any handler runs.
        backPressCount = 2;
        backPressState = 0;
        // With direct exit on, or before the web view exists, back always finishes the activity.
        // Otherwise the first open element in the order below takes the press, and only one is
        // handled per press.
        if (!PrefSync.sDirectExit && nestView != null) {
            MyCoverView myCoverView = coverView;

            if (menuListDialog != null) {
                dismissMenuDialogs();
                return;
            } else if (tabBarSubView != null) {
                tabBarSubView.closeView();
                return;
            } else if (myCoverView != null) {
                clearCoverView();
                return;
            } else if (nestViewSub != null) {
                destroyTempWebView();
                return;
            }
            boolean handled;
            if (nestView.mOverlayShown) {
                nestView.closeOverlay();
                handled = true;
            } else {
                QuickView quickView = nestView.mQuickView;
                // A quick view takes the press only if it has content and is visible (0 is
                // View.VISIBLE).
                handled = quickView == null || quickView.mContent == null || quickView.getVisibility() != 0 ? false : quickView.handleBack();
            }
            if (handled) {
                return;
            }
            if (quickEdit != null) {
                boolean editHandled;
                // Once mBackHandled is set, every later back press is consumed here without asking
                // the view again.
                if (!quickEdit.mBackHandled) {
                    QuickView editView = quickEdit.mQuickView;
                    if (editView == null || (editView.mContent == null || editView.getVisibility() != 0 ? true : !editView.handleBack())) {
                        editHandled = false;
                    } else {
                        quickEdit.mBackHandled = true;
                        editHandled = true;
                    }
                } else {
                    editHandled = true;
                }
                if (editHandled) {
                    return;
                }
            }
            if (videoFrame != null) {
                closeVideoFrame(false);
                return;
            } else if (addrView3 != null) {
                hideFindBar();
                return;
            }
            // Cleared before handleBackPress so the value read afterwards reflects only this
            // press.
            backPressPending = false;
            if (handleBackPress()) {
                backPressPending = false;
                return;
            }
            boolean state = backPressPending;
            backPressPending = false;
            // Press-again rule: the first press, or one more than 2000 ms after the last shown
            // hint, only shows the hint and stores the time. A second press within 2000 ms calls
            // onExitApp.
            if (PrefMain.sPressAgain) {
                long time = System.currentTimeMillis();
                if (time - startTime > 2000L) {
                    startTime = time;
                    MainUtil.showToast(appContext, R.string.press_again);
                    return;
                }
                MainUtil.onExitApp();
            }
            if (state && nestFrame != null) {
                // If the current tab has no item, the activity just finishes.
                WebTabAdapter.WebTabItem webTabItem = getTabItem2(tabIndex);
                if (webTabItem == null) {
                    finish();
                    return;
                }
                isClosing = true;
                nestFrame.setExternal(false);
                DbBookTab.deleteItem(appContext, webTabItem.itemId);
                // The removal and index change are done under tabLock so the list and index stay
                // consistent for other users of the lock. Example: with 3 tabs and index 2, the
                // tab is removed and the index becomes 1. From index 0 it becomes -1.
                synchronized (tabLock) {
                    tabItems.remove(tabIndex);
                    --tabIndex;
                    updateTabIndex(true);
                    saveTabOrder(tabItems);
                }
                String url = null;
                WebTabAdapter.WebTabItem newItem = getTabItem2(tabIndex);
                if (newItem != null) {
                    url = newItem.url;
                }
                // With no neighbouring tab URL, the built-in shortcut page is used. That page is
                // the only URL that sets darkMode to true.
                if (!TextUtils.isEmpty(url)) {
                    currentUrl3 = url;
                    darkMode = "file:///android_asset/shortcut.html".equals(url);
                } else {
                    currentUrl3 = "file:///android_asset/shortcut.html";
                    darkMode = true;
                }
            }
            finish();
            return;
        }
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        dismissMenuDialogs();
        // In background play only the dark flags are refreshed. Otherwise the old flags and nav
        // height are captured before the update so applyDarkTheme can compare old against new.
        if (backPlayEnabled) {
            MainApp.nightMode = MainUtil.isNightMode(configuration, true);
            MainApp.isDarkWeb = MainUtil.isNightMode(configuration, false);
        } else {
            boolean darkNormal = MainApp.nightMode;
            boolean darkMenu = MainApp.isDarkWeb;
            int navHeight = getNavHeight();
            MainApp.nightMode = MainUtil.isNightMode(configuration, true);
            MainApp.isDarkWeb = MainUtil.isNightMode(configuration, false);
            applyDarkTheme(darkNormal, darkMenu, navHeight);
        }
        boolean isDark = MainUtil.checkDark(appContext);
        setFrameMargins(isDark);
        if (handView != null) {
            // 8 is View.GONE. The hand view is hidden on every configuration change.
            handView.setVisibility(8);
        }
        if (videoFrame != null && !backPlayEnabled) {
            videoFrame.onConfigChange();
        }
        // Only the first open dialog in this chain is refreshed, so the order sets priority. The
        // quick sub dialog and its related views are dismissed rather than adjusted.
        if (quickSubDialog != null) {
            dismissBottomDialog2();
            dismissQuickEdit();
            dismissQuickSub();
        } else if (captureDialog != null) {
            captureDialog.onConfigChange(isDark);
        } else if (tabMainDialog != null) {
            tabMainDialog.onConfigChange();
        } else if (tabMiniDialog != null) {
            dismissTabMiniDialog();
        } else if (downUrlDialog != null) {
            downUrlDialog.onConfigChange(isDark);
        } else if (popupMenuDialog != null) {
            popupMenuDialog.onConfigChange(isDark);
        } else if (allowPopupDialog != null) {
            allowPopupDialog.updateAdVisibility(isDark);
        } else if (videoListDialog != null) {
            videoListDialog.updateAdVisibility(isDark);
        } else if (seekTextDialog != null) {
            seekTextDialog.onConfigChange(isDark);
        } else if (setFullDialog != null) {
            setFullDialog.onConfigChange(isDark);
        } else if (viewReadDialog != null) {
            boolean z = isDark && MainUtil.isSourceSupported(viewReadDialog.mSource);
            if (viewReadDialog.mTtsDialog != null) {
                viewReadDialog.mTtsDialog.onConfigChange(z);
            }
            // The dialog is rethemed only when its dark flag differs from the new app setting, so
            // a change that leaves the theme as it was costs nothing.
            if (viewReadDialog.mIsDark != MainApp.nightMode) {
                viewReadDialog.mIsDark = MainApp.nightMode;
                viewReadDialog.applyDark();
            }
            if (viewReadDialog.mAdapter != null) {
                viewReadDialog.mAdapter.notifyDataSetChanged();
            }
        } else if (viewSrcDialog != null) {
            if (viewSrcDialog.mIsDark != MainApp.nightMode) {
                viewSrcDialog.mIsDark = MainApp.nightMode;
                viewSrcDialog.applyDark();
                // With force dark, the WebView setting is used. Without it, a style element with a
                // fixed id inverts the page, and the same id lets the check skip a second copy and
                // lets the removal find it.
                if (MainApp.sForceDark) {
                    MainUtil.setForceDark(viewSrcDialog.mWebView.getSettings(), MainApp.nightMode);
                } else {
                    final boolean dark = MainApp.nightMode;
                    final WebSrcView webView = viewSrcDialog.mWebView;
                    if (webView != null) {
                        if (dark) {
                            MainUtil.runJavascript(webView, "if(document.head){" +
                                    "if(!document.getElementById('sb_dark_style')){" +
                                    "var ele=document.createElement('style');" +
                                    "ele.id='sb_dark_style';" +
                                    "ele.innerText='body{-webkit-filter:invert(1)hue-rotate(180deg);}';" +
                                    "document.head.appendChild(ele);}}", false);
                        } else {
                            MainUtil.runJavascript(webView, "var edk=document.getElementById('sb_dark_style');" +
                                    "if(edk){document.head.removeChild(edk);}", false);
                        }
                    }
                }
            }
        } else if (bookListDialog != null) {
            bookListDialog.onConfigChange(configuration);
        } else if (listBookDialog != null) {
            listBookDialog.onConfigChange(configuration);
        } else if (gridDialog != null) {
            gridDialog.onConfigChange();
        } else if (emgDialog != null) {
            emgDialog.onConfigChange();
        } else if (hmgDialog != null) {
            hmgDialog.onConfigChange();
        } else if (ttsDialog != null && ttsDialog.mTtsDialog != null) {
            ttsDialog.mTtsDialog.onConfigChange(isDark);
        }
        // Preview dialogs are checked separately from the chain above, so one of them is updated
        // even when another dialog was handled there.
        if (previewDialog != null) {
            previewDialog.onConfigChange(isDark);
        } else if (preImageDialog != null) {
            preImageDialog.onConfigChange(isDark);
        }
        if (quickEdit != null && quickEdit.mQuickView != null) {
            quickEdit.mQuickView.onConfigChange(isDark);
        }
        if (nestView != null && nestView.mQuickView != null) {
            nestView.mQuickView.onConfigChange(isDark);
        }
        if (quickSearch != null) {
            quickSearch.applySpanCount(isDark);
        }
        // Full-screen state is applied again last, after all views have been adjusted to the new
        // configuration.
        applyFullScreen(true);
    }
}
