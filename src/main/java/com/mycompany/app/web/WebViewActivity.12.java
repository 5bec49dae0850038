package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.PopupWindow;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabIdBase = MainApp.tabIdBase;
    public int pendingMode;
    public QuickSearch quickSearch;
    public boolean isEditMode;
    public DialogTabMini tabMiniDialog;
    public boolean isQuickSearch;
    public boolean isFullScreen;
    public WebSearchAdapter searchAdapter;
    public SearchTask searchTask;
    public MyProgressBar progressBar;
    public WebNestView webView;
    public WebEmgDialog emgDialog;
    public MySwipeRefreshLayout swipeRefresh;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogPreview previewDialog;
    public int tabIndex;
    public WebNestFrame webFrame;
    public MyGesNoti gestureNoti;
    public int scrollOffset;
    public int barHeight;
    public boolean isPageLoad;
    public boolean darkMode;
    public DialogPrintPage printDialog;
    public RecyclerView tabRecycler;
    public DialogViewRead viewReadDialog;
    public boolean isTabBar;
    public DialogOpenType openTypeDialog;
    public MyAdNative adView;
    public WebTabBarSubView tabBarSubView;
    public PopupWindow popupWindow;
    public boolean isPaused;
    public boolean isLoading;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public boolean isDestroyed;
    public String pageUrl;
    public MyDialogBottom inputDialog;
    public JsPromptResult jsPromptResult;
    public MyBarView topBarView;
    public MyBarView barView2;
    public int mainColor;
    public int subColor;
    public Context appContext;
    public MyIconView iconView;
    public DialogWebSelect webSelectDialog;
    public MyScrollBar scrollBar;
    public boolean isBarHidden;

    // Builds the login text with an icon in front; a password is shown masked
    public final CharSequence getLoginText(String displayText, boolean isPassword) {
        StringBuilder builder = new StringBuilder();
        if (isPassword) {
            // displayText must not be null; this runs outside the try, so a null would throw here
            // rather than reach the text fallback.
            int len = displayText.length();
            for (int i = 0; i < len; i++) {
                // One asterisk per character, so the length still shows but not the value, e.g.
                // "abc" becomes "***".
                builder.append("*");
            }
        } else {
            builder.append(displayText);
        }

        // If the drawable or span cannot be built, control falls through to the plain text prefix
        // below.
        try {
            int iconResId;
            if (isPassword) {
                iconResId = MainApp.nightMode ? R.drawable.outline_vpn_key_dark_24 : R.drawable.outline_vpn_key_black_24;
            } else {
                iconResId = MainApp.nightMode ? R.drawable.outline_account_circle_dark_24 : R.drawable.outline_account_circle_black_24;
            }
            SpannableStringBuilder builder1 = new SpannableStringBuilder();
            // Four spaces lead the text: the ImageSpan over index 0 replaces the first space with
            // the icon, and the other three leave a gap before the text.
            builder1.append("    ").append(builder);
            builder1.setSpan(new ImageSpan(appContext, iconResId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to a plain text prefix when the icon cannot be added
        if (isPassword) {
            builder.insert(0, "PW: ");
        } else {
            builder.insert(0, "ID: ");
        }
        return builder;
    }

    public final void dismissDialogs() {
        JsResult result = this.jsPromptResult;
        if (result != null) {
            // Cancelling answers the page's pending prompt() with no value so its script is not
            // left waiting; clearing the field keeps it from being answered twice.
            result.cancel();
            this.jsPromptResult = null;
        }
        Dialog dialog = this.inputDialog;
        if (dialog != null && dialog.isShowing()) {
            this.inputDialog.dismiss();
        }
        // Cleared whether or not it was showing, so a later call starts fresh.
        this.inputDialog = null;
    }

    public final void showQuickSearch(QuickSearch quickSearch) {
        // Only one quick search view is attached at a time, and only when there is a coordinator
        // to host it; otherwise the call does nothing.
        if (this.quickSearch == null && this.webCoord != null) {
            if (quickSearch != null) {
                this.quickSearch = quickSearch;
            } else {
                // With no view passed in, a fresh one is inflated from the layout.
                this.quickSearch = (QuickSearch) View.inflate(this, R.layout.quick_search, null);
            }
            QuickSearch search = this.quickSearch;
            boolean dark = darkMode;
            QuickSearch.QuickSearchListener listener = new QuickSearch.QuickSearchListener() {
                @Override
                public final void onClose() {
                    WebViewActivity.this.setQuickSearch(false);
                }

                @Override
                public final void onItemLongClick(int x, int y, int toggle, int add, String path) {
                    WebViewActivity activity = WebViewActivity.this;
                    // The web view is gone once the activity is torn down; callbacks arriving
                    // after that are ignored.
                    if (activity.webView == null) {
                        return;
                    }
                    activity.setQuickSearch(false);
                    WebViewActivity.showQuickSubDialog(WebViewActivity.this, x, y, toggle, add, path, true);
                }

                @Override
                public final void onAction(int type, String text) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.webView == null) {
                        return;
                    }
                    // Every action closes the quick search first, even when the action then does
                    // nothing.
                    activity.isQuickSearch = false;
                    activity.setQuickSearch(false);
                    // Type 0 runs a search with the entered text; type 1 opens the quick-add
                    // screen.
                    if (type == 0) {
                        // Empty text gives no search, but the panel has already been closed.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // Flag 8 opens the search in a new tab
                        if ((PrefZtwo.linkFlags & 8) == 8) {
                            WebViewActivity.this.openNewTab(null, text, true, false);
                        } else {
                            WebViewActivity.this.loadUrl2(text, null);
                        }
                    } else if (type == 1) {
                        Intent intent = new Intent(WebViewActivity.this.appContext, QuickAdd.class);
                        WebViewActivity activity1 = WebViewActivity.this;
                        // The current path and page title are passed only when darkMode is off;
                        // otherwise the screen opens with no extras.
                        if (!activity1.darkMode) {
                            String url = activity1.getCurrentUrl(false);
                            intent.putExtra("EXTRA_PATH", url);
                            WebViewActivity activity2 = WebViewActivity.this;
                            intent.putExtra("EXTRA_NAME", activity2.getPageTitle(activity2.webView, url));
                        }
                        WebViewActivity.this.launchIntent(intent, 0);
                    }
                }

                @Override
                public final void onEditMode(int mode) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.webView == null) {
                        return;
                    }
                    if (activity.darkMode) {
                        activity.setQuickSearch(false);
                        WebViewActivity.this.webView.setQuickEditMode(mode);
                        WebViewActivity.this.setAddrEditMode(false);
                    } else {
                        activity.toggleQuickEdit(true, mode);
                        WebViewActivity.this.setQuickSearch(false);
                    }
                }
            };
            search.activity = this;
            search.searchType = PrefWeb.quickSearchType;
            search.darkMode = dark;
            search.listener = listener;
            // -1 is MATCH_PARENT, so the view covers the whole coordinator before margins are
            // applied.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
            applyLayoutMargins(params);
            this.webCoord.addView(this.quickSearch, params);
            // Showing is posted so it runs after the view has been added; the field is read again
            // because the search may have been closed before the post runs.
            this.webCoord.post(new Runnable() {
                @Override
                public final void run() {
                    QuickSearch search = WebViewActivity.this.quickSearch;
                    if (search != null) {
                        search.showView();
                    }
                }
            });
        }
    }

    public final void updateBarState(int notificationView) {
        if (this.topBarView != null) {
            this.topBarView.setColor(notificationView, MainUtil.getBarColor(this.darkMode, getDarkThemeColor()));
        }
        if (this.barView2 != null) {
            this.barView2.setColor(notificationView, MainUtil.getBarColor(this.darkMode, 0));
        }
    }

    public final void updateViewState(int mainColor, int subColor, int notificationView) {
        // Without a coordinator the stored colors stay unchanged, so later reads of mainColor and
        // subColor see the old values.
        if (this.webCoord == null) {
            return;
        }
        // Stored first so the steps below that read the fields see the new colors.
        this.mainColor = mainColor;
        this.subColor = subColor;

        updateWindowBackground(mainColor, subColor);
        applySystemBarColors(mainColor, notificationView);
        updateBarColor(mainColor);

        String selectedColor = getShareUrl();
        String selectedColorValue = getUrlPath();
        int urlType = getUrlType(selectedColor);
        // A missing tab list counts as zero tabs.
        int tabCount = tabItems != null ? tabItems.size() : 0;

        if (this.topBarView != null) {
            this.topBarView.setInfo(this, selectedColor, selectedColorValue, urlType, tabIndex,
                    tabCount, MainUtil.getBarColor(darkMode, getDarkThemeColor()), getLightThemeColor());
        }
        if (this.barView2 != null) {
            // The second bar always gets 0 as its theme color, unlike the top bar.
            this.barView2.setInfo(this, selectedColor, selectedColorValue, urlType, tabIndex,
                    tabCount, MainUtil.getBarColor(darkMode, 0), 0);
        }

        updateMenuIcon(mainColor);
        updateTabBar(mainColor, subColor, true);
        applyThemeColors(mainColor, subColor);
        updateProgressColor(mainColor);
        showPreviewDialog();

        if (this.scrollBar != null) {
            // The scroll bar follows the app's night mode accent, not the colors passed in.
            this.scrollBar.setPreColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        }

        if (this.swipeRefresh != null) {
            this.swipeRefresh.updateColors();
        }
    }
}
