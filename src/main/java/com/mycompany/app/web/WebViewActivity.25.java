package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;

/**
 * Browser activity that owns the current tab's web view, its bars, floating buttons and the
 * dialogs opened over it. Each dialog opened here pauses nestView and hides popups before it
 * shows, and resumes nestView when it is dismissed.
 */
public class WebViewActivity extends MainActivity
{
    public static final int defaultTabId = MainApp.defaultTabId;

    public QuickControl quickControl;
    public DialogListBook listBookDialog;
    public boolean isClosing;
    public MediaRouteButton castButton;
    public boolean isWebPaused;
    public WebNestFrame nestFrame;
    public WebGridDialog gridDialog;
    public WebNestView nestView;
    public MyButtonImage upButton;
    public WebEmgDialog emgDialog;
    public boolean isUpMoving;
    public WebHmgDialog hmgDialog;
    public boolean isCreated;
    public boolean isStarted;
    public DialogPreview previewDialog;
    public boolean isResumedState;
    public int tabIndex;
    public boolean isFullScreen;
    public boolean isLoaded;
    public boolean isTopHidden;
    public WebNestFrame nestFrame2;
    public DialogSetUseTts ttsDialog;
    public int imageDialogType;
    public String lastTitle;
    public boolean isSpecialUrl;
    public DialogSetUrl setUrlDialog;
    public boolean isBarHidden;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSubView;
    public boolean isTabMoving;
    public DialogWebView webDialog;
    public KeyHelper keyHelper;
    public boolean isAddrShown;
    public String startUrl;
    public boolean isKeyShown;
    public String pendingUrl;
    public DialogWebCerti certiDialog;
    public MyBrightRelative mainLayout;
    public int barHeight;
    public String shareUrl;
    public boolean isMenuShown;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public boolean isAdShown;
    public Uri fileUri;
    public String currentUrl;
    public MyBarFrame topBarFrame;
    public MySnackbar snackbar;
    public String loadHeader;
    public MyBarView topBarView;
    public int tabCount;
    public View barAnchorView;
    public DialogPassInfo passInfoDialog;
    public WebFltView firstFltView;
    public Context appContext;
    public MyIconView iconView;
    public WebFltView secondFltView;
    public boolean isInited;
    public int loadProgress;
    public WebFltView thirdFltView;
    public int topHeight;
    public int botHeight;
    public int scrollPos;
    public MyButtonImage iconButton;
    public boolean isLockShown;

    public final void setBarView(String title, String url, int barType, int progress, int iconType)
    {
        int[] items = MainUtil.getIntArray(PrefMain.mBarItems);
        int color = MainUtil.getBarColor(isLoaded, getThemeType());
        MyBarView barView = topBarView;
        // An existing bar is updated in place and refreshed. A new bar is built only when the pref
        // lists at least one item, so a null or empty list leaves topBarView null.
        if (barView != null)
        {
            barView.setItems(this, items, title, url, barType, tabIndex, progress, color, getIconColor(), iconType, 1);
            topBarView.refreshView();
            return;
        }

        if (items != null && items.length != 0)
        {
            topBarView = new MyBarView(appContext);
            topBarView.setItems(this, items, title, url, barType, tabIndex, progress, color, getIconColor(), iconType, 1);
            topBarFrame.addView(topBarView, -1, PrefPdf.mBarHeight);
            topBarView.setListener(new MyBarView.BarListener()
            {
                @Override
                public final void onItemClick(View view, int action, boolean longClick)
                {
                    MyBarView bar = topBarView;
                    if (bar == null)
                    {
                        return;
                    }
                    // Action 35 has two roles. While the bar shows loading, it stops the page and
                    // returns without reaching onBarClick. Otherwise it switches the bar to
                    // loading and still passes the click on.
                    if (action == 35)
                    {
                        // while loading the button stops the page
                        if (bar.isLoading)
                        {
                            WebView web = nestView;
                            if (web == null)
                            {
                                return;
                            }
                            stopProgress(web.getProgress());
                            nestView.stopLoading();
                            return;
                        }
                        bar.setLoading(true, MainUtil.getBarColor(isLoaded, getThemeType()));
                    }
                    else if (action == 51)
                    {
                        // Stored before onBarClick runs, so the handler can use the clicked bar
                        // view.
                        barAnchorView = view;
                    }
                    onBarClick(action, view);
                }
            });
        }
    }

    /**
     * Chooses one of three image dialogs by site. Emg sites get WebEmgDialog on the URL from
     * getEmgUrl, hmg sites get WebHmgDialog, and all other pages get WebGridDialog. Nothing opens
     * without a web view, while closing, or while another dialog is up. An empty, blank or
     * asset-shortcut URL only shows a toast.
     */
    public final void showImageDialog(String url, boolean isDirect)
    {
        boolean isEmg = MainUtil.isEmgSite(url);
        boolean isFile = false;
        if (isEmg)
        {
            String emgUrl = MainUtil.getEmgUrl(url);
            if (nestView != null && !isClosing && !hasAnyDialog())
            {
                dismissEmgDialog();
                if (!TextUtils.isEmpty(emgUrl) && !"file:///android_asset/shortcut.html".equals(emgUrl)
                        && !"about:blank".equals(emgUrl))
                {
                    // imageDialogType is 0 only while no image dialog is open. It is set to 4 for
                    // the emg dialog, 6 for the hmg dialog and 2 for the grid dialog. Every early
                    // return and every dismiss listener sets it back to 0; leaving it non-zero
                    // would make every later call here do nothing.
                    if (imageDialogType == 0)
                    {
                        imageDialogType = 4;
                        // A file URL from the web view replaces the page URL and marks the dialog
                        // as file-based. It must still be a network URL, otherwise the type is
                        // reset and a toast is shown.
                        if (!TextUtils.isEmpty(nestView.getFileUrl()))
                        {
                            emgUrl = nestView.getFileUrl();
                            if ("file:///android_asset/shortcut.html".equals(emgUrl) || "about:blank".equals(emgUrl))
                            {
                                imageDialogType = 0;
                                MainUtil.showToast(appContext, R.string.page_no_image);
                                return;
                            }
                            if (!URLUtil.isNetworkUrl(emgUrl))
                            {
                                imageDialogType = 0;
                                MainUtil.showToast(appContext, R.string.invalid_url);
                                return;
                            }
                            isFile = true;
                        }
                        emgDialog = new WebEmgDialog(this, emgUrl, isFile,
                                link -> addWebTab(null, link, true, false));
                        emgDialog.setOnDismissListener(dialog ->
                        {
                            dismissEmgDialog();
                            imageDialogType = 0;
                            if (nestView != null)
                            {
                                nestView.onResume();
                            }
                            if (castButton != null)
                            {
                                updateCastButton();
                            }
                        });
                        if (castButton != null)
                        {
                            updateCastButton();
                        }
                        // Popups are hidden and the web view is paused only after the dialog is
                        // fully set up. The dismiss listener resumes the view, so each pause has
                        // exactly one matching resume.
                        hidePopups();
                        isWebPaused = true;
                        nestView.onPause();
                        emgDialog.show();
                    }
                }
                else
                {
                    MainUtil.showToast(appContext, R.string.page_no_image);
                }
            }
        }
        else if (MainUtil.isHmgSite(url, MainUtil.getHostName(url, true)))
        {
            if (nestView != null && !isClosing && !hasAnyDialog())
            {
                dismissHmgDialog();
                if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)
                        && !"about:blank".equals(url))
                {
                    if (imageDialogType == 0)
                    {
                        imageDialogType = 6;
                        if (!TextUtils.isEmpty(nestView.getFileUrl()))
                        {
                            url = nestView.getFileUrl();
                            if ("file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url))
                            {
                                imageDialogType = 0;
                                MainUtil.showToast(appContext, R.string.page_no_image);
                                return;
                            }
                            if (!URLUtil.isNetworkUrl(url))
                            {
                                imageDialogType = 0;
                                MainUtil.showToast(appContext, R.string.invalid_url);
                                return;
                            }
                            isFile = true;
                        }
                        hmgDialog = new WebHmgDialog(this, url, isFile);
                        hmgDialog.setOnDismissListener(dialog ->
                        {
                            dismissHmgDialog();
                            imageDialogType = 0;
                            if (nestView != null)
                            {
                                nestView.onResume();
                            }
                            if (castButton != null)
                            {
                                updateCastButton();
                            }
                        });
                        if (castButton != null)
                        {
                            updateCastButton();
                        }
                        hidePopups();
                        isWebPaused = true;
                        nestView.onPause();
                        hmgDialog.show();
                    }
                }
                else
                {
                    MainUtil.showToast(appContext, R.string.page_no_image);
                }
            }
        }
        else if (nestView != null && !isClosing && !hasAnyDialog())
        {
            dismissGridDialog();
            if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url) && !"about:blank".equals(url))
            {
                if (imageDialogType == 0)
                {
                    imageDialogType = 2;
                    String gridUrl;
                    boolean isGridFile;
                    int loadType;
                    // With isDirect, the given URL is used as is. Without a file URL, the page is
                    // handed to WebLoadTask and the dialog gets loadType 2. With a file URL, that
                    // URL is used with loadType 0 and isGridFile set.
                    if (isDirect)
                    {
                        isGridFile = false;
                        gridUrl = url;
                        loadType = 0;
                    }
                    else if (TextUtils.isEmpty(nestView.getFileUrl()))
                    {
                        WebLoadTask.getInstance().startLoad(nestView);
                        gridUrl = url;
                        isGridFile = false;
                        loadType = 2;
                    }
                    else
                    {
                        url = nestView.getFileUrl();
                        if ("file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url))
                        {
                            imageDialogType = 0;
                            MainUtil.showToast(appContext, R.string.page_no_image);
                            return;
                        }
                        if (!URLUtil.isNetworkUrl(url))
                        {
                            imageDialogType = 0;
                            MainUtil.showToast(appContext, R.string.invalid_url);
                            return;
                        }
                        isGridFile = true;
                        gridUrl = url;
                        loadType = 0;
                    }
                    gridDialog = new WebGridDialog(this, gridUrl, isGridFile, isDirect, loadType,
                            link -> addWebTab(null, link, true, false));
                    gridDialog.setOnDismissListener(dialog ->
                    {
                        dismissGridDialog();
                        imageDialogType = 0;
                        if (nestView != null)
                        {
                            nestView.onResume();
                        }
                        if (castButton != null)
                        {
                            updateCastButton();
                        }
                    });
                    if (castButton != null)
                    {
                        updateCastButton();
                    }
                    hidePopups();
                    isWebPaused = true;
                    nestView.onPause();
                    gridDialog.show();
                }
            }
            else
            {
                MainUtil.showToast(appContext, R.string.page_no_image);
            }
        }
    }

    public final void dismissSetUrl()
    {
        Dialog dialog = setUrlDialog;
        if (dialog != null && dialog.isShowing())
        {
            setUrlDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        setUrlDialog = null;
    }

    public final void loadWebUrl(String url, String header)
    {
        if (nestView == null)
        {
            return;
        }
        resetFind();
        // With openNewTab set, a different URL opens in a new tab only once the current page has
        // loaded or already has content. An empty tab, or the same URL, loads in place.
        if (PrefZtwo.openNewTab && !MainUtil.isSameUrl(currentUrl, url)
                && (isLoaded || nestView.getContentHeight() > 0))
        {
            loadInNewTab(url, header);
            return;
        }
        // A true result means the URL was handled here and must not reach the web view.
        if (checkSpecialUrl(url))
        {
            return;
        }
        // isSpecialUrl and loadHeader are set to match this load before it starts. The address bar
        // shows the URL as rewritten by getLoadUrl, not the raw one.
        isSpecialUrl = MainUtil.isSpecialUrl(url);
        String loadUrl = nestView.getLoadUrl(url, false);
        setUrlText(loadUrl, false);
        this.loadHeader = header;
        nestView.loadUrlHeader(loadUrl, header);
    }

    public final void setFltView(int type)
    {
        int value;
        if (type == 1)
        {
            value = PrefFloat.mIcon2;
        }
        else if (type == 2)
        {
            value = PrefFloat.mIcon3;
        }
        else
        {
            value = PrefFloat.mIcon1;
        }

        // Only values 1 to 69 show a floating view; 0, negatives and 70 or more remove it. Type 1
        // uses the second view, type 2 the third, and any other type the first.
        if (value >= 0 && value < 70 && value != 0)
        {
            // The view is built only once, and only when mainLayout exists.
            if ((type == 1 ? this.secondFltView : type == 2 ? this.thirdFltView : this.firstFltView) == null
                    && this.mainLayout != null)
            {
                try
                {
                    WebFltView view = new WebFltView(this.appContext, type);
                    view.initView();
                    view.setFltListener((fltView, action) -> onBarClick(action, fltView));
                    ViewGroup layout = this.mainLayout;
                    int size = MainApp.buttonSize;
                    // The field is assigned only after addView succeeds. If an exception is
                    // thrown, the field stays null and the next call tries again.
                    layout.addView(view, size, size);
                    if (type == 1)
                    {
                        this.secondFltView = view;
                    }
                    else if (type == 2)
                    {
                        this.thirdFltView = view;
                    }
                    else
                    {
                        this.firstFltView = view;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (type == 1)
        {
            // The field is cleared even when mainLayout is null.
            WebFltView fltView = this.secondFltView;
            if (fltView != null)
            {
                ViewGroup layout = this.mainLayout;
                if (layout != null)
                {
                    layout.removeView(fltView);
                }
                this.secondFltView = null;
            }
        }
        else if (type == 2)
        {
            WebFltView fltView = this.thirdFltView;
            if (fltView != null)
            {
                ViewGroup layout = this.mainLayout;
                if (layout != null)
                {
                    layout.removeView(fltView);
                }
                this.thirdFltView = null;
            }
        }
        else
        {
            WebFltView fltView = this.firstFltView;
            if (fltView != null)
            {
                ViewGroup layout = this.mainLayout;
                if (layout != null)
                {
                    layout.removeView(fltView);
                }
                this.firstFltView = null;
            }
        }
    }

    public final void showHistory()
    {
        if (nestView == null)
        {
            return;
        }
        if (isClosing)
        {
            return;
        }
        if (hasAnyDialog())
        {
            return;
        }
        dismissListBook();
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 18;
        config.titleId = R.string.history;
        listBookDialog = new DialogListBook(this, config, null, new DialogListBook.ListBookListener()
        {
            @Override
            public final void onItemSelected(int position, MainItem.ChildItem item, int action)
            {
                if (item == null)
                {
                    return;
                }
                // Action 3 opens the item in a new tab and closes the list. Action 4 opens a back
                // tab and leaves the list open.
                if (action == 3)
                {
                    addWebTab(null, item.url, true, false);
                    dismissListBook();
                }
                else if (action == 4)
                {
                    openBackTab(item.url);
                }
                else
                {
                    // Bit 0x20 of linkFlags chooses a new tab over loading in the current one.
                    if ((PrefZtwo.linkFlags & 0x20) == 32)
                    {
                        addWebTab(null, item.url, true, false);
                    }
                    else
                    {
                        loadWebUrl(item.url, null);
                    }
                    dismissListBook();
                }
            }

            @Override
            public final void onClosed()
            {
            }
        });
        listBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public final void onDismiss(DialogInterface dialogInterface)
            {
                // Resumes the web view paused before show() and drops the dialog reference.
                WebNestView view = nestView;
                if (view != null)
                {
                    view.onResume();
                }
                dismissListBook();
                if (castButton != null)
                {
                    updateCastButton();
                }
            }
        });
        if (castButton != null)
        {
            updateCastButton();
        }
        hidePopups();
        isWebPaused = true;
        nestView.onPause();
        listBookDialog.show();
    }

    @Override
    public final void finish()
    {
        // Set first, on every path, including the restart paths that relaunch the activity.
        DbBookTab.isFinished = true;

        // In restart mode the activity relaunches itself with EXTRA_START 3 and no transition
        // animation instead of exiting. The current tab is saved first, unless secret mode is on
        // without mSaveTab or the web view is already closed.
        if (MainConst.USE_RESTART && MainApp.IS_RESTART)
        {
            WebTabAdapter.WebTabItem tabItem = null;
            if (!PrefSync.secretMode || PrefSecret.mSaveTab)
            {
                WebNestView view = nestView;
                if (view != null && !view.isClosed)
                {
                    tabItem = getTabItem2(tabIndex);
                }
            }

            // With no tab to save, the relaunch happens at once.
            if (tabItem == null)
            {
                WebClean.getInstance().reset();

                Intent intent = new Intent(appContext, WebViewActivity.class);
                intent.putExtra("EXTRA_START", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                super.finish();
                return;
            }

            WebNestView view = nestView;
            if (view == null)
            {
                return;
            }
            // Saving is asynchronous. The relaunch waits for onSaved and is posted to webCoord, so
            // it runs on the UI thread after the callback returns.
            view.saveBundle(nestFrame, tabItem.tabKey, tabItem.tabPos, new WebNestView.WebBundleListener()
            {
                @Override
                public final void onSaved()
                {
                    View coord = webCoord;
                    if (coord == null)
                    {
                        return;
                    }
                    coord.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            WebClean.getInstance().reset();

                            Intent intent = new Intent(appContext, WebViewActivity.class);
                            intent.putExtra("EXTRA_START", 3);
                            startActivity(intent);
                            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                            finishTask(WebViewActivity.this);
                        }
                    });
                }
            });
            return;
        }

        clearOnExit();
    }

    @SuppressLint("RtlHardcoded")
    public final void setUpButton()
    {
        if (webCoord == null)
        {
            return;
        }
        int pos = PrefZone.mShowUpPos;
        boolean changed = true;
        int gravity;
        int left;
        int right;
        // 51 = top-left, 53 = top-right, 49 = top-center
        if (pos == 1)
        {
            gravity = 51;
            left = MainApp.EDGE_MARGIN;
            right = 0;
        }
        else if (pos != 2)
        {
            // Any position other than 1, 2 or 3 returns before a button is created or moved.
            if (pos != 3)
            {
                return;
            }
            gravity = 53;
            right = MainApp.EDGE_MARGIN;
            left = 0;
        }
        else
        {
            gravity = 49;
            left = 0;
            right = 0;
        }

        View view = upButton;
        CoordinatorLayout.LayoutParams params;
        if (view == null)
        {
            int size = MainApp.buttonSize;
            params = new CoordinatorLayout.LayoutParams(size, size);
            params.setAnchorId(R.id.bot_view);
            params.bottomMargin = MainApp.BOTTOM_MARGIN;
        }
        else
        {
            // An existing button's params are changed in place. requestLayout runs only when one
            // of the four values actually changed.
            params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            if (params == null)
            {
                return;
            }
        }

        // gravity and anchorGravity take the same value, so the button sits on that side of
        // bot_view, with EDGE_MARGIN on the outer side only.
        if (params.anchorGravity == gravity && params.gravity == gravity
                && params.leftMargin == left && params.rightMargin == right)
        {
            changed = false;
        }
        else
        {
            params.anchorGravity = gravity;
            params.gravity = gravity;
            params.leftMargin = left;
            params.rightMargin = right;
        }

        try
        {
            View button = upButton;
            if (button == null)
            {
                // The button is created hidden; making it visible is left to showButton.
                upButton = new MyButtonImage(this.appContext);
                upButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                upButton.setBgNorRadius(MainApp.buttonSize / 2.0F);
                upButton.setVisibility(View.GONE);
                setUpButtonIcon();
                upButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view)
                    {
                        scrollTop(true, true);
                    }
                });
                upButton.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public final boolean onLongClick(View view)
                    {
                        // A long press hides the real button and has webCoord draw the up icon
                        // itself at the button's resting place, ready to drag. Returning true
                        // consumes the long press, so onClick does not also scroll to the top.
                        if (webCoord != null)
                        {
                            MyButtonImage image = upButton;
                            if (image != null)
                            {
                                image.setVisibility(View.GONE);
                                MyWebCoord coord = webCoord;
                                View moveView = upButton;
                                boolean moving = false;
                                // start dragging the button inside the coordinator
                                if (moveView != null)
                                {
                                    int fillColor;
                                    int lineColor;
                                    if (MainApp.nightMode)
                                    {
                                        coord.upIcon = MainUtil.getDrawable(coord.getContext(),
                                                R.drawable.outline_arrow_upward_dark_web_24);
                                        fillColor = PrefEditor.applyAlpha(-16777216, PrefEditor.mBarAlpha);
                                        lineColor = -1066044043;
                                    }
                                    else
                                    {
                                        coord.upIcon = MainUtil.getDrawable(coord.getContext(),
                                                R.drawable.outline_arrow_upward_black_web_24);
                                        fillColor = PrefEditor.applyAlpha(-1, PrefEditor.mBarAlpha);
                                        lineColor = -2139785867;
                                    }
                                    if (coord.upIcon != null)
                                    {
                                        coord.upRadius = MainApp.buttonSize / 2.0F;
                                        coord.upPaint = new Paint();
                                        coord.upPaint.setDither(true);
                                        coord.upPaint.setAntiAlias(true);
                                        coord.upPaint.setStyle(Paint.Style.FILL);
                                        coord.upPaint.setColor(fillColor);
                                        coord.upLine = new Paint();
                                        coord.upLine.setDither(true);
                                        coord.upLine.setAntiAlias(true);
                                        coord.upLine.setStyle(Paint.Style.STROKE);
                                        coord.upLine.setStrokeWidth(MainApp.lineWidth);
                                        coord.upLine.setColor(lineColor);
                                        coord.coordWidth = coord.getWidth();
                                        coord.coordHeight = coord.getHeight();
                                        int size = MainApp.buttonSize;
                                        coord.upWidth = size;
                                        coord.upHeight = size;
                                        int upPos = PrefZone.mShowUpPos;
                                        // The resting left edge follows setUpButton. Left uses
                                        // EDGE_MARGIN; right uses the width minus the size minus
                                        // EDGE_MARGIN. Centre rounds half the spare width, e.g. a
                                        // width of 1080 and a size of 120 give 480.
                                        if (upPos == 1)
                                        {
                                            coord.upLeft = MainApp.EDGE_MARGIN;
                                        }
                                        else if (upPos == 3)
                                        {
                                            coord.upLeft = coord.coordWidth - size - MainApp.EDGE_MARGIN;
                                        }
                                        else
                                        {
                                            coord.upLeft = Math.round((coord.coordWidth - size) / 2.0F);
                                        }
                                        coord.upTop = coord.coordHeight - coord.upHeight - MainApp.BOTTOM_MARGIN;
                                        // moveOff holds the gap between where the button really is
                                        // and the computed resting spot. moveDiff holds the offset
                                        // from the last touch point to that spot.
                                        coord.moveOffX = (int) moveView.getX() - coord.upLeft;
                                        int viewY = (int) moveView.getY();
                                        int upTop = coord.upTop;
                                        coord.moveOffY = viewY - upTop;
                                        int upLeft = coord.upLeft;
                                        coord.moveDiffX = upLeft - coord.touchX;
                                        coord.moveDiffY = upTop - coord.touchY;
                                        coord.moveUpTo(upLeft, upTop);
                                        MainUtil.invalidateView(coord);
                                        // isUpMoving becomes true only when the icon drawable
                                        // loaded. Otherwise the button stays hidden and no drag
                                        // starts.
                                        moving = true;
                                    }
                                }
                                isUpMoving = moving;
                            }
                        }
                        return true;
                    }
                });
                webCoord.setMoveListener(new DialogSeekAudio.DialogSeekListener()
                {
                    @Override
                    public final void onValueChanged(int newPos)
                    {
                        isUpMoving = false;
                        if (upButton == null)
                        {
                            return;
                        }
                        // The new position is stored only when it differs. setUpButton then only
                        // repositions the existing button, because upButton is already set.
                        if (PrefZone.mShowUpPos != newPos)
                        {
                            PrefZone.mShowUpPos = newPos;
                            PrefSet.putInt(appContext, 15, "mShowUpPos", newPos);
                            setUpButton();
                        }
                        // The button is shown again after every drag, whether or not its position
                        // changed.
                        upButton.showButton(false);
                    }
                });
                webCoord.addView(upButton, params);
            }
            else if (changed)
            {
                button.requestLayout();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void checkLock()
    {
        int lockType = PrefSecret.mLockType;
        if (lockType == 0)
        {
            return;
        }
        // The lock screen starts only when a lock type is set and mLockRun is true. Its result
        // comes back with request code 3.
        if (!PrefSecret.mLockRun)
        {
            return;
        }
        Intent intent = MainUtil.getLockIntent(appContext, lockType);
        intent.putExtra("EXTRA_TYPE", 2);
        startForResult(intent, 3);
    }

    public final void dismissUseTts()
    {
        Dialog dialog = ttsDialog;
        if (dialog != null && dialog.isShowing())
        {
            ttsDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        ttsDialog = null;
    }

    public final boolean hasZone()
    {
        // True when any of the four zone sizes is non-zero.
        return PrefZone.mZoneTop != 0 || PrefZone.mZoneBottom != 0
                || PrefZone.mZoneLeft != 0 || PrefZone.mZoneRight != 0;
    }
}
