package com.mycompany.app.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application. Settings and sizes live in static fields, filled by initApp when the app
 * starts and refreshed by setResources and loadResources when the configuration changes.
 */
public class MainApp extends Application {
    /**
     * True while the app's screens are dark: PrefWeb.uiTheme 1, or 2 with the system in night
     * mode. The theme menus and configuration changes write it too.
     */
    public static boolean nightMode;
    /**
     * True while web pages are shown dark: PrefWeb.webTheme 1, or 2 with the system in night mode.
     */
    public static boolean isDarkWeb;
    /**
     * Dark background of lists and dialogs.
     */
    public static int nightColor = 0xFF202124;
    /**
     * Width in pixels of the video player's side touch areas.
     */
    public static int areaSize;
    public static int barHeight;
    public static int buttonSize;
    public static boolean mResLoaded;

    // State flags
    public static boolean prefLoaded;
    // When set, screens started from here get EXTRA_PREF
    public static boolean prefSecret;
    public static boolean isSecretMode;
    public static boolean cleanOnExit;
    public static boolean checkDown;
    public static boolean lockResume;
    public static boolean mAppLocked;
    public static boolean vpnActive;
    public static boolean keepPipPage;
    public static boolean pipBySetting;
    public static boolean isAgentFixed;
    public static boolean isAgentSettings;
    public static boolean sForceDark;
    public static boolean sReloadFlag;
    // Screen filter in the dark theme (PrefEditor.screenFilter 2)
    public static boolean mDarkFilter;
    public static boolean mDimMode;
    public static final boolean IS_RESTART = false;
    // 0 no ads, 1 ads are loaded; any nonzero state checks the purchase. Unpaid until a check
    // finds the purchase.
    public static int adState = 1;

    // Colors on dark screens
    public static final int DARK_TEXT = 0xFFE8EAED;
    public static final int nameTextColor = 0xFF9AA0A6;
    public static final int enableColorDark = 0xFF8AB4F8;
    public static final int colorDarkDisabled = 0xFF5F6368;
    public static final int darkPressColor = 0xFF3C4043;
    public static final int DARK_TITLE_COLOR = 0xFF303134;
    public static final int DARK_EDIT_BG_COLOR = 0xFF303134;
    public static final int DARK_LINE = 0xFF5F6368;

    // Colors on light screens
    public static final int colorText = 0xFF000000;
    public static final int lightNormalColor = 0xFF5F6368;
    public static final int accentColor = 0xFF1A73E8;
    public static final int colorDisabled = 0xFF9AA0A6;
    public static final int pressColor = 0xFFDADCE0;
    public static final int lightBackColor = 0xFFFAFAFA;
    public static final int colorLightDialogBg = 0xFFF1F3F4;
    public static final int barColor = 0xFFF1F3F4;
    public static final int colorLightItem = 0xFFE8EAED;
    public static final int INPUT_BG_COLOR = 0xFFF1F3F4;

    // Colors for both themes
    public static final int iconBackColor = 0xFFDADCE0;
    public static final int lineColor = 0xFFBDC1C6;
    public static final int listLineColor = 0x40808080;
    public static final int GRAY_CHATE = 0xFF9AA0A6;
    public static final int ERROR_TEXT = 0xFFD93025;
    public static final int mainColor = 0xFF1A73E8;
    public static final int markBackColor = 0xFF1A73E8;
    public static final int folderIconColor = 0xFFF9AB00;
    public static final int scrimColor = 0x52000000;
    public static final int bgColor = 0x66000000;
    public static final int videoBackColor = 0xFF000000;
    public static final int backColor = 0xFF000000;
    public static final int TRANSPARENT = 0x00000000;

    // Sizes in pixels, filled by loadResources
    public static float density;
    public static int iconSize;
    public static int iconWidth;
    public static int iconHeight;
    public static int barSize;
    public static int shadowSize;
    public static int headerHeight;
    public static int minBarHeight;
    public static int progressHeight;
    public static int unitSize;
    public static int padSize;
    public static int pageOverlap;
    public static int minMargin;
    public static int MARGIN_SIZE;
    public static int barMargin;
    public static int EDGE_MARGIN;
    public static int BOTTOM_MARGIN;
    public static int roundSize;
    public static int lineWidth;
    public static int spinnerTopInset;
    public static int castSize;
    public static int notiSize;
    public static int refreshSize;
    public static int naviSize;
    public static int handButtonSize;
    public static int layoutSize;
    public static int frameHeight;
    public static int touchSlop;
    public static int gestureSlop;
    // Distance a swipe must travel before it counts
    public static int tabIdBase;
    // Distance of the page bounce
    public static int s0;
    // Corner radius and size of the cover shown while settings apply
    public static int coverMid;
    public static int coverEnd;

    // Fixed values
    public static final int fullSize = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int ANIM_SIZE = 100;
    public static final int defaultTabId = 0;
    public static final int BASE_VALUE = 0;
    public static final int SHARED_VALUE = 0;
    public static final int BASE_CODE = 0;
    public static final int APP_VALUE = 0;
    public static final int DEF_VALUE = 0;
    public static final int APP_CONST = 0;

    /**
     * Messages to the download service. Message 10 stops every download; MSG_STOP_DOWN stops
     * the download whose id is in EXTRA_ID, and deletes its parts when EXTRA_DELETE is set;
     * MSG_ADD_IMAGE tells it that mImageDowns holds new images.
     */
    public static final int MSG_STOP_DOWN = 11;
    public static final int MSG_ADD_IMAGE = 12;
    public static final int MSG_RETRY_DOWN = 13;
    public static final String DOWN_SERVICE = "com.mycompany.app.main.MainDownSvc";

    /**
     * The download service's messenger while it is bound to the app.
     */
    public Messenger serviceMessenger;
    public boolean serviceBound;
    private final ServiceConnection downConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            serviceMessenger = null;
        }
    };
    /**
     * Images waiting for the download service, oldest first. The service takes them out while
     * holding the list's lock.
     */
    public final List<MainParceImage.ImageItem> mImageDowns = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        initApp(getApplicationContext(), getResources());
        // The lists' and dialogs' thumbnails load through the shared image loader.
        initImageLoader(appContext);
    }

    /**
     * The application context, for work started without one (MainDownSvc.DownListCheck).
     */
    public static Context appContext;

    public static MainApp getApp(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app instanceof MainApp ? (MainApp) app : null;
    }

    /**
     * context in the app language chosen in PrefSync.appLanguage (a tag such as "ko" or "zh-CN"),
     * or context itself when the system language is used. Activities wrap their base context
     * with it.
     */
    public static Context wrapContext(Context context) {
        if (context == null || TextUtils.isEmpty(PrefSync.appLanguage)) {
            return context;
        }
        try {
            Locale locale = Locale.forLanguageTag(PrefSync.appLanguage);
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            return context.createConfigurationContext(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * The night bits of the configuration the app's screens use (Configuration.UI_MODE_NIGHT_*).
     */
    public static int getConfigType() {
        return nightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
    }

    /**
     * context in the app language (wrapContext) with the night bits nightType
     * (getConfigType), so an activity's resources follow the app's theme.
     */
    public static Context createConfigContext(Context context, int nightType) {
        context = wrapContext(context);
        if (context == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightType;
        return context.createConfigurationContext(config);
    }

    /**
     * Index of PrefSync.appLanguage in MainConst.LANGUAGES, 0 (English) when it is not there.
     */
    public static int getLanguageIndex() {
        for (int i = 0; i < MainConst.LANGUAGES.length; i++) {
            if (MainConst.LANGUAGES[i][1].equals(PrefSync.appLanguage)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True while ads are shown: adState is not 0 (the purchase check has not found a purchase).
     */
    public static boolean canShowAds() {
        return adState != 0;
    }

    /**
     * True when the main menu shows its sub items with the main ones (a menu type other than 0).
     */
    public static boolean useExpandedMenu() {
        return PrefMain.mMenuType != 0;
    }

    /**
     * Sets up the shared image loader the lists and dialogs load thumbnails with, once.
     */
    public static void initImageLoader(Context context) {
        if (context != null && !ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Reloads every settings store from storage, as after a sync wrote them, and the themes that
     * follow them. prefLoaded is set afterwards.
     */
    public static void loadPref(Context context, Resources res) {
        if (context == null) {
            return;
        }
        PrefAlbum.loadPrefs(context, true);
        PrefEditor.loadPrefs(context, true);
        PrefFloat.loadPrefs(context, true);
        PrefList.loadPrefs(context, true);
        PrefMain.loadPrefs(context, true);
        PrefPath.loadPrefs(context, true);
        PrefPdf.loadPrefs(context, true);
        PrefRead.loadPrefs(context, true);
        PrefSecret.loadPrefs(context, true);
        PrefSub.loadPrefs(context, true);
        PrefSync.loadPrefs(context, true);
        PrefTts.loadPrefs(context, true);
        PrefVideo.loadPrefs(context, true);
        PrefWeb.loadPrefs(context, true);
        PrefZone.loadPrefs(context, true);
        PrefZtri.loadPrefs(context, true);
        PrefZtwo.loadPrefs(context, true);
        setResources(res);
        prefLoaded = true;
    }

    /**
     * Stops the download id in the download service, when it is bound. delete also removes the
     * parts already saved.
     */
    public void stopDown(long id, boolean delete) {
        Bundle data = new Bundle();
        data.putLong("EXTRA_ID", id);
        data.putBoolean("EXTRA_DELETE", delete);
        sendToService(MSG_STOP_DOWN, data);
    }

    /**
     * Asks the download service to try download id (its row in the downloads table) again; it
     * starts over, resume too, as a failed download keeps no parts. The service is started (by
     * class name) when it is not bound.
     */
    public void retryDown(long id, boolean resume) {
        if (id == -1) {
            return;
        }
        Bundle data = new Bundle();
        data.putLong("EXTRA_ID", id);
        data.putBoolean("EXTRA_RESUME", resume);
        if (!sendToService(MSG_RETRY_DOWN, data)) {
            try {
                Intent intent = new Intent().setClassName(this, DOWN_SERVICE);
                intent.putExtra("EXTRA_TYPE", MSG_RETRY_DOWN);
                intent.putExtras(data);
                startDownService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands a download chosen in the download dialog to the service: url saved to item's file,
     * refUrl sent as the referer.
     */
    public void startDown(String url, String refUrl, MainUri.UriItem item, boolean isDown) {
        if (item == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent().setClassName(this, DOWN_SERVICE);
            intent.putExtra("EXTRA_PATH", item.path);
            intent.putExtra("EXTRA_URL", url);
            intent.putExtra("EXTRA_REFERER", refUrl);
            startDownService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues images for the download service and starts it (by class name), or tells it when it
     * is already bound. They wait in mImageDowns.
     */
    public void addImageDown(List<MainParceImage.ImageItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        synchronized (mImageDowns) {
            mImageDowns.addAll(items);
        }
        if (!sendToService(MSG_ADD_IMAGE, null)) {
            try {
                Intent intent = new Intent().setClassName(this, DOWN_SERVICE);
                intent.putExtra("EXTRA_TYPE", MSG_ADD_IMAGE);
                startDownService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- Browser: picture-in-picture, floating windows and playback ----

    /**
     * The view shown in picture-in-picture (a page's full-screen video view) and the web view
     * that plays it, while picture-in-picture is on.
     */
    public View pipView;
    public WebView pipPlayer;
    /**
     * The floating web window and the floating video window, while one is open.
     */
    public WebView floatView;
    public WebView floatVideo;
    /**
     * True while something plays for the app (audio, video or reading aloud), so it keeps running
     * when the browser closes.
     */
    public boolean isRunning;
    /**
     * True while the browser is in an active mode (a full-screen video); false when it ends.
     */
    public boolean activeMode;

    /**
     * Starts picture-in-picture with view (a page's full-screen view) from webView. isVideo,
     * mode (the frame mode) and split (split screen) are kept for updatePip; title names it.
     */
    public void startPip(WebView webView, View view, boolean isVideo, int mode, boolean split,
            String title) {
        pipView = view;
        pipPlayer = webView;
        setPlaying(isVideo);
    }

    /**
     * Lays the picture-in-picture view out again, after the window changed.
     */
    public void updatePip() {
        if (pipView != null) {
            pipView.requestLayout();
        }
    }

    /**
     * Ends picture-in-picture; remove also takes its view out of its parent.
     */
    public void stopPip(boolean remove) {
        View view = pipView;
        pipView = null;
        pipPlayer = null;
        setPlaying(false);
        if (remove && view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Leaves picture-in-picture (below Android 8 the app shows it): stops it and removes its view.
     */
    public void exitPip() {
        stopPip(true);
    }

    /**
     * Opens the video frame of webView in the floating video window; anchor, isVideo, mode and
     * split are as for startPip.
     */
    public void openVideoFrame(WebView webView, View anchor, boolean isVideo, int mode,
            boolean split, String title) {
        floatVideo = webView;
        startPip(webView, anchor, isVideo, mode, split, title);
    }

    /**
     * Shows webView in the floating web window.
     */
    public void showFloatWeb(WebView webView) {
        floatView = webView;
    }

    /**
     * Stops reading aloud.
     */
    public void stopTts() {
        PrefTts.ttsActive = false;
        setPlaying(false);
    }

    public void setPlaying(boolean playing) {
        isRunning = playing;
    }

    public void setActiveMode(boolean active) {
        activeMode = active;
    }

    /**
     * Starts the download service (by class name), so later downloads find it ready.
     */
    public void prepareService() {
        try {
            startDownService(new Intent().setClassName(this, DOWN_SERVICE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached filter list, so it is read again from its table after a change.
     */
    public void reloadFilter() {
        com.mycompany.app.data.book.DataBookFilter.getInstance().clearItems();
    }

    /**
     * The answer to the failed download id in the browser's result bar: restart it from the
     * beginning (restart true) or resume it.
     */
    public void notifyResult(long id, boolean restart) {
        retryDown(id, !restart);
    }

    /**
     * Starts the download service with intent and binds to it while it runs (without creating
     * it), so serviceMessenger reaches it.
     */
    private void startDownService(Intent intent) {
        startService(intent);
        if (!serviceBound) {
            bindService(new Intent().setClassName(this, DOWN_SERVICE), downConnection, 0);
        }
    }

    private boolean sendToService(int what, Bundle data) {
        Messenger messenger = serviceMessenger;
        if (!serviceBound || messenger == null) {
            return false;
        }
        try {
            Message message = Message.obtain(null, what);
            if (data != null) {
                message.setData(data);
            }
            messenger.send(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the sizes taken from resources, then every settings store.
     */
    public static void initApp(Context context, Resources res) {
        if (context == null) {
            return;
        }
        // Sizes first: they are the defaults of several settings.
        loadResources(context, res);
        PrefAlbum.loadPrefs(context, false);
        PrefEditor.loadPrefs(context, false);
        PrefFloat.loadPrefs(context, false);
        PrefList.loadPrefs(context, false);
        PrefMain.loadPrefs(context, false);
        PrefPath.loadPrefs(context, false);
        PrefPdf.loadPrefs(context, false);
        PrefRead.loadPrefs(context, false);
        PrefSecret.loadPrefs(context, false);
        PrefSub.loadPrefs(context, false);
        PrefSync.loadPrefs(context, false);
        PrefTts.loadPrefs(context, false);
        PrefVideo.loadPrefs(context, false);
        PrefWeb.loadPrefs(context, false);
        PrefZone.loadPrefs(context, false);
        PrefZtri.loadPrefs(context, false);
        PrefZtwo.loadPrefs(context, false);
        // The themes follow the settings just loaded.
        setResources(res);
    }

    public static void setResources(Resources res) {
        if (res == null) {
            return;
        }
        boolean systemNight = (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        // Themes: 0 light, 1 dark, 2 system
        nightMode = PrefWeb.uiTheme == 1 || (PrefWeb.uiTheme == 2 && systemNight);
        isDarkWeb = PrefWeb.webTheme == 1 || (PrefWeb.webTheme == 2 && systemNight);
    }

    public static void setResources(Context context, Resources res) {
        setResources(res);
    }

    public static void loadResources(Context context, Resources res) {
        if (res == null) {
            return;
        }
        setResources(res);
        density = res.getDisplayMetrics().density;
        areaSize = res.getDimensionPixelSize(R.dimen.area_size);
        barHeight = res.getDimensionPixelSize(R.dimen.bar_height);
        buttonSize = res.getDimensionPixelSize(R.dimen.button_size);
        iconSize = res.getDimensionPixelSize(R.dimen.icon_size);
        iconWidth = res.getDimensionPixelSize(R.dimen.icon_width);
        iconHeight = res.getDimensionPixelSize(R.dimen.icon_height);
        barSize = res.getDimensionPixelSize(R.dimen.bar_size);
        shadowSize = res.getDimensionPixelSize(R.dimen.shadow_size);
        headerHeight = res.getDimensionPixelSize(R.dimen.header_height);
        minBarHeight = res.getDimensionPixelSize(R.dimen.min_bar_height);
        progressHeight = res.getDimensionPixelSize(R.dimen.progress_height);
        unitSize = res.getDimensionPixelSize(R.dimen.unit_size);
        padSize = res.getDimensionPixelSize(R.dimen.pad_size);
        pageOverlap = res.getDimensionPixelSize(R.dimen.page_overlap);
        minMargin = res.getDimensionPixelSize(R.dimen.min_margin);
        MARGIN_SIZE = res.getDimensionPixelSize(R.dimen.margin_size);
        barMargin = res.getDimensionPixelSize(R.dimen.bar_margin);
        EDGE_MARGIN = res.getDimensionPixelSize(R.dimen.edge_margin);
        BOTTOM_MARGIN = res.getDimensionPixelSize(R.dimen.bottom_margin);
        roundSize = res.getDimensionPixelSize(R.dimen.round_size);
        lineWidth = res.getDimensionPixelSize(R.dimen.line_width);
        spinnerTopInset = res.getDimensionPixelSize(R.dimen.spinner_top_inset);
        castSize = res.getDimensionPixelSize(R.dimen.cast_size);
        notiSize = res.getDimensionPixelSize(R.dimen.noti_size);
        refreshSize = res.getDimensionPixelSize(R.dimen.refresh_size);
        naviSize = res.getDimensionPixelSize(R.dimen.navi_size);
        handButtonSize = res.getDimensionPixelSize(R.dimen.hand_button_size);
        layoutSize = res.getDimensionPixelSize(R.dimen.layout_size);
        frameHeight = res.getDimensionPixelSize(R.dimen.frame_height);
        gestureSlop = res.getDimensionPixelSize(R.dimen.gesture_slop);
        tabIdBase = res.getDimensionPixelSize(R.dimen.swipe_slop);
        s0 = res.getDimensionPixelSize(R.dimen.bounce_size);
        if (context != null) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        } else {
            touchSlop = Math.round(8 * density);
        }
        // Same proportions as the other cover views: radius an eighth of the icon, size twice it
        coverMid = Math.round(iconSize / 8.0f);
        coverEnd = iconSize * 2;
        mResLoaded = true;
    }
}
