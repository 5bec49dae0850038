package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public int castState;
    public boolean castMovable;
    public boolean backKeyUsed;
    public WebSearchAdapter searchAdapter;
    public WebCastView castView;
    public MediaRouteButton mediaRouteButton;
    public MyProgressBar progressBar;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public ActionMode actionMode;
    public boolean isMultiTab;
    public MySwipeRefreshLayout swipeRefresh;
    public boolean activeFlag;
    public SettingListAdapter settingAdapter;
    public int tabIndex;
    public boolean deskMode;
    public MyGesNoti gestureNoti;
    public boolean darkMode;
    public DialogSeekWebText seekTextDialog;
    public WebNestFrame otherNestFrame;
    public DialogSetFull setFullDialog;
    public int lastSlideSize;
    public DialogPrintPage printDialog;
    public DialogSetDark darkDialog;
    public boolean appBarFlag;
    public FrameLayout bottomFrame;
    public boolean backFlag;
    public int floatAlpha;
    public DialogSetTrans setTransDialog;
    public boolean initialized;
    public WebTabBarAdapter tabBarAdapter;
    public boolean menuFlag;
    public boolean shareFlag;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public boolean settingChanged;
    public ListTask listTask;
    public MyBarFrame topBarFrame;
    public int lastTopMargin;
    public int lastBottomMargin;
    public boolean isPipAutoEnter;
    public boolean searchChanged;
    public Handler handler;
    public Context appContext;
    public boolean isPaused2;
    public boolean isPaused3;
    public DialogWebSelect webSelectDialog;
    public MyScrollBar scrollBar;
    public int dummyInt;

    @SuppressLint("RtlHardcoded")
    public final void initWebView() {
        // This runs only once, while swipeRefresh is still null, and needs webCoord to exist.
        if (this.swipeRefresh == null && this.webCoord != null) {
            // For a nonzero barMode the bar offset is reset and the app bar expanded before the
            // new page is built.
            if (PrefWeb.barMode != 0) {
                setBarOffset(0, 0);
                this.appBar.setExpanded(true);
            }
            this.nestView = new WebNestView(this);
            this.nestView.setDeskMode(this.deskMode);
            this.nestFrame = new WebNestFrame(this.appContext);
            this.nestFrame.setDarkMode(this.darkMode);
            this.nestFrame.setExternal(this.isMultiTab);
            attachWebView(this.nestFrame, this.nestView, 0);
            WebNestFrame webNestFrame = this.nestFrame;
            webNestFrame.setLayoutParams(createWebLayoutParams(webNestFrame));
            setupWebView(this.nestFrame, this.nestView, 0);
            WebTabAdapter.WebTabItem m = getTabItem2(this.tabIndex);
            // With no tab item at tabIndex, the new frame is not recorded in any tab.
            if (m != null) {
                m.frame = this.nestFrame;
            }
            updateNestFrames();
            ViewGroup viewGroup = this.webCoord;
            int childCount;
            int index;
            // insert the new views right after the last page frame
            if (viewGroup != null && (childCount = viewGroup.getChildCount()) >= 2) {
                int max = 1;
                for (int i = 1; i < childCount; i++) {
                    View childAt = this.webCoord.getChildAt(i);
                    if (childAt != null && (childAt instanceof WebNestFrame)) {
                        max = Math.max(max, i);
                    }
                }
                index = max + 1;
            } else {
                index = 0;
            }
            this.swipeRefresh = new MySwipeRefreshLayout(this.appContext);
            this.swipeRefresh.initView();
            this.swipeRefresh.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(MainApp.refreshSize, MainApp.refreshSize);
            layoutParams.c = 1;
            this.webCoord.addView(this.swipeRefresh, index, layoutParams);
            // The refresh layout, progress bar and scroll bar take consecutive indices, so they
            // stay in that order right after the page frames.
            int i2 = index + 1;
            this.progressBar = new MyProgressBar(this.appContext);
            updateProgressColor(0);
            this.progressBar.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams2 = new CoordinatorLayout.LayoutParams(-1, MainApp.progressHeight);
            layoutParams2.l = null;
            layoutParams2.k = null;
            layoutParams2.f = com.mycompany.app.soulbrowses.R.id.top_view;
            layoutParams2.d = 80;
            layoutParams2.c = 80;
            this.webCoord.addView(this.progressBar, i2, layoutParams2);
            int i3 = i2 + 1;
            this.scrollBar = new MyScrollBar(this.appContext);
            this.scrollBar.setPreColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
            CoordinatorLayout.LayoutParams layoutParams3 = new CoordinatorLayout.LayoutParams(MainApp.unitSize * 2, -1);
            this.dummyInt = PrefZone.scrollPos;
            if (this.dummyInt == 1) {
                layoutParams3.c = 3;
            } else {
                layoutParams3.c = 5;
            }
            this.webCoord.addView(this.scrollBar, i3, layoutParams3);
            // A nonzero scrollPos keeps the scroll bar in layout as INVISIBLE; zero takes it out
            // with GONE. Only the value 1 picks the first placement above.
            if (PrefZone.scrollPos != 0) {
                this.scrollBar.setVisibility(View.INVISIBLE);
            } else {
                this.scrollBar.setVisibility(View.GONE);
            }
            this.nestView.setScrollPos(PrefZone.scrollPos);
            applyLayoutInsets();
            this.swipeRefresh.setListener(new MySwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    WebNestView view = WebViewActivity.this.nestView;
                    if (view == null) {
                        return;
                    }
                    // Refreshing also stops any running speech.
                    view.refreshPage();
                    WebViewActivity.this.stopSpeech();
                }
            });
            this.scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
                @Override
                public final void onScrollTo(int i) {
                    View view = WebViewActivity.this.nestView;
                    if (view == null) {
                        return;
                    }
                    view.scrollTo(0, i);
                }

                @Override
                public final int getScrollOffset() {
                    WebNestView view = WebViewActivity.this.nestView;
                    // With no page, the scroll bar sees offset, range and extent as 0.
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollOffset();
                }

                @Override
                public final void onScrollEnd() {
                }

                @Override
                public final int getScrollRange() {
                    WebNestView view = WebViewActivity.this.nestView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollRange();
                }

                @Override
                public final int getScrollExtent() {
                    WebNestView view = WebViewActivity.this.nestView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollExtent();
                }
            });
            if (this.darkMode) {
                // Posted so it runs after this setup returns. It rereads nestView and darkMode at
                // run time and skips if nestView was cleared.
                this.nestView.post(new Runnable() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        WebNestView view = activity.nestView;
                        if (view != null) {
                            view.setDarkMode(activity.darkMode);
                        }
                    }
                });
            }
            if (this.backKeyUsed) {
                this.nestView.onPause();
            } else {
                this.nestView.onResume();
            }
            // The flag is set before openUrl, so it is already true while the share URL starts
            // loading.
            this.initialized = true;
            openUrl(getShareUrl());
            MyAsyncTask task = this.listTask;
            // An unfinished earlier list task is cancelled before the field is replaced with a new
            // one.
            if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
                task.cancel(false);
            }
            this.listTask = null;
            this.listTask = new ListTask(this);
            this.listTask.execute(new Void[0]);
        }
    }

    public final void updateCastIcon(int i) {
        if (this.mediaRouteButton == null) {
            return;
        }
        int e;
        if (this.castMovable) {
            // A movable cast view always uses -1, whatever the page color.
            e = -1;
        } else {
            e = MyIconView.getIconColor(MainUtil.isDarkColor(this.darkMode, i), false);
        }
        // castState caches the last color applied, so the route button is recolored only on a
        // change.
        if (this.castState != e) {
            this.castState = e;
            MainUtil.setRouteButtonColor(this.appContext, this.mediaRouteButton, e);
        }
    }

    public final void applyLayoutInsets() {
        int statusHeight = MainUtil.getStatusHeight();
        int i = PrefWeb.useStatusMargin ? statusHeight : 0;
        int i2 = PrefWeb.useNavMargin ? MainUtil.getNavHeight() : 0;
        boolean z = !PrefWeb.useStatusMargin && MainUtil.isTopScrollBehavior();
        WebNestFrame webNestFrame = this.nestFrame;
        // Relayout happens only when the top margin, bottom margin or behavior flag changed since
        // the last call.
        if (webNestFrame != null && (this.lastTopMargin != i || this.lastBottomMargin != i2 || this.isPipAutoEnter != z)) {
            this.lastTopMargin = i;
            this.lastBottomMargin = i2;
            this.isPipAutoEnter = z;
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) webNestFrame.getLayoutParams();
            if (layoutParams != null) {
                if (z) {
                    layoutParams.b(new MyBehaviorWebTop(this.appContext, this.nestFrame, this.topBarFrame));
                } else {
                    // Removing the behavior also zeroes the translation, so no vertical offset is
                    // left on the frame.
                    this.nestFrame.setTranslationY(0.0f);
                    layoutParams.b(null);
                }
                layoutParams.topMargin = i;
                layoutParams.bottomMargin = i2;
                this.nestFrame.requestLayout();
                this.nestFrame.updateInsets();
            }
        }

        WebNestView webNestView = this.nestView;
        if (webNestView != null) {
            QuickView quickView = webNestView.quickView;
            if (quickView != null) {
                quickView.setQuickBottom(false);
            }
            WebSslView webSslView = webNestView.sslView;
            if (webSslView != null) {
                webSslView.updateLayout();
            }
        }
        MyScrollBar myScrollBar = this.scrollBar;
        if (myScrollBar != null) {
            // The scroll bar always uses the full status height, even when the frame gets no top
            // margin. Example: status 24, margin off, nav 48 gives frame margins 0/48 and bar
            // insets 24/48.
            myScrollBar.topInset = statusHeight;
            myScrollBar.bottomInset = i2;
        }
    }

    public final void initNoti() {
        // Created once and appended after all other children of webCoord.
        if (this.gestureNoti == null && webCoord != null) {
            this.gestureNoti = new MyGesNoti(this.appContext);
            this.gestureNoti.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(MainApp.notiSize, MainApp.notiSize);
            layoutParams.c = 17;
            webCoord.addView(this.gestureNoti, layoutParams);
        }
    }

    public final Locale parseLocale(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // str2 is a regular expression, and trailing empty parts are dropped. So "en_US" with "_"
        // gives en/US, "en_" gives en alone, and three or more parts give null.
        String[] split = str.split(str2);
        if (split == null) {
            return null;
        }
        if (split.length == 1) {
            return new Locale(split[0], "");
        }
        if (split.length == 2) {
            return new Locale(split[0], split[1]);
        }
        return null;
    }

    public final void dismissSeekDialog() {
        Dialog dialog = this.seekTextDialog;
        if (dialog != null && dialog.isShowing()) {
            this.seekTextDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        this.seekTextDialog = null;
    }

    public final void addPageView(WebNestFrame webNestFrame, WebNestView view, int i) {
        if (webNestFrame != null && view != null) {
            try {
                // The view must have no parent here. The page index is recorded only after an add
                // succeeds.
                webNestFrame.addView(view, i, new ViewGroup.LayoutParams(-1, -1));
                webNestFrame.setPageIndex(i);
            } catch (Exception e) {
                e.printStackTrace();
                // detach from the old parent and retry
                try {
                    ViewParent parent = view.getParent();
                    if (parent != null && (parent instanceof ViewGroup)) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    // If this retry also fails, it is logged and the frame is left without the
                    // view.
                    webNestFrame.addView(view, i, new ViewGroup.LayoutParams(-1, -1));
                    webNestFrame.setPageIndex(i);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public final void addCastView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            WebCastView view = this.castView;
            if (view != null) {
                view.setMovable(this.castMovable);
                if (this.castMovable) {
                    // Movable means a square castSize by castSize. Otherwise the width is castSize
                    // and the height matches the parent.
                    WebCastView webCastView = this.castView;
                    int size = MainApp.castSize;
                    viewGroup.addView(webCastView, size, size);
                } else {
                    viewGroup.addView(this.castView, MainApp.castSize, -1);
                }
            }
        }
    }
}
