package com.mycompany.app.web;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int SHARED_VALUE = MainApp.SHARED_VALUE;

    public boolean fixedBar;
    public EditText altEdit;
    public boolean pendingClose;
    public boolean pendingFocus;
    public DialogLoadImg loadImgDialog;
    public WebSearchAdapter searchAdapter;
    public DialogLoadEmg loadEmgDialog;
    public MyProgressBar progressBar;
    public WebNestFrame nestFrame;
    public DialogDownUrl downUrlDialog;
    public WebNestView nestView;
    public boolean barsHidden;
    public int scrollValue;
    public DialogSetDown setDownDialog;
    public WebHmgDialog hmgDialog;
    public boolean pipMode;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public boolean addrShown;
    public List<WebTabAdapter.WebTabItem> tabList;
    public int tabIndex;
    public DialogPreImage preImageDialog;
    public boolean pageLoading;
    public boolean readMode;
    public boolean darkMode;
    public boolean padBars;
    public int dragState;
    public DialogSeekWebText seekTextDialog;
    public boolean fullMode;
    public DialogDownPage downPageDialog;
    public DialogSetFull setFullDialog;
    public int barHeight;
    public DialogSetUseTts useTtsDialog;
    public RecyclerView tabRecycler;
    public String pageTitle;
    public WebReadTask readTask;
    public WebTabBarAdapter tabBarAdapter;
    public boolean tabBarShown;
    public DialogOpenType openTypeDialog;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSubView;
    public DialogPopupMenu popupMenuDialog;
    public int lastTabIndex3;
    public String downUrl;
    public boolean adLoaded;
    public boolean downReady;
    public MyBrightRelative brightLayout2;
    public DialogAllowPopup allowPopupDialog;
    public MyWebCoord webCoord;
    public boolean tabMoving;
    public int tabMoveIndex;
    public boolean activityPaused;
    public MyBehaviorTop behaviorTop;
    public MyBehaviorBot mBarBehavior;
    public int pendingCount;
    public View anchorView;
    public MyPopupMenu popupMenu;
    public PermissionRequest permissionRequest;
    public PopupMenu contextMenu;
    public MyAddrView addrView2;
    public boolean isHomeOnly;
    public Context mContext;
    public MyIconView iconView;
    public MyIconView clearIcon;
    public int progressValue;
    public MyEditAuto editAuto;
    public int barPosition;
    public int addrViewMode;
    public int addrResultCode;
    public View fullView;
    public MyAddrView altAddrView;

    /**
     * Builds the address bar once; later calls return at once while addrView2 is set. A supplied
     * view is used as is, otherwise the layout is inflated. Dark mode and bar padding are applied
     * only when isHomeOnly is false.
     */
    public final void setupAddrView(MyAddrView view)
    {
        if (addrView2 != null) return;

        // Defaults for every new bar: position 0, with mode and result code both set to 1234.
        barPosition = 0;
        addrViewMode = 1234;
        addrResultCode = 1234;

        if (view != null) {
            addrView2 = view;
        } else {
            addrView2 = (MyAddrView) View.inflate(this,
                    R.layout.web_view_edit, null);
        }

        iconView = addrView2.findViewById(R.id.icon_engine);
        clearIcon = addrView2.findViewById(R.id.icon_clear);
        editAuto = addrView2.findViewById(R.id.edit_text);

        iconView.setIconMode(false, true);
        clearIcon.setIconMode(false, true);

        addrView2.applyBarStyle(MainUtil.getBarStyle(PrefMain.barStyle));
        addrView2.setListener(new MyBarView.BarListener() {
            @Override
            public void onBarClick(View anchor, int type, boolean isLong) {
                switch (type) {
                    // Type 0 pastes the clipboard text into the field and puts the cursor at its
                    // end. An empty clipboard only shows a toast.
                    case 0:
                        if (editAuto == null) return;
                        String clipText = MainUtil.getClipText(mContext);
                        if (TextUtils.isEmpty(clipText)) {
                            MainUtil.showToast(mContext, R.string.empty);
                        } else {
                            editAuto.setAutoText(clipText);
                            // setSelection throws if the index is past the text the field really
                            // holds. The failure is only logged, and the pasted text stays.
                            try {
                                editAuto.setSelection(clipText.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        // No prefix menu while the frame is animating, a drag or pending action is
                        // in progress, a dialog is up, or a menu is already open. contextMenu
                        // stays non-null until its dismiss listener runs.
                        if (nestFrame == null || nestFrame.isAnimating()
                                || dragState != 0 || pendingCount != 0
                                || hasAnyDialog() || contextMenu != null) {
                            break;
                        }
                        dismissContextMenu();
                        if (anchor == null) break;
                        if (MainApp.nightMode) {
                            contextMenu = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this,
                                    R.style.MenuThemeDark), anchor);
                        } else {
                            contextMenu = new PopupMenu(WebViewActivity.this, anchor);
                        }
                        Menu menu = contextMenu.getMenu();
                        // These item ids 0..2 must match the prefix mapping in the click listener
                        // below.
                        menu.add(Menu.NONE, 0, Menu.NONE, "http://");
                        menu.add(Menu.NONE, 1, Menu.NONE, "https://");
                        menu.add(Menu.NONE, 2, Menu.NONE, "www.");
                        contextMenu.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (editAuto == null) return false;
                                        int id = item.getItemId();
                                        String prefix = null;
                                        if (id == 0) {
                                            prefix = "http://";
                                        } else if (id == 1) {
                                            prefix = "https://";
                                        } else if (id == 2) {
                                            prefix = "www.";
                                        }
                                        if (prefix != null) {
                                            String builtText = prefix + editAuto.getAutoText();
                                            editAuto.setAutoText(builtText);
                                            try {
                                                editAuto.setSelection(builtText.length());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return true;
                                    }
                                });
                        contextMenu.setOnDismissListener(
                                new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        // Clearing the field lets the guard above allow the next
                                        // menu.
                                        contextMenu = null;
                                    }
                                });
                        contextMenu.show();
                        break;
                    case 2:
                        if (nestView == null) break;
                        // Leaves edit mode before the barcode screen opens. Its result comes back
                        // under request code 15.
                        setAddrEditMode(false);
                        Intent intent = new Intent(mContext, BarcodeActivity.class);

                        launchRequest(intent, 15);
                        break;
                    case 3:
                        startVoiceSearch();
                        break;
                }
            }
        });

        iconView.updateEngine();
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasAnyDialog()) return;
                // Only one engine menu at a time. onDismiss resets popupMenu so a later click can
                // open another.
                if (popupMenu == null) {
                    popupMenu = null;
                    if (view != null) {
                        popupMenu = new MyPopupMenu(WebViewActivity.this, view, new MyPopupMenu.PopupListener() {
                            @Override
                            public void onMenuClick(int menuId) {
                                if (iconView != null) {
                                    // Refreshes the engine icon after any menu choice.
                                    iconView.updateEngine();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                popupMenu = null;
                            }
                        });
                    }
                }
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editAuto == null) return;
                if (hasAnyDialog()) return;
                editAuto.setAutoText(null);
                editAuto.requestFocus();
            }
        });

        // Suggestions start after the first typed character.
        editAuto.setThreshold(1);
        editAuto.setDropDownAnchor(R.id.edit_view);
        editAuto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        MainUtil.setupEditText(editAuto);
        editAuto.setOnBackPressedListener(new MyEditAuto.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (nestView == null) return;
                setAddrEditMode(false);
            }
        });
        editAuto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int index, int size, int after) {}

            @Override
            public void afterTextChanged(Editable edit) {
                if (clearIcon == null) return;
                // Text changes only drive autocomplete and the clear icon while fixedBar is set.
                if (!fixedBar) return;
                if (PrefZtwo.autoComplete) {
                    editAuto.setAutoComp(edit);
                }
                updateAddrView(TextUtils.isEmpty(edit));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}
        });

        editAuto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // The editor action is always consumed, even when no field exists, so the
                // keyboard's default action never runs.
                if (editAuto == null) return true;
                // The load runs on a later pass of the message loop, after this callback returns.
                // editAuto is checked again because it may have been cleared in between.
                editAuto.post(new Runnable() {
                    @Override
                    public void run() {
                        if (editAuto == null) return;
                        loadUserInput(editAuto.getAutoText());
                    }
                });
                return true;
            }
        });

        editAuto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long id) {
                if (nestView == null || searchAdapter == null) return;
                WebSearchAdapter.SearchItem item = searchAdapter.getItem(position);
                // A missing item or a type 2 item just closes edit mode.
                if (item == null || item.type == 2) {
                    setAddrEditMode(false);
                    return;
                }

                if (item.type == 1) {
                    setAddrEditMode(false);
                    resetScrollState();
                    // A type 1 item copies its text into the alternate field, only when that field
                    // exists and the text is not empty.
                    if (altAddrView != null && !TextUtils.isEmpty(item.text)) {
                        altEdit.setText(item.text);
                        altEdit.setSelection(item.text.length());
                    }
                } else {
                    String convert = searchAdapter.getLinkUrl(item.link);
                    // If the link can't be converted, the item text is handled like typed input.
                    if (TextUtils.isEmpty(convert)) {
                        loadUserInput(item.text);
                    } else {
                        // Bit 4 of linkFlags opens the link in a new frame instead of the current
                        // view.
                        if ((PrefZtwo.linkFlags & 4) == 4) {
                            loadWebFrame(null, convert, true, false);
                        } else {
                            loadUrl2(convert, null);
                        }
                        setAddrEditMode(false);
                    }
                }
            }
        });

        addAddrView();
        updateBarIcons();

        if (isHomeOnly) return;
        if (padBars) {
            updateBarPadding(0, 0, getBarPadding());
        }
        if (darkMode) {
            applyDarkMode();
        }
    }

    /**
     * Pushes the tab list to the tab bar, then may scroll it to the current tab. updateTabIndex
     * runs first so tabIndex is current before anything reads it.
     */
    public final void refreshTabBar(final int scrollType, final boolean force) {
        updateTabIndex(true);
        if (nestView == null || tabRecycler == null || tabBarAdapter == null || tabList == null) return;

        final int currentIndex = tabIndex;
        final int darkColor = getDarkThemeColor();
        final int lightColor = getLightThemeColor();

        tabBarAdapter.setTabList(tabList, currentIndex, darkMode, darkColor, lightColor, force);
        updateAddButton(darkColor, lightColor);

        int totalCount = 0;
        // A scrollType of 0 leaves totalCount at 0, so it never scrolls. With 2 or fewer tabs it
        // doesn't scroll either.
        if (scrollType != 0 && tabList != null) {
            totalCount = tabList.size();
        }
        if (totalCount <= 2) return;

        // Scrolling waits 100 ms so the recycler has the new list before the position is looked
        // up.
        tabRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabBarAdapter == null) return;
                int targetPos = tabBarAdapter.getPosition(currentIndex);
                if (targetPos == RecyclerView.NO_POSITION) return;

                if (scrollType == 1) {
                    int size = 0;
                    if (tabList != null) {
                        size = tabList.size();
                    }
                    // jump instead of scrolling smoothly when the selection wraps around
                    if (lastTabIndex3 == 0 && tabIndex == size - 1
                            || tabIndex == 0 && lastTabIndex3 == size - 1) {
                        tabRecycler.scrollToPosition(targetPos);
                    } else {
                        tabRecycler.smoothScrollToPosition(targetPos);
                    }
                } else {
                    tabRecycler.scrollToPosition(targetPos);
                }
            }
        }, 100);
    }

    /**
     * The top and bottom bar behaviors are locked while the page is in full screen, and unlocked
     * otherwise.
     */
    public final void syncBehaviorState() {
        final boolean fullscreen = nestView != null && nestView.isFullScreen;
        if (behaviorTop != null) behaviorTop.isLocked = fullscreen;
        if (mBarBehavior != null) mBarBehavior.isLocked = fullscreen;
    }

    /**
     * Swaps in a new WebNestView in the same slot and returns the old one, now out of the frame.
     * It returns null and changes nothing when there is no view or tabIndex is out of range.
     */
    public final WebNestView recreateWebView(final String downloadGuard,
                                      final boolean enteringPip) {
        if (nestView == null || tabList == null ||
                tabIndex < 0 || tabIndex >= tabList.size()) {
            return null;
        }

        // Captured once, so ad blocking and the allow list below judge every later request by the
        // page open at swap time.
        final String oldUrl = nestView.getUrl();
        final String oldPageTitle = MainUtil.getHostName(oldUrl, true);
        hideFindBar();

        // This client goes on the old view. Every navigation is overridden by returning true, so
        // the old view never navigates itself. Each URL is passed to attachWebView.
        nestView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                attachWebView(WebViewActivity.this, view, url);
                MainUtil.flushWebState();
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                attachWebView(WebViewActivity.this, view, url);
                MainUtil.flushWebState();
                View coord = webCoord;
                if (coord == null) return;
                coord.post(new Runnable() {
                    @Override
                    public void run() {
                        view.invalidate();
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                attachWebView(WebViewActivity.this, view, url);
                MainUtil.flushWebState();
                return true;
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    String url = request.getUrl().toString();
                    attachWebView(WebViewActivity.this, view, url);
                    MainUtil.flushWebState();
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null)
                    return super.shouldInterceptRequest(view, request);

                String url = request.getUrl().toString();
                attachWebView(WebViewActivity.this, view, url);

                // The local cache is checked before ad blocking, so a cached response is served
                // even for a URL the blocker would catch.
                if (PrefZone.localCache) {
                    WebResourceResponse result = MainUtil.getLocalResponse(mContext, url);
                    if (result != null) return result;
                }

                if (PrefWeb.adsBlock && !DataBookAds.getInstance().isAllowed(oldUrl, oldPageTitle)) {
                    WebResourceResponse result = WebClean.interceptRequest(request, oldUrl, oldPageTitle, url);
                    if (result != null) return result;
                }

                return super.shouldInterceptRequest(view, request);
            }

        });
        nestView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
            {
                // While entering PiP a custom view only updates the PiP window. Otherwise it
                // starts PiP with that view.
                if (enteringPip) {
                    MainApp main = MainApp.getApp(getApplicationContext());
                    if (main != null) main.updatePip();
                    return;
                }
                MainApp main = MainApp.getApp(getApplicationContext());
                if (main != null) main.startPip(null, view, false, 0, false, null);
            }

            @Override
            public void onHideCustomView()
            {
                if (enteringPip) {
                    MainApp main = MainApp.getApp(getApplicationContext());
                    if (main != null) main.updatePip();
                } else {
                    MainApp main = MainApp.getApp(getApplicationContext());
                    if (main != null) main.stopPip(true);
                }
            }
        });

        // Only a download of exactly downloadGuard stops PiP; any other URL is ignored. An empty
        // guard removes the download listener.
        if (!TextUtils.isEmpty(downloadGuard)) {
            nestView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
                    if (TextUtils.isEmpty(url) || !url.equals(downloadGuard)) return;
                    MainApp main = MainApp.getApp(getApplicationContext());
                    if (main != null) {
                        main.stopPip(false);
                        MainUtil.showToast(mContext, R.string.pip_finish);
                    }
                }
            });
        } else {
            nestView.setDownloadListener(null);
        }

        // The child index is taken before removal so the new view goes back into the same place in
        // the frame.
        int childIndex = nestFrame.indexOfChild(nestView);
        nestFrame.removeView(nestView);
        if (enteringPip) {
            applyYoutubeLayout(true, true);
        }

        final WebNestView oldView = nestView;
        // Desk mode and theme colors are read from the old view before the swap and copied onto
        // the new one.
        final boolean oldDeskMode = oldView.deskMode;
        final int oldTitleColor = oldView.getThemeColor();
        final int oldUrlColor = oldView.getThemeLight();

        // Finishes a load still in progress so the bar doesn't stay stuck partway for the new
        // view.
        if (!progressBar.isComplete) {
            updateProgress(100);
        }

        nestView = new WebNestView(WebViewActivity.this);
        nestView.setDeskMode(oldDeskMode);
        nestView.setThemeColor(oldTitleColor, oldUrlColor);
        addNestView(nestFrame, nestView, childIndex);

        updateScrollBarPosition();
        setupWebView(nestFrame, nestView, 0);

        // History moves from the old view to the new one through a Bundle. If that throws, the new
        // view just loads oldUrl again.
        try {
            Bundle bundle = new Bundle();
            oldView.saveState(bundle);
            nestView.restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            loadUrl(oldUrl, false);
            nestView.loadUrl(oldUrl);
        }

        return oldView;
    }

    public final int getBrightLevel() {
        // Returns 0 when there is no bright layout.
        if (brightLayout2 == null) return 0;
        return brightLayout2.getBright(this);
    }

    public final void dismissPreImageDialog() {
        if (preImageDialog != null && preImageDialog.isShowing()) {
            preImageDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        preImageDialog = null;
    }

}
