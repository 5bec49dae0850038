package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;
    public Handler handler2;
    public WebVideoFrame videoFrame;
    public AppBarLayout appBar;
    public MyBarView barView2;
    public MyBarView topBarView;
    public MyScrollNavi scrollNavi;
    public WebNestFrame nestFrame2;
    public MyScrollBar scrollBar;
    public MyBrightRelative brightLayout2;
    public MyFadeFrame fadeFrame, topFadeFrame;
    public String currentTitle;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean darkMode;
    public DialogSetTrans setTransDialog;
    public DialogViewRead viewReadDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public DialogViewSrc viewSrcDialog;
    public ActionMode actionMode;
    public boolean isAutoRead, isSwipeEnabled;
    public boolean fontFlag;
    public int floatAlpha2;
    public Context appContext;
    public TextToSpeech tts;
    public WebTtsView ttsView;
    public boolean backPlayEnabled;
    public DialogListBook listBookDialog;
    public DialogWebBookList bookListDialog;
    public DialogTabMain tabMainDialog;
    public WebGridDialog gridDialog;
    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;
    public boolean castAttached;
    public DialogPrintPage printDialog;
    public DialogDownPage downPageDialog;
    public boolean isAltParent;
    public boolean isCastSessionOpen;
    public MediaRouteButton mediaRouteButton;
    public WebCastView castView;
    public boolean castActive;
    public View castMiniControl;
    public FrameLayout castControlFrame;
    public int castMiniState;
    public boolean handModeActive;
    public DialogQuickSub quickSubDialog;
    public DialogNewsSearch newsSearchDialog;

    /**
     * Hosts the cast button and mini control. With casting off, everything is torn down. The views
     * are inflated once and reused. An open dialog takes them first, in the order checked below;
     * only when no dialog claims them are they attached to the top bar, or to brightLayout2 when
     * the top bar is off.
     */
    public final void initCastMiniControl() {
        if (!PrefMain.useCast) {
            removeCastMiniController();
            return;
        }
        isAltParent = false;
        ViewGroup add_parent;
        if (MainUtil.useTopBar()) {
            add_parent = topBarView;
        } else {
            add_parent = brightLayout2;
            isAltParent = true;
        }
        if (castView == null && add_parent != null) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.j(fragment);
                    transaction.f();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                castView = (WebCastView) getLayoutInflater()
                        .inflate(R.layout.cast_icon_layout, add_parent, false);
                mediaRouteButton = castView.findViewById(R.id.media_route_button);
                castControlFrame = findViewById(R.id.cast_frame_ctrl);
                castMiniControl = getLayoutInflater().inflate(R.layout.cast_mini_control,
                        castControlFrame, false);
            } catch (Exception e) {
                e.printStackTrace();
                removeCastMiniController();
                return;
            }
        }
        // Covers a null host on first use and any view that failed to inflate; all three views are
        // needed by every branch below.
        if (castView == null || mediaRouteButton == null || castMiniControl == null) {
            removeCastMiniController();
            return;
        }
        // Each dialog branch clears castAttached so the next call after the dialog closes passes
        // the guard below and re-attaches the views to the activity.
        if (bookListDialog != null) {
            castAttached = false;
            castMiniState = 0;
            MainListView2 listView = bookListDialog.listView;
            if (listView != null) {
                listView.setCastView(castView, mediaRouteButton, castMiniControl);
            }
            showCastOverlay();
            return;
        }
        if (listBookDialog != null) {
            castAttached = false;
            castMiniState = 0;
            MainListView listView = listBookDialog.listView;
            if (listView != null) {
                listView.setCastView(castView, mediaRouteButton, castMiniControl);
            }
            showCastOverlay();
            return;
        }
        // With hideTabCast set, the tab dialog is skipped and the checks go on to the next dialog
        // or to the activity.
        if (tabMainDialog != null && !PrefZone.hideTabCast) {
            castAttached = false;
            castMiniState = 0;
            tabMainDialog.setCastView(castView, mediaRouteButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (gridDialog != null) {
            castAttached = false;
            castMiniState = 0;
            gridDialog.setCastView(castView, mediaRouteButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (emgDialog != null) {
            castAttached = false;
            castMiniState = 0;
            emgDialog.setCastView(castView, mediaRouteButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (hmgDialog != null) {
            castAttached = false;
            castMiniState = 0;
            hmgDialog.setCastView(castView, mediaRouteButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (viewReadDialog != null) {
            castAttached = false;
            castMiniState = 0;
            viewReadDialog.setCastView(castView, mediaRouteButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (viewSrcDialog != null) {
            castAttached = false;
            castMiniState = 0;
            viewSrcDialog.setCastView(castView, mediaRouteButton, castMiniControl);
            showCastOverlay();
            return;
        }
        // Repeat calls while already attached do nothing, so the views are not added twice.
        if (castAttached) {
            return;
        }
        castAttached = true;
        // Set cast ui
        try {
            // A View that still has a parent cannot be added elsewhere; it may still sit in a
            // dialog or an earlier bar, so detach it first.
            ViewParent parent = castView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(castView);
            }
            addCastView(add_parent);
            // Cast main control
            parent = castMiniControl.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(castMiniControl);
            }
            // The frame holds only the mini control: -1 is MATCH_PARENT width and -2 is
            // WRAP_CONTENT height.
            castControlFrame.removeAllViewsInLayout();
            castControlFrame.addView(castMiniControl, -1, -2);
            castControlFrame.setVisibility(View.VISIBLE);
            // Fix appbar
            if (appBar != null) {
                appBar.setExpanded(true);
            }

            updateMenuIcon(getDarkThemeColor());
            updateCastControl();
            dismissDownUrlDialog();
            dismissVideoListDialog();
            refreshCastState();
            showCastOverlay();
        } catch (Exception e) {
            e.printStackTrace();
            removeCastMiniController();
        }
    }

    /**
     * Returns null for a missing list or an out-of-range position; with 3 tabs, position 3 or -1
     * gives null.
     */
    public final WebTabAdapter.WebTabItem getTabItem2(int position) {
        if (tabItems == null || position < 0 || position >= tabItems.size()) {
            return null;
        }
        return tabItems.get(position);
    }

    /**
     * Can be called when no dialog exists; the reference is cleared either way.
     */
    public final void dismissQuickSub() {
        if (quickSubDialog != null && quickSubDialog.isShowing()) {
            quickSubDialog.dismiss();
        }
        quickSubDialog = null;
    }

    /**
     * Returns true only when a new engine is created. It returns false when TTS is disabled, there
     * is no app context, an engine already exists, or creation throws. Engine setup finishes
     * asynchronously, and an ERROR status shuts the engine down.
     */
    public final boolean startTts() {
        if (!PrefTts.ttsEnabled) return false;
        if (appContext == null) return false;
        if (tts != null) {
            if (PrefTts.showTtsView) {
                if (ttsView == null && handler2 != null) {
                    // Creating the view is deferred to handler2 and skipped when no handler
                    // exists.
                    handler2.post(this::checkTtsCont);
                }
            } else {
                removeTtsView();
            }
            return false;
        }
        try {
            tts = new TextToSpeech(appContext, status -> {
                if (status == TextToSpeech.ERROR) {
                    shutdownTts();
                }
            });
            tts.setOnUtteranceProgressListener(
                    new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                            if (isAutoRead && !backPlayEnabled && videoFrame == null
                                    && pipBuilder == null) {
                                showTtsState(true, false);
                            } else {
                                stopSpeech();
                            }
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            showTtsState(false, false);
                        }

                        @Override
                        public void onError(String utteranceId) {
                            showTtsState(false, false);
                        }
                    });
            if (PrefTts.showTtsView) {
                if (ttsView == null && handler2 != null) {
                    handler2.post(this::checkTtsCont);
                }
            } else {
                removeTtsView();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With no tab list the count is 0. The top bar icon color follows the theme color, while
     * barView2 passes 0.
     */
    public final void updateBarIcons() {
        int tabCnt = tabItems != null ? tabItems.size() : 0;
        if (topBarView != null) {
            int back = MainUtil.getIconColor(darkMode, getDarkThemeColor());
            MyIconView iconView = topBarView.tabIcon;
            if (iconView != null) {
                iconView.setTabInfo(tabIndex, tabCnt, back);
            }
        }
        if (barView2 != null) {
            int back = MainUtil.getIconColor(darkMode, 0);
            MyIconView iconView = barView2.tabIcon;
            if (iconView != null) {
                iconView.setTabInfo(tabIndex, tabCnt, back);
            }
        }
    }
}
