package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;
    public Context appContext;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public MyBarFrame topBarFrame;
    public boolean barHidden;
    public MyButtonImage backButton;
    public MyIconView backIcon;
    public EditText addressEdit;
    public MyProgressBar progressBar;
    public MyAddrView addrView3;
    public MyIconView iconView;
    public PopupMenu optionsMenu;
    public EventReceiver eventReceiver;
    public boolean isCastActive;
    public MyBarFrame bottomBarFrame;
    public boolean fixedBar;
    public WebVideoFrame videoFrame;
    public ActionMode actionMode;
    public View overlayView;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public WebNestFrame nestFrame2;
    public MyDialogBottom bottomDialog;
    public MyDialogBottom bottomDialog8;
    public boolean isPaused;
    public boolean isDestroyed;
    public KeyHelper keyHelper;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean darkMode;
    public boolean cleanPending;
    public WebTtsView ttsView;
    public WebDownView downView;
    public WebHandView handView;
    public WebZoomView zoomView;
    public WebManaView managerView;
    public DialogLoadEmg loadEmgDialog;
    public DialogLoadBmg loadBmgDialog;
    public WebEmgDialog emgDialog;
    public DialogSetDown setDownDialog;
    public DialogOpenType openTypeDialog;
    public DialogBlockImage blockImageDialog;
    public boolean isFullScreen;
    public boolean isLoading;
    public boolean isReloading;
    public boolean isSecret;
    public boolean isLandscape;
    public boolean isVideoPlaying;
    public boolean isSwiping;
    public boolean isCreated;
    public boolean isInitDone;
    public boolean isTabMoving;
    public int statusHeight;
    public int scrollState;
    public String pageUrl;
    public String pageTitle;
    public String searchText;

    public final void setupListeners() {
        // This returns before any guard flag is set, so a later call made once webCoord exists
        // still runs every step.
        if (webCoord == null) {
            return;
        }

        // A non-null eventReceiver marks the receiver as registered, so it is registered only
        // once.
        if (eventReceiver == null) {
            eventReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_BACK_STOP");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED");
            registerReceiver(eventReceiver, filter);
        }

        // refreshTabBar(2, true) runs only on the first call that finds isCastActive false.
        if (!isCastActive) {
            isCastActive = true;
            refreshTabBar(2, true);
        }

        // 시스템 바가 다시 보이면 화면 갱신
        if (Build.VERSION.SDK_INT < 30 && !decorListenerAdded) {
            // The decorListenerAdded flag keeps the listener from being registered again on later
            // calls.
            decorListenerAdded = true;
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // System bar changes are ignored while background play is on.
                            if (backPlayEnabled) {
                                return;
                            }
                            // If both the fullscreen and hide-navigation flags are still set, the
                            // bars are still hidden. Otherwise at least one bar has come back and
                            // the system UI is reapplied.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN
                                    && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                                return;
                            }
                            updateSystemUi(true);
                        }
                    });
                }
            }
        }

        if (keyHelper == null) {
            keyHelper = new KeyHelper(appContext, webCoord, PrefWeb.keyOption, PrefWeb.keyFixed, new KeyHelper.KeyHelperListener() {
                @Override
                public void onKeyHide() {
                    // barHidden is set at once on the calling thread, not in the posted work, so
                    // the delayed check above sees the latest keyboard state.
                    barHidden = false;
                    if (webCoord == null) {
                        return;
                    }
                    webCoord.post(new Runnable() {
                        @Override
                        public void run() {
                            // On API 30 and above, unless the keyboard is fixed, the keyboard
                            // window mode is turned off here and turned back on in onKeyShow.
                            if (!PrefWeb.keyFixed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                MainUtil.setKeyboardWindow(getWindow(), false);
                            }
                            // 하단바 표시
                            if (bottomBarFrame != null) {
                                bottomBarFrame.setVisibility(View.VISIBLE);
                            }
                            updateSystemUi(true);
                            // The find bar is closed only when the address text is empty.
                            if (addrView3 != null && TextUtils.isEmpty(MainUtil.getEditText(addressEdit, false))) {
                                closeFindBar();
                            }
                            updateFloatButton(false);
                            updateDownloadView(false);
                            updateFloatingButtons(true, false);
                            updateNewsView(true);
                            if (PrefTts.showTtsBar) {
                                updateBarTopMargin(true);
                            }
                            if (webCoord == null) {
                                return;
                            }
                            webCoord.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs after 200 ms. Address edit mode is left only if
                                    // the keyboard has not come back in the meantime, because
                                    // onKeyShow sets barHidden to true.
                                    if (barHidden) {
                                        return;
                                    }
                                    setAddrEditMode(false);
                                }
                            }, 200);
                            // 저장해 둔 하단 여백이 있을 경우
                            int flag = lastVideoFlag;
                            // 0 means the keyboard show did not remove a margin, so there is
                            // nothing to restore.
                            if (flag == 0) {
                                return;
                            }
                            // The flag is cleared before restoring, so the saved margin is applied
                            // at most once.
                            lastVideoFlag = 0;
                            if (nestFrame == null) {
                                return;
                            }
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
                            // The frame is not laid out again or saved when the margin already
                            // matches the saved value.
                            if (params == null || params.bottomMargin == flag) {
                                return;
                            }
                            // 프레임 하단 여백 복구
                            params.bottomMargin = flag;
                            nestFrame.requestLayout();
                            nestFrame.savePrefs();
                        }
                    });
                }

                @Override
                public void onKeyChange() {
                    // On API 30 and above this does nothing. Below that, every keyboard change
                    // reapplies the system UI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        return;
                    }
                    if (webCoord == null) {
                        return;
                    }
                    webCoord.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSystemUi(true);
                        }
                    });
                }

                @Override
                public void onKeyShow() {
                    // This is set before the dialog check below, so it stays true even when the
                    // rest of the work is skipped.
                    barHidden = true;
                    if (webCoord == null) {
                        return;
                    }
                    webCoord.post(new Runnable() {
                        @Override
                        public void run() {
                            // While any dialog is open, the bars and panels stay as they are.
                            if (hasAnyDialog()) {
                                return;
                            }
                            if (!PrefWeb.keyFixed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                MainUtil.setKeyboardWindow(getWindow(), true);
                            }
                            // 하단바 숨김
                            if (bottomBarFrame != null) {
                                // With a fixed bar or addrView3, the bottom bar is hidden only
                                // when the address bar is at the top. Otherwise it is always
                                // hidden.
                                if (fixedBar || addrView3 != null) {
                                    if (isAddrBarTop()) {
                                        bottomBarFrame.setVisibility(View.GONE);
                                    }
                                } else {
                                    bottomBarFrame.setVisibility(View.GONE);
                                }
                            }
                            if (backButton != null) {
                                backButton.setVisibility(View.GONE);
                            }
                            // 패널 숨김
                            if (downView != null) {
                                downView.hideView();
                            }
                            if (handView != null) {
                                handView.setVisibility(View.GONE);
                            }
                            if (zoomView != null) {
                                zoomView.setVisibility(View.GONE);
                            }
                            if (managerView != null) {
                                managerView.setVisibility(View.GONE);
                            }
                            updateFloatingButtons(false, false);
                            updateNewsView(false);
                            if (PrefTts.showTtsBar) {
                                updateBarTopMargin(false);
                            }
                            // checkAutoLogin runs only while cleanPending is false and never with
                            // a fixed bar. Setting the flag here stops later keyboard shows from
                            // calling it again.
                            if (!fixedBar && !cleanPending) {
                                cleanPending = true;
                                checkAutoLogin();
                            }
                            // This is reset before the checks below, so a margin saved on an
                            // earlier show is not restored when nothing was removed this time.
                            lastVideoFlag = 0;
                            // The frame's bottom margin is removed only when keyHideMargin is on.
                            if (!PrefWeb.keyHideMargin) {
                                return;
                            }
                            if (nestFrame == null) {
                                return;
                            }
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
                            // When the margin is already 0, nothing is removed and lastVideoFlag
                            // stays 0.
                            if (params == null || params.bottomMargin == 0) {
                                return;
                            }
                            // 프레임 하단 여백 제거 (복구용으로 저장)
                            lastVideoFlag = params.bottomMargin;
                            params.bottomMargin = 0;
                            nestFrame.requestLayout();
                            nestFrame.savePrefs();
                        }
                    });
                }
            });
        }

        WebClean clean = WebClean.getInstance();
        Context context = appContext;
        WebClean.WebCleanListener listener = cleanListener;
        boolean cosmetic = PrefTts.cosmeticFilter;
        // The cached document items, recent elements and failed hosts on the shared WebClean
        // instance were built under the other cosmetic filter setting. They are dropped only when
        // that setting has changed since the last call.
        if (clean.cosmeticEnabled != cosmetic) {
            clean.docItems = null;
            clean.recentEleItems = null;
            clean.failedHosts = null;
        }
        clean.listener = listener;
        clean.cosmeticEnabled = cosmetic;
        clean.siteRulesEnabled = MainUtil.isSiteRuleOn();
        clean.useAltFilterUrl = false;
        // filtersLoaded is set before the thread starts, so a second call made while the rules are
        // loading does not start another load. Rules load only when a listener is set.
        if (clean.listener != null && !clean.filtersLoaded) {
            clean.filtersLoaded = true;
            clean.noRules = true;
            new Thread() {
                @Override
                public void run() {
                    clean.loadRuleItems(context);
                    // The listener is read again after loading because it may have been replaced
                    // or cleared in the meantime.
                    if (clean.listener != null) {
                        clean.listener.onNewRuleAdded();
                    }
                }
            }.start();
        }

        if (!prefPathChecked) {
            prefPathChecked = true;
            boolean sdkUpdated = false;

            // SDK 버전이 올라간 경우
            if (PrefPath.sdkVersion < Build.VERSION.SDK_INT) {
                PrefPath.sdkVersion = Build.VERSION.SDK_INT;
                sdkUpdated = true;
            }

            boolean result = false;
            // This is a one-time check that clears oldPathCheck. If any of the stored download,
            // image or PDF paths is set, all three are reset and saved, then the storage guide
            // dialog is shown.
            if (PrefPath.oldPathCheck) {
                PrefPath.oldPathCheck = false;
                if (TextUtils.isEmpty(PrefPath.downPath)
                        && TextUtils.isEmpty(PrefPath.imagePath)
                        && TextUtils.isEmpty(PrefPath.pdfPath)) {
                    // All paths are already empty, so saving only persists the cleared check flag
                    // and any SDK version change.
                    result = true;
                } else {
                    PrefPath.downPath = "";
                    PrefPath.imagePath = "";
                    PrefPath.pdfPath = "";
                    PrefPath.savePrefs(appContext);
                    // The paths are reset and saved even when the dialog cannot be shown, either
                    // because the activity is destroyed or another dialog is open.
                    if (!isDestroyed && !hasAnyDialog()) {
                        // Any earlier bottom dialog is closed first, so only one is referenced by
                        // bottomDialog.
                        if (bottomDialog != null && bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                        bottomDialog = null;

                        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
                        final FrameLayout iconFrame = dialogView.findViewById(R.id.icon_frame);
                        final ImageView iconView = dialogView.findViewById(R.id.icon_view);
                        final TextView nameView = dialogView.findViewById(R.id.name_view);
                        final View roundView1 = dialogView.findViewById(R.id.round_view_1);
                        final View roundView2 = dialogView.findViewById(R.id.round_view_2);
                        final TextView guideView = dialogView.findViewById(R.id.guide_1_title);
                        final TextView textView1 = dialogView.findViewById(R.id.guide_1_text);
                        final TextView textView2 = dialogView.findViewById(R.id.guide_2_text);
                        final TextView textView3 = dialogView.findViewById(R.id.guide_3_text);
                        final TextView textView4 = dialogView.findViewById(R.id.guide_4_text);
                        final TextView applyView = dialogView.findViewById(R.id.apply_view);
                        final MyLineText settingView = dialogView.findViewById(R.id.setting_view);

                        guideView.setText(R.string.storage);
                        textView1.setText(R.string.storage_guide_1);
                        textView2.setText(R.string.storage_guide_2);
                        textView3.setText(R.string.storage_guide_3);
                        textView4.setText(R.string.storage_guide_4);

                        iconFrame.setVisibility(View.VISIBLE);
                        roundView1.setVisibility(View.VISIBLE);
                        roundView2.setVisibility(View.VISIBLE);
                        textView2.setVisibility(View.VISIBLE);
                        textView3.setVisibility(View.VISIBLE);
                        textView4.setVisibility(View.VISIBLE);

                        if (MainApp.nightMode) {
                            iconFrame.setBackgroundColor(-15198184);
                            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                            nameView.setTextColor(MainApp.DARK_TEXT);
                            roundView1.setBackgroundResource(R.drawable.round_top_left_d);
                            roundView2.setBackgroundResource(R.drawable.round_top_right_d);
                            guideView.setTextColor(MainApp.DARK_TEXT);
                            textView1.setTextColor(MainApp.DARK_TEXT);
                            textView2.setTextColor(MainApp.DARK_TEXT);
                            textView3.setTextColor(MainApp.DARK_TEXT);
                            textView4.setTextColor(MainApp.DARK_TEXT);
                            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                            settingView.setBackgroundResource(R.drawable.selector_normal_dark);
                            applyView.setTextColor(MainApp.enableColorDark);
                            settingView.setTextColor(MainApp.enableColorDark);
                        } else {
                            iconFrame.setBackgroundColor(MainApp.iconBackColor);
                            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                            nameView.setTextColor(Color.BLACK);
                            roundView1.setBackgroundResource(R.drawable.round_top_left_g);
                            roundView2.setBackgroundResource(R.drawable.round_top_right_g);
                            guideView.setTextColor(Color.BLACK);
                            textView1.setTextColor(Color.BLACK);
                            textView2.setTextColor(Color.BLACK);
                            textView3.setTextColor(Color.BLACK);
                            textView4.setTextColor(Color.BLACK);
                            applyView.setBackgroundResource(R.drawable.selector_normal);
                            settingView.setBackgroundResource(R.drawable.selector_normal);
                            applyView.setTextColor(MainApp.accentColor);
                            settingView.setTextColor(MainApp.accentColor);
                        }

                        applyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both buttons only close the dialog. They do nothing while the
                                // activity is destroyed or another dialog is open.
                                if (isDestroyed || hasAnyDialog()) {
                                    return;
                                }
                                if (bottomDialog != null && bottomDialog.isShowing()) {
                                    bottomDialog.dismiss();
                                }
                                bottomDialog = null;
                            }
                        });

                        settingView.setVisibility(View.VISIBLE);
                        settingView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isDestroyed || hasAnyDialog()) {
                                    return;
                                }
                                if (bottomDialog != null && bottomDialog.isShowing()) {
                                    bottomDialog.dismiss();
                                }
                                bottomDialog = null;
                            }
                        });

                        bottomDialog = new MyDialogBottom(this);
                        bottomDialog.setContentView(dialogView);
                        // The field is cleared however the dialog closes, including a back press
                        // or an outside touch, and not only through the two buttons.
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                bottomDialog = null;
                            }
                        });
                        bottomDialog.show();
                    }
                }
            } else {
                result = sdkUpdated;
            }
            if (result) {
                PrefPath.savePrefs(appContext);
            }
        }

        // 보안 프로바이더 설치 확인
        if (!providerInstalled) {
            providerInstalled = true;
            // The Play services security provider update is requested once per activity instance.
            // Both its success and its failure are ignored.
            ProviderInstaller.installIfNeededAsync(appContext, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) { }

                @Override
                public void onProviderInstalled() { }
            });
        }

        if (gestureDetector == null) {
            // Every callback returns false, so this detector never consumes a touch event.
            gestureDetector = new GestureDetector(appContext, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
                    return false;
                }
            });
        }

        // 인-앱 결제 시작
        if (payHelper == null) {
            // PayHelper is created and set up on a background thread. Purchases are queried only
            // when setup reports success.
            new Thread() {
                @Override
                public void run() {
                    payHelper = new PayHelper();
                    payHelper.startSetup(appContext, new PayHelper.PayHelperListener() {
                        @Override
                        public void setupResult(boolean result, int code) {
                            if (result) {
                                PayHelper.queryPurchase(appContext);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    public final void selectTab(int position, boolean forward) {
        // Out-of-range positions are ignored. This also runs before any web view or tab list
        // exists.
        if (nestFrame == null || nestView == null || tabItems == null || position < 0 || position >= tabItems.size()) {
            return;
        }
        hideFindBar();
        // The old tab is saved and detached before tabIndex changes, because getTabItem(tabIndex)
        // must still point at that tab. Its state is not saved once its web view has been
        // released.
        if (tabIndex != position) {
            if (!nestView.isReleased) {
                WebTabAdapter.WebTabItem prevItem = getTabItem(tabIndex);
                if (prevItem != null) {
                    nestView.saveTabState(nestFrame, prevItem.url, prevItem.title, null);
                }
            }
            captureTabThumb(false);
            nestView.setWebViewClient(null);
            nestView.setWebChromeClient(null);
            nestView.setDownloadListener(null);
            nestView.onPause();
            nestFrame.setExternal(false);
            // An unfinished progress bar is set to 100, so the old tab's partial load is not shown
            // for the new tab.
            if (!progressBar.isDone) {
                updateProgress(100);
            }
        }
        // Selecting the current tab again still refreshes the tab views and the tab bar.
        tabIndex = position;
        updateTabIndex(true);
        refreshTabViews();
        if (forward) {
            refreshTabBar(1, false);
        } else {
            refreshTabBar(2, false);
        }
    }

    public boolean decorListenerAdded;
    public int lastVideoFlag;
    public int fullscreenMode;
    public final void updateBarColor(int color) {
        MyBarFrame frame = this.topBarFrame;
        if (frame != null) {
            // barType values 0, 1 and 2 select fixed colors. Any other value is used directly as
            // the ARGB color. For example, 2 gives black at alpha 0x80, about half transparent.
            int barType = MainUtil.getBarColor(darkMode, color);
            // 0, 1, 2 는 미리 정해진 색상
            int backColor;
            if (barType == 0) {
                backColor = Color.WHITE;
            } else if (barType == 1) {
                backColor = Color.BLACK;
            } else if (barType == 2) {
                backColor = 0x80000000;
            } else {
                backColor = barType;
            }
            boolean changed = false;
            // The frame is redrawn only when the bar color or the line color actually changed.
            if (frame.barColor != backColor) {
                frame.barColor = backColor;
                changed = true;
            }
            // The line color is applied only when the frame has a line paint.
            if (frame.linePaint != null) {
                int lineColor = MyBarFrame.getLineColor(barType);
                if (frame.lineColor != lineColor) {
                    frame.lineColor = lineColor;
                    frame.linePaint.setColor(lineColor);
                    changed = true;
                }
            }
            if (changed) {
                frame.invalidate();
            }
        }
        if (bottomBarFrame != null) {
            bottomBarFrame.setBotColor(darkMode);
        }
    }

    public boolean prefPathChecked;

    public GestureDetector gestureDetector;
    public PayHelper payHelper;
    public TextToSpeech tts;
    public boolean isSpeaking;
    public boolean isAutoRead;
    public boolean backPlayEnabled;
    public final void stopSpeech() {
        // isSpeaking stays true while a stop is in progress and goes back to false when the stop
        // thread ends. Auto read is turned off in every case.
        isSpeaking = true;
        isAutoRead = false;
        // With no TextToSpeech instance there is nothing to stop, so the flag is cleared at once.
        if (tts == null) {
            isSpeaking = false;
            return;
        }
        if (ttsView != null) {
            ttsView.setStopped();
        }
        // stop() runs off the main thread. Any exception is caught, so isSpeaking is always reset.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (tts.isSpeaking()) {
                        tts.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isSpeaking = false;
            }
        }.start();
    }

    public final int getNavHeight() {
        // While a video frame exists, the navigation bar height counts as 0.
        if (videoFrame != null) {
            return 0;
        }
        return MainUtil.getNavigationHeight();
    }

    public boolean providerInstalled;
    public DialogPopupMenu popupMenuDialog;

    public final void dismissPopupDialog() {
        if (popupMenuDialog != null && popupMenuDialog.isShowing()) {
            popupMenuDialog.dismiss();
        }
        // The field is cleared even when the dialog was already closed.
        popupMenuDialog = null;
    }
}
