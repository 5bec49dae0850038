package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingPay;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebNewsView;

public class WebViewActivity extends MainActivity {
    public static final int SIZE_BASE = MainApp.iconSize;
    public int mSizeValue;
    public QuickSearch mQuickSearch;
    public CastSession mCastSession;
    public QuickControl mQuickControl;
    public EditText mEditText;
    public boolean mFlagSaved;
    public boolean mQuickPending;
    public MyTextFast mTextFast;
    public boolean mFlagShown;
    public boolean mIsFinished;
    public WebSearchAdapter mSearchAdapter;
    public DialogLoadEmg mDialogLoadEmg;
    public boolean mFloatLocked;
    public WebNestView mWebView;
    public MyButtonImage mFloatButton;
    public boolean mFloatHidden;
    public WebHmgDialog mHmgDialog;
    public MySwipeRefreshLayout mSwipeLayout;
    public WebDownView mDownView;
    public boolean mFlagHidden;
    public boolean mQuickMode;
    public DialogSeekBright mDialogSeekBright;
    public boolean mFlagChanged;
    public DialogSeekWebText mDialogSeekWebText;
    public DialogSetFull mDialogSetFull;
    public boolean mFlagReady;
    public String mTextValue;
    public DialogSetTrans mDialogSetTrans;
    public RecyclerView mRecyclerView;
    public String mPathValue;
    public DialogSetUrl mDialogSetUrl;
    public DialogOpenType mDialogOpenType;
    public MyAdNative mAdNative;
    public PopupWindow mPopupWindow;
    public MyDialogBottom mDialogBottom;
    public KeyHelper mKeyHelper;
    public boolean mFlagEdited;
    public MyBrightRelative mMainLayout;
    public MyWebCoord mWebCoord;
    public int mPosValue;
    public AppBarLayout mAppBar;
    public boolean mFlagMoved;
    public String mNameValue;
    public String mCurrentUrl;
    public String mCurrentHost;
    public int mScrollState;
    public boolean mFlagInit;
    public int mModeValue;
    public boolean mFlagLoaded;
    public MySnackbar mDownSnackbar;
    public boolean mFlagPaused;
    public MySnackbar mUndoSnackbar;
    public boolean mFlagSynced;
    public int mCountValue;
    public Context mContext;
    public MyIconView mIconView;
    public boolean mFlagPending;
    public int mTypeValue;
    public boolean mFlagStarted;
    public MySnackbar mInfoSnackbar;
    public PopupMenu mQuickMenu;
    public MyScrollBar mScrollBar;
    public WebNewsView mNewsView;
    public boolean mNewsLoad;
    public MyButtonImage mButtonImage;
    public Runnable mNewsRunnable;
    public MyIconView mSubIconView;
    public final Object mLock = new Object();

    public final void setupWebView(WebNestFrame nestFrame, WebNestView nestView, int color) {
        if (nestView == null) {
            return;
        }
        if (PrefZone.textZoom < 50 || PrefZone.textZoom > 500) {
            PrefZone.textZoom = 100;
        }
        
        if (!nestView.mJsAdded) {
            nestView.setJsAdded(true);
            nestView.addJavascriptInterface(new WebAppInterface(), "android");
        }
        WebSettings settings = nestView.getSettings();
        settings.setTextZoom(PrefZone.textZoom);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabaseEnabled(true);
        settings.setMixedContentMode(0);
        if (Build.VERSION.SDK_INT < 30) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowFileAccess(true);
        if (!PrefZone.showImage) {
            settings.setLoadsImagesAutomatically(false);
        }
        MainUtil.setWebDark(settings, MainApp.isDarkWeb);

        if (color == 0) {
            String agent = MainUtil.trimUserAgent(settings.getUserAgentString());
            if (!TextUtils.isEmpty(agent) && !agent.equals(PrefZtwo.mUserAgent2)) {
                PrefZtwo.mUserAgent2 = agent;
                PrefSet.putString(this.mContext, 16, "mUserAgent2", agent);
            }
        }
        
        if (nestView.mAppAgent) {
            settings.setUserAgentString(MainUtil.getUserAgent(this.mContext));
        } else {
            nestView.setUserAgent(this.mContext, PrefZtwo.agentType);
        }

        nestView.setEnableJs(PrefWeb.enableJs);
        nestView.setWebPrefs(PrefWeb.mCookieAllow, PrefWeb.mCookieThird, PrefSync.mSyncMode);
        nestView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (color == 2) {
            return;
        }
        if (color == 0) {
            nestView.setWebViewClient(new LocalWebViewClient());
            nestView.setWebChromeClient(new LocalChromeClient());
        }

        nestView.setDownloadListener((url, userAgent1, contentDisposition, mimeType, contentLength) -> WebViewActivity.startDownload(WebViewActivity.this, url, contentDisposition, mimeType, contentLength, true));
        nestView.setListener(new WebNestView.WebViewListener() {
            @Override
            public boolean onSwipe(int state, float arg1, float arg2) {
                if (WebViewActivity.this.mSwipeLayout == null) {
                    return false;
                }
                if (WebViewActivity.this.mScrollState == 0 && !WebViewActivity.this.hasAnyDialog()) {
                    String url = WebViewActivity.this.mCurrentUrl;
                    String host = WebViewActivity.this.mCurrentHost;
                    // Pull-to-refresh is disabled on short-video pages.
                    boolean isShortVideo;
                    if (!TextUtils.isEmpty(host)) {
                        if (host.endsWith("tiktok.com")) {
                            isShortVideo = true;
                        } else if (host.endsWith("youtube.com") && url != null && url.length() >= 22) {
                            isShortVideo = url.startsWith("/shorts/", 21);
                        } else {
                            isShortVideo = false;
                        }
                    } else {
                        isShortVideo = false;
                    }
                    if (isShortVideo) {
                        WebViewActivity.this.mSwipeLayout.cancelTouch();
                        return false;
                    }
                    return WebViewActivity.this.mSwipeLayout.handleTouch(state, arg1, arg2);
                }
                WebViewActivity.this.mSwipeLayout.cancelTouch();
                return false;
            }

            @Override
            public void onConsole() {
                Intent intent = new Intent(WebViewActivity.this.mContext, SettingAdvanced.class);
                intent.putExtra("EXTRA_NOTI", true);
                intent.putExtra("EXTRA_INDEX", 13);
                WebViewActivity.this.startActivity(intent);
            }

            @Override
            public void onScrolled(int state) {
                if (WebViewActivity.this.mWebView == null) {
                    return;
                }
                if (PrefZone.scrollFade != 0 && WebViewActivity.this.mScrollBar != null) {
                    WebViewActivity.this.mScrollBar.setScrollPos(0, 0);
                }
                WebViewActivity.this.updateFloatButton(true);
            }

            @Override
            public void onBarHide() {
                WebViewActivity.this.setBarState(false);
            }

            @Override
            public void onBehavior() {
                WebViewActivity.this.syncBehaviorState();
            }
        });
        nestView.setQuickListener(new WebNestView.WebQuickListener() {
            @Override
            public void onItemClick(QuickAdapter.QuickItem item, boolean invert) {
                if (invert) {
                    WebViewActivity.showUrlLink(WebViewActivity.this, item.mUrl, item.mAltUrl, item.mTitle, false);
                } else {
                    WebViewActivity.showUrlLink(WebViewActivity.this, item.mUrl, null, item.mTitle, false);
                }
            }

            @Override
            public void onNewsClick(boolean newsView) {
                if (newsView) {
                    if (WebViewActivity.this.mNewsView == null) {
                        return;
                    }
                    WebViewActivity.this.mNewsView.setLoad(true);
                    WebViewActivity.this.mWebView.reloadNews();
                    return;
                }
                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this.mContext, SettingNews.class));
            }

            @Override
            public void onItemOpen(QuickAdapter.QuickItem item) {
                int type;
                if (PrefZtwo.mQuickOpen == 0) {
                    WebViewActivity.this.showReadDialog(null, item, false);
                    return;
                }
                if (PrefZtwo.mQuickOpen == 1) {
                    type = 1;
                } else if (PrefZtwo.mQuickOpen == 2) {
                    type = 2;
                } else if (PrefZtwo.mQuickOpen == 3) {
                    type = 3;
                } else if (PrefZtwo.mQuickOpen == 4) {
                    type = 4;
                } else if (PrefSync.mSyncMode) {
                    type = 2;
                } else {
                    type = 5;
                }
                WebViewActivity.this.runAction(type, item.mUrl, item.mTitle);
            }

            @Override
            public void onControl(boolean shouldLoadControl) {
                WebViewActivity.applyDisabled(WebViewActivity.this, shouldLoadControl);
                if (WebViewActivity.this.mWebCoord != null) {
                    if (shouldLoadControl) {
                        if (WebViewActivity.this.mQuickControl == null) {
                            WebViewActivity.this.mQuickControl = (QuickControl) View.inflate(WebViewActivity.this, R.layout.quick_control, null);
                            WebViewActivity.this.mQuickControl.setQuickMode(WebViewActivity.this.mQuickMode);
                            WebViewActivity.this.mWebCoord.addView(WebViewActivity.this.mQuickControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            WebViewActivity.this.mQuickControl.setQuickMode(WebViewActivity.this.mQuickMode);
                        }
                        WebViewActivity.this.mWebView.setQuickControl(WebViewActivity.this.mQuickControl);
                    } else {
                        WebViewActivity.this.mWebView.setQuickControl(null);
                        if (WebViewActivity.this.mQuickControl != null) {
                            WebViewActivity.this.mWebCoord.removeView(WebViewActivity.this.mQuickControl);
                            WebViewActivity.this.mQuickControl.release();
                            WebViewActivity.this.mQuickControl = null;
                        }
                    }
                }
                WebViewActivity.this.updateNewsView(!shouldLoadControl);
            }

            @Override
            public void onSearch() {
                if (WebViewActivity.this.mQuickSearch == null) {
                    return;
                }
                WebViewActivity.this.mQuickSearch.openSearch();
            }

            @Override
            public void onPay() {
                Intent intent = new Intent(WebViewActivity.this.mContext, SettingPay.class);
                intent.putExtra("EXTRA_PATH", WebViewActivity.this.getCurrentUrl(false));
                WebViewActivity.this.launchRequest(intent, 31);
            }

            @Override
            public void onItemEdit(QuickAdapter.QuickItem item) {
                WebViewActivity.showQuickEdit(WebViewActivity.this, item);
            }

            @Override
            public void onItemMenu(QuickAdapter.QuickItem item, int index) {
                WebViewActivity.showItemDialog(WebViewActivity.this, item, index);
            }

            @Override
            public void onScrollUp(boolean isScrollUp) {
                if (PrefZone.mFloatMode == 0 || WebViewActivity.this.mFloatButton == null || WebViewActivity.this.mWebView == null || !WebViewActivity.this.mQuickMode) {
                    return;
                }
                if (WebViewActivity.this.mFloatHidden || WebViewActivity.this.mFloatLocked || WebViewActivity.this.mDownSnackbar != null || WebViewActivity.this.mUndoSnackbar != null || WebViewActivity.this.mInfoSnackbar != null) {
                    WebViewActivity.this.mFloatButton.setVisibility(View.GONE);
                } else if (isScrollUp) {
                    WebViewActivity.this.mFloatButton.show(true);
                } else {
                    WebViewActivity.this.mFloatButton.hide(true);
                }
            }

            @Override
            public void onSubShow(int xDelta, int yDelta, int size, int categoryId, String onlyThisModel) {
                if (WebViewActivity.this.mWebView == null) {
                    return;
                }
                WebViewActivity.this.setAddrEditMode(false);
                showQuickSubDialog(WebViewActivity.this, xDelta, yDelta, size, categoryId, onlyThisModel, false);
            }
            @Override
            public void onMenu(View view) {
                if (WebViewActivity.this.mQuickMenu == null) {
                    WebViewActivity.this.dismissTabMenu();

                    if (view != null) {
                        if (MainApp.nightMode) {
                            WebViewActivity.this.mQuickMenu = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this, R.style.CheckMenuThemeDark), view);
                        } else {
                            WebViewActivity.this.mQuickMenu = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this, R.style.CheckMenuTheme), view);
                        }
                        Menu menu = WebViewActivity.this.mQuickMenu.getMenu();
                        menu.add(Menu.NONE, 0, Menu.NONE, R.string.setting);
                        if (PrefZtri.mQuickAdd) {
                            menu.add(Menu.NONE, 1, Menu.NONE, R.string.add);
                        }
                        menu.add(Menu.NONE, 2, Menu.NONE, R.string.news_title);
                        menu.add(Menu.NONE, 3, Menu.NONE, R.string.background);
                        menu.add(Menu.NONE, 4, Menu.NONE, R.string.at_bottom).setCheckable(true).setChecked(PrefZtwo.mQuickBottom);

                        WebViewActivity.this.mQuickMenu.setOnMenuItemClickListener(new QuickMenuClickListener(WebViewActivity.this, view));
                        WebViewActivity.this.mQuickMenu.setOnDismissListener(new QuickMenuDismissListener(WebViewActivity.this));
                        WebViewActivity.this.mQuickMenu.show();
                    }
                }
            }

            @Override
            public void onNewsLoad(boolean show) {
                if (WebViewActivity.this.mNewsView != null) {
                    WebViewActivity.this.mNewsView.setLoad(show);
                } else {
                    WebViewActivity.this.mNewsLoad = show;
                }
                if (show) {
                    return;
                }
                if (WebViewActivity.this.mMainLayout == null) {
                    return;
                }
                if (WebViewActivity.this.mNewsRunnable == null) {
                    WebViewActivity.this.mNewsRunnable = () -> {
                        if (WebViewActivity.this.mIsFinished) {
                            return;
                        }
                        WebNestView L1Backup = WebViewActivity.this.mWebView;
                        if (L1Backup == null) {
                            return;
                        }
                        QuickView newsBackup = WebViewActivity.this.mWebView.mQuickView;
                        if (newsBackup == null) {
                            return;
                        }
                        if (!PrefZtwo.mNewsAuto || !newsBackup.mNewsEnabled) {
                            return;
                        }
                        if (newsBackup.mNewsTime == 0) {
                            return;
                        }
                        if (newsBackup.mNewsLoading) {
                            return;
                        }
                        if (newsBackup.mAdapter == null || newsBackup.mNewsList == null) {
                            return;
                        }
                        if (newsBackup.mAdapter.mEditMode) {
                            return;
                        }
                        if (newsBackup.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // Refresh news that is older than 30 minutes.
                        long time = System.currentTimeMillis();
                        long time2 = newsBackup.mNewsTime + 1800000L;
                        if (time <= time2) {
                            return;
                        }
                        newsBackup.refreshNews(true);
                    };
                } else {
                    WebViewActivity.this.mMainLayout.removeCallbacks(WebViewActivity.this.mNewsRunnable);
                }
                WebViewActivity.this.mMainLayout.postDelayed(WebViewActivity.this.mNewsRunnable, 3600000L);
            }

            @Override
            public void onAction(int type, String url) {
                if (WebViewActivity.this.mWebView == null) {
                    return;
                }
                WebViewActivity.this.mQuickPending = false;
                WebViewActivity.this.setAddrEditMode(false);
                if (type == 0) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if ((PrefZtwo.linkFlags & 8) == 8) {
                        WebViewActivity.this.loadWebFrame(null, url, true, false);
                    } else {
                        WebViewActivity.this.loadUrl2(url, null);
                    }
                } else if(type == 1) {
                    Intent intent = new Intent(WebViewActivity.this.mContext, QuickAdd.class);
                    WebViewActivity.this.launchRequest(intent, 0);
                }
            }
        });
        nestView.setAnimListener(new WebNestView.WebAnimListener() {

            @Override
            public void onAnim(int motionEvent, boolean updateNestFrames) {
                WebViewActivity.this.navigatePage(motionEvent, updateNestFrames);
            }
        });
        if (nestFrame != null) {
            nestFrame.setAnimListener(new WebNestView.WebAnimListener() {

                @Override
                public void onAnim(int finishedFirstPaint, boolean success) {
                    if (finishedFirstPaint == 1) {
                        WebViewActivity.updatePauseState(WebViewActivity.this);
                        WebViewActivity.this.updateNestFrames();
                        WebViewActivity.this.showNaviDelayed();
                    } else {
                        WebViewActivity.this.handleTabAction(finishedFirstPaint, success);
                    }
                }
            });
        }
        registerForContextMenu(nestView);
    }

    public final void initDownView(final WebDownView newWebDownView) {
        if (mDownView == null && mMainLayout != null) {
            try {
                if (newWebDownView != null) {
                    mDownView = newWebDownView;
                } else {
                    mDownView = (WebDownView) View.inflate(WebViewActivity.this, R.layout.web_down_view, null);
                }
                mDownView.setListener(new WebDownView.DownViewListener() {
                    @Override
                    public void onDownClick() {
                        if (mDownView != null) {
                            if (mDownView.mDownButton != null) {
                                mDownView.mDownButton.resetView();
                            }
                        }
                        if (PrefRead.mGuideDown) {
                            showRightDialog();
                        } else {
                            downloadVideo();
                        }
                    }

                    @Override
                    public void onPlayClick() {
                        if (mDownView != null && mDownView.mPlayButton != null) {
                            mDownView.mPlayButton.resetView();
                        }
                        WebNestView L1Backup = WebViewActivity.this.mWebView;
                        if (L1Backup == null) {
                            return;
                        }
                        String downloadUrl = L1Backup.getDownVideo();
                        if (!URLUtil.isNetworkUrl(downloadUrl)) {
                            String redirect = MainUtil.getFixedUrl(downloadUrl);
                            if (!URLUtil.isNetworkUrl(redirect)) {
                                MainUtil.showToast(WebViewActivity.this.mContext, R.string.not_support_video);
                                return;
                            }
                            downloadUrl = redirect;
                        }
                        String mimeType = MainUtil.getMimeType(MainUtil.getExtension(downloadUrl, false));
                        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("text")) {
                            if (mCastSession != null && mCastSession.c()) {
                                WebViewActivity.castDownloadList(WebViewActivity.this, downloadUrl, 0L, 0L);
                            } else if (downloadUrl.endsWith(".gif")) {
                                openImagePreview(downloadUrl, false);
                            } else {
                                WebViewActivity.playVideo(WebViewActivity.this, downloadUrl, 0L);
                            }
                        } else {
                            // Text files open in the text viewer.
                            Intent txtIntent = new Intent(WebViewActivity.this.mContext, MainTxtView.class);
                            txtIntent.putExtra("EXTRA_PATH", downloadUrl);
                            txtIntent.putExtra("EXTRA_NAME", getTabTitle(WebViewActivity.this.mWebView, downloadUrl));
                            WebViewActivity.this.startActivity(txtIntent);
                        }
                    }
                });
                mMainLayout.addView(mDownView, MainApp.buttonSize, MainApp.buttonSize * 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void dismissSeekBrightDialog() {
        Dialog dialog = mDialogSeekBright;
        if (dialog != null && dialog.isShowing()) {
            mDialogSeekBright.dismiss();
        }
        mDialogSeekBright = null;
    }
}
