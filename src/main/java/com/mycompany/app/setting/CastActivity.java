/*
 * Manages the Google Cast UI for an activity. When preferences enable casting, it gets the shared
 * CastContext, registers cast-state and session listeners in onResume and removes them in onPause.
 * The listener callbacks, onResume and setListDialog all go through attachCastUi and detachCastUi,
 * which share the frame, view, button and iconAttached fields. attachCastUi places a route button
 * and a mini controller either into two frames or, while a list dialog is set, into that dialog's
 * list view. themeMode chooses icon sizes, colors and brightness preferences.
 */
package com.mycompany.app.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebCastView;

public class CastActivity extends MainActivity {
    public static final int DEFAULT_STATE = 0;

    public Context appContext;

    public MySessionListener sessionListener;

    public MyStateListener stateListener;

    public FrameLayout iconFrame;
    public WebCastView castIconView;
    public MediaRouteButton routeButton;

    public FrameLayout controlFrame;
    public View miniControlView;

    public IntroductoryOverlay introOverlay;

    public MyCastListener castListener;
    public CastContext castContext;
    public CastSession castSession;

    public DialogListBook listDialog;

    /**
     * True only while the views sit in the activity's frames, so repeated state callbacks do not
     * re-add them. Dialog mode and detachCastUi reset it to false.
     */
    public boolean iconAttached;
    /**
     * A value of 1 selects the square icon size, video background, white icon, video brightness
     * and skipping setupCast in onCreate. A value of 0 selects a night-dependent icon color. Any
     * other value gets the 0-style background with a white icon.
     */
    public int themeMode;

    /**
     * When non-null, the cast frames are looked up inside this view instead of the activity's
     * content.
     */
    public View parentView;

    public interface MyCastListener {
        void onCastReady();
    }

    /**
     * The parent must be stored before the first attachCastUi, because frames are looked up only
     * while iconFrame is null. If getSharedInstance throws, castContext stays null and onResume
     * tries again.
     */
    public final void setupCast(View parent, MyCastListener listener) {
        parentView = parent;
        castListener = listener;

        if (PrefMain.useCast && !PrefSync.castOff) {
            try {
                castContext = CastContext.getSharedInstance(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on started, resumed and ended events; the other callbacks are ignored.
     */
    public class MySessionListener implements SessionManagerListener {
        @Override
        public void onSessionStartFailed(Session session, int error) {
        }

        @Override
        public void onSessionResuming(Session session, String reason) {
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            // The identity check keeps an end event for some other session from clearing the
            // current one.
            if (castSession == session) {
                castSession = null;
            }
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            // Started and resumed are handled the same way: record the session, make sure the UI
            // is attached, then notify the listener given to setupCast.
            castSession = (CastSession) session;
            attachCastUi();
            if (castListener != null) {
                castListener.onCastReady();
            }
        }

        @Override
        public void onSessionEnding(Session session) {
        }

        @Override
        public void onSessionSuspended(Session session, int error) {
        }

        @Override
        public void onSessionStarted(Session session, String reason) {
            castSession = (CastSession) session;
            attachCastUi();
            if (castListener != null) {
                castListener.onCastReady();
            }
        }

        @Override
        public void onSessionStarting(Session session) {
        }
    }

    public class MyStateListener implements CastStateListener {
        @Override
        public void onCastStateChanged(int newState) {
            // Any state other than no devices (available, connecting or connected) shows the UI.
            // No devices hides it and releases the shared CastLocal instance.
            if (newState != CastState.NO_DEVICES_AVAILABLE) {
                attachCastUi();
            } else {
                // DETACH CONTROL
                detachCastUi();
                CastLocal.getInstance().release();
            }
        }
    }

    /**
     * Returns early when there is no context, leaving the fields as they are. Each listener field
     * is nulled even if removal throws, so the next onResume registers a fresh listener.
     */
    public final void removeListeners() {
        if (castContext == null) {
            return;
        }
        if (stateListener != null) {
            try {
                castContext.removeCastStateListener(stateListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stateListener = null;
        }
        if (sessionListener != null) {
            try {
                castContext.getSessionManager().removeSessionManagerListener(sessionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sessionListener = null;
        }
        castSession = null;
    }

    /**
     * 캐스트 아이콘과 미니 컨트롤러를 프레임(또는 다이얼로그)에 붙인다.
     */
    public final void attachCastUi() {
        // 캐스트를 사용하지 않는 경우
        if (!PrefMain.useCast || PrefSync.castOff) {
            detachCastUi();
            return;
        }
        // A null iconFrame means the views were never built or detachCastUi dropped them. Lookup
        // and inflation happen only then; later calls reuse the same views.
        if (iconFrame == null) {
            // 기존 미니 컨트롤러 fragment 를 제거한다.
            try {
                // Removes any leftover mini-controller fragment. commitAllowingStateLoss lets this
                // run even after the activity state has been saved.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (parentView != null) {
                    iconFrame = parentView.findViewById(R.id.cast_frame_icon);
                    controlFrame = parentView.findViewById(R.id.cast_frame_ctrl);
                } else {
                    iconFrame = findViewById(R.id.cast_frame_icon);
                    controlFrame = findViewById(R.id.cast_frame_ctrl);
                }
                // Inflated without attaching, so they can be added later with explicit sizes. Any
                // failure here undoes everything through detachCastUi.
                castIconView = (WebCastView) getLayoutInflater().inflate(R.layout.cast_icon_layout,
                        iconFrame, false);
                routeButton = castIconView.findViewById(R.id.media_route_button);
                miniControlView = getLayoutInflater().inflate(R.layout.cast_mini_control,
                        controlFrame, false);
            } catch (Exception e) {
                e.printStackTrace();
                detachCastUi();
                return;
            }
        }
        // Reached when inflation or the button lookup produced nothing; the UI is then torn down
        // rather than half-shown.
        if (castIconView == null || routeButton == null
                || miniControlView == null) {
            detachCastUi();
            return;
        }
        // While a dialog is set, the list view gets the views instead of the frames. iconAttached
        // is cleared so that a later call with no dialog adds them back to the frames.
        if (listDialog != null) {
            iconAttached = false;
            MainListView listView = listDialog.listView;
            if (listView != null) {
                listView.showCast(castIconView, routeButton, miniControlView);
            }
            showIntroOverlay();
            return;
        }
        // Already in the frames: nothing to redo on repeated state or session callbacks.
        if (iconAttached) {
            return;
        }
        iconAttached = true;
        try {
            // 아이콘을 담고있는 프레임 사이즈 재설정
            int iconHeight = (themeMode == 1) ? MainApp.iconSize : MainApp.iconHeight;
            // The view may still be held by the dialog's list view. addView fails on a child that
            // already has a parent, so it is detached first.
            View child = castIconView;
            ViewParent parent = child.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(child);
            }
            // Clearing without a layout request is enough because the following addView requests
            // layout anyway.
            iconFrame.removeAllViewsInLayout();
            iconFrame.addView(child, MainApp.iconSize, iconHeight);
            iconFrame.setVisibility(View.VISIBLE);

            // 컨트롤러를 담고 있는 프레임 사이즈 재설정
            child = miniControlView;
            parent = child.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(child);
            }
            controlFrame.removeAllViewsInLayout();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            controlFrame.addView(child, -1, -2);
            controlFrame.setVisibility(View.VISIBLE);

            // 테마 설정
            updateButtonTheme();

            // 버튼 초기화
            initRouteButton();

            // 초기 설정 오버레이
            showIntroOverlay();
        } catch (Exception e) {
            // A failure part way through leaves no partly attached UI.
            e.printStackTrace();
            detachCastUi();
        }
    }

    /**
     * Dialog views are cleared first, then both frames are emptied and dropped. The next
     * attachCastUi therefore looks the frames up again and re-inflates fresh views.
     */
    public final void detachCastUi() {
        if (listDialog != null) {
            MainListView listView = listDialog.listView;
            if (listView != null) {
                listView.clearCastViews();
            }
        }
        iconAttached = false;
        if (iconFrame != null) {
            try {
                iconFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // INVISIBLE keeps the icon frame's space in the layout, while the control frame below
            // is set to GONE and collapses.
            iconFrame.setVisibility(View.INVISIBLE);
            iconFrame.requestLayout();
            iconFrame = null;
        }
        if (controlFrame != null) {
            try {
                controlFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            controlFrame.setVisibility(View.GONE);
            controlFrame = null;
        }
        castIconView = null;
        routeButton = null;
        miniControlView = null;
        // Removes the mini-controller fragment in the same way as at the start of attachCastUi.
        try {
            // 미니 컨트롤러 fragment 를 제거한다.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both the frame and the button. For example, themeMode 0 with night mode off gives a
     * black icon on lightBackColor, and themeMode 1 gives a white icon on videoBackColor.
     */
    public final void updateButtonTheme() {
        if (iconFrame == null || routeButton == null) {
            return;
        }
        // 아이콘 배경색 설정
        if (themeMode == 1) {
            iconFrame.setBackgroundColor(MainApp.videoBackColor);
        } else {
            iconFrame.setBackgroundColor(MainApp.nightMode ? Color.BLACK : MainApp.lightBackColor);
        }
        // 아이콘 색상 설정
        int themeColor;
        if (themeMode == 0) {
            // With night mode on, the constant here is used as the icon color instead of black.
            themeColor = MainApp.nightMode ? -328966 : Color.BLACK;
        } else {
            themeColor = Color.WHITE;
        }
        MainUtil.setRouteButtonColor(appContext, routeButton, themeColor);
    }

    /**
     * The click is posted so it runs after pending layout work. The null check is repeated because
     * detachCastUi may run before the Runnable does.
     */
    public final void clickRouteButton() {
        if (routeButton == null) {
            return;
        }
        routeButton.post(new Runnable() {
            @Override
            public void run() {
                if (routeButton != null) {
                    routeButton.performClick();
                }
            }
        });
    }

    /**
     * Passing null returns the views to the activity's frames on the next attach, since
     * iconAttached was left false in dialog mode.
     */
    public final void setListDialog(DialogListBook dialog) {
        listDialog = dialog;
        // 버튼이 이미 있으면 캐스트 UI 를 다시 붙인다.
        if (routeButton != null) {
            attachCastUi();
        }
    }

    @SuppressLint("ResourceAsColor")
    public final void showIntroOverlay() {
        // Only one overlay is kept: any earlier one is removed before a new one is built.
        if (introOverlay != null) {
            introOverlay.remove();
            introOverlay = null;
        }
        if (routeButton == null) {
            return;
        }
        // 버튼 크기가 정해진 뒤에 오버레이를 표시한다.
        routeButton.post(new Runnable() {
            @Override
            public void run() {
                // A button not yet measured gets no overlay this time; a later attachCastUi call
                // tries again.
                if (routeButton == null || routeButton.getWidth() == 0
                        || routeButton.getHeight() == 0) {
                    return;
                }
                try {
                    IntroductoryOverlay.Builder builder =
                            new IntroductoryOverlay.Builder(CastActivity.this, routeButton);
                    builder.setTitleText(getString(R.string.introducing_cast));
                    builder.setOverlayColor(R.color.cast_overlay);
                    // Single-time mode asks the Cast framework to show this introduction only
                    // once.
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            // Clearing the field on dismissal keeps the next call from removing an
                            // overlay that is already gone.
                            introOverlay = null;
                        }
                    });
                    introOverlay = builder.build();
                    introOverlay.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The factory binds the button to the Cast route chooser. The color is applied in a posted
     * Runnable so it comes after that setup, using the same color rule as updateButtonTheme.
     */
    public final void initRouteButton() {
        if (routeButton == null) {
            return;
        }
        try {
            // 라우트 버튼 설정
            CastButtonFactory.setUpMediaRouteButton(appContext, routeButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        routeButton.post(new Runnable() {
            @Override
            public void run() {
                // 버튼 아이콘 색상 설정
                int themeColor;
                if (themeMode == 0) {
                    themeColor = MainApp.nightMode ? -328966 : Color.BLACK;
                } else {
                    themeColor = Color.WHITE;
                }
                MainUtil.setRouteButtonColor(appContext, routeButton, themeColor);
            }
        });
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Every context this activity uses comes from the wrapped base context.
        super.attachBaseContext(MainApp.wrapContext(context));
    }

    @Override
    public void onCreate(Bundle instate) {
        super.onCreate(instate);

        appContext = getApplicationContext();
        // Preferences are loaded here only when sync is on and loaded, the app has not loaded them
        // yet, and the intent asks for it with EXTRA_PREF.
        if (MainConst.USE_SYNC && PrefSync.syncEnabled && PrefSync.syncLoaded
                && !MainApp.prefLoaded && getIntent().getBooleanExtra("EXTRA_PREF", false)) {
            MainApp.loadPref(appContext, getResources());
        }

        // Video mode skips this; onResume still fetches the context when casting is enabled.
        if (themeMode != 1) {
            setupCast(null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops references so the destroyed activity no longer holds views or the Cast objects.
        // Listener removal is left to onPause.
        appContext = null;
        parentView = null;
        castListener = null;
        castContext = null;
        castSession = null;
        iconFrame = null;
        castIconView = null;
        routeButton = null;
        controlFrame = null;
        miniControlView = null;
        introOverlay = null;
        listDialog = null;
    }

    @Override
    public void onPause() {
        // Listeners are removed before super.onPause, so no cast callback touches the UI while
        // paused.
        removeListeners();
        super.onPause();

        // Shared activity data is cleared only when the activity is really finishing, not on a
        // plain pause.
        if (isFinishing()) {
            MainUtil.activityData = null;
        }
    }

    @Override
    public void onResume() {
        if (PrefMain.useCast && !PrefSync.castOff) {
            // Retries when setupCast failed or was skipped.
            if (castContext == null) {
                try {
                    castContext = CastContext.getSharedInstance(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (castContext != null) {
                // 캐스트 연결 상태를 수신하는 리스너
                if (stateListener == null) {
                    try {
                        stateListener = new MyStateListener();
                        castContext.addCastStateListener(stateListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        stateListener = null;
                    }
                }
                // 캐스트 세션 상태를 수신하는 리스너
                if (sessionListener == null) {
                    try {
                        sessionListener = new MySessionListener();
                        castContext.getSessionManager().addSessionManagerListener(sessionListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sessionListener = null;
                    }
                }

                // 현재 캐스트 세션을 가져온다.
                try {
                    // Picks up a session that was already running before this activity resumed.
                    castSession = castContext.getSessionManager().getCurrentCastSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no devices found, the UI is still shown while a session remains connected;
                // in every other state it is shown.
                if (castContext.getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                    Session session = castSession;
                    if (session != null && session.isConnected()) {
                        // 세션이 연결된 경우에만 ATTACH
                        attachCastUi();
                    }
                } else {
                    attachCastUi();
                }
                // 버튼 테마 설정
                if (iconAttached) {
                    initRouteButton();
                }
            }
        } else {
            // UNREGISTER
            removeListeners();
            detachCastUi();
        }
        super.onResume();

        // Video mode uses the video brightness preferences; other modes use the PDF ones.
        if (themeMode == 1) {
            MainUtil.setWindowBright(getWindow(), PrefVideo.bright, PrefVideo.userBright);
        } else {
            MainUtil.setWindowBright(getWindow(), PrefPdf.brightValue, PrefPdf.brightPercent);
        }
    }
}
