package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

/**
 * App-wide constants: feature switches and the tables that the stored settings index. Each array
 * is indexed by the value its setting stores, unless its comment says otherwise, so a stored
 * value must stay inside the array's range.
 */
public class MainConst {

    /**
     * WebViewActivity handles EXTRA_START in onCreate. Types 3 and 4 end the activity before its
     * layout is built.
     */
    public static final boolean USE_START = true;
    /**
     * WebViewActivity restarts itself with EXTRA_START 3 from finish() in restart mode.
     */
    public static final boolean USE_RESTART = true;
    /**
     * Switching to or from secret mode with backup on restarts through the main activity. Also
     * gates the cleaner reset when WebViewActivity hands over to the main activity.
     */
    public static final boolean USE_BACKUP = true;
    /**
     * The app lock is checked when WebViewActivity pauses.
     */
    public static final boolean USE_LOCK = true;
    /**
     * Synced settings: activities reload preferences or resources that the sync left unloaded.
     */
    public static final boolean USE_SYNC = true;
    /**
     * Secret tabs are also cleared on exit when the secret set is synced.
     */
    public static final boolean secretClear = true;
    /**
     * onDestroy skips the releases of an activity that ended itself at start.
     */
    public static final boolean SKIP_RELEASE = true;
    /**
     * onResume returns early for an activity that ended itself at start.
     */
    public static final boolean CHECK_RESUME = true;

    /**
     * File name charset of the zips the app makes. zip4j 1.x marks names as UTF-8 in the zip
     * headers for this name.
     */
    public static final String ZIP_CHARSET = "UTF8";

    /**
     * Titles of the screen-off modes, indexed by PrefPdf.screenOff: 0 the system timeout, 1 kept
     * on until one hour after the last touch, 2 always kept on.
     */
    public static final int[] SCREEN_OFF_NAMES = { R.string.system_name, R.string.screen_off_hour,
            R.string.screen_off_never };
    /**
     * Info lines under the screen-off row, indexed like SCREEN_OFF_NAMES.
     */
    public static final int[] SCREEN_OFF_VALUES = { R.string.screen_info_system,
            R.string.screen_info_hour, R.string.screen_info_never };

    /**
     * Titles of the screen filter modes, indexed by PrefEditor.screenFilter: 0 off, 1 always on,
     * 2 only in dark mode.
     */
    public static final int[] FILTER_NAMES = { R.string.filter_off, R.string.filter_always,
            R.string.filter_dark };
    /**
     * Menu order of the screen filter modes. Menu position i shows mode FILTER_INDEXES[i].
     */
    public static final int[] FILTER_INDEXES = { 0, 1, 2 };

    /**
     * Built-in user agents, indexed by the agent type (0 to 3). Stored agents start at 100.
     */
    public static final String[] AGENT_TITLES = { "System", "Android", "iPhone", "iPad" };

    /**
     * Default search engines, indexed by the search type (0 to 8). Types 9 and above are the
     * user's own searches.
     */
    public static final String[] SEARCH_NAME = { "Baidu", "Bing", "Daum", "DuckDuckGo", "Google",
            "Naver", "Yahoo", "Yandex", "YouTube" };
    /**
     * Icons of the default search engines, indexed like SEARCH_NAME.
     */
    public static final int[] SEARCH_ICON = { R.drawable.outline_search_baidu,
            R.drawable.outline_search_bing, R.drawable.outline_search_daum,
            R.drawable.outline_search_duck, R.drawable.outline_search_google,
            R.drawable.outline_search_naver, R.drawable.outline_search_yahoo,
            R.drawable.outline_search_yandex, R.drawable.outline_search_youtube };
    /**
     * List order of the default search engines. Row i holds the type shown at position i: column
     * 0 for the usual order, column 1 for the alternate order with the Korean engines next to
     * Google.
     */
    public static final int[][] SEARCH_ORDER = {
            { 4, 4 }, { 1, 5 }, { 6, 2 }, { 3, 1 }, { 8, 6 },
            { 7, 3 }, { 0, 8 }, { 5, 7 }, { 2, 0 } };

    /**
     * App languages: display name and the language tag sent with requests. MainApp's language
     * index points into this table.
     */
    public static final String[][] LANGUAGES = {
            { "English", "en" },
            { "Korean", "ko" },
            { "Japanese", "ja" },
            { "Chinese (Simplified)", "zh-CN" },
            { "Chinese (Traditional)", "zh-TW" },
            { "Spanish", "es" },
            { "Portuguese", "pt" },
            { "French", "fr" },
            { "German", "de" },
            { "Italian", "it" },
            { "Russian", "ru" },
            { "Vietnamese", "vi" },
            { "Indonesian", "id" },
            { "Thai", "th" },
            { "Turkish", "tr" },
            { "Arabic", "ar" } };

    /**
     * Hosts whose popups are never blocked: sign-in and payment pages that sites open in a new
     * window. A page or popup host containing one of them is allowed.
     */
    public static final String[] POPUP_ALLOW_HOSTS = { "accounts.google.com", "facebook.com",
            "appleid.apple.com", "login.live.com", "nid.naver.com", "kauth.kakao.com",
            "paypal.com" };

    /**
     * Media kinds of the cast list (list type 13), stored in PrefList.mCastType. Menu position i
     * shows CAST_TITLES[i].
     */
    public static final int[] CAST_TYPES = { 0, 1, 2 };
    public static final int[] CAST_TITLES = { R.string.video, R.string.audio, R.string.image };

    /**
     * Views of the download list (list type 28), stored in PrefList.mBookDownType: 0 all, 1 those
     * still running, 2 those completed. Menu position i shows BOOK_DOWN_TITLES[i].
     */
    public static final int[] BOOK_DOWN_TYPES = { 0, 1, 2 };
    public static final int[] BOOK_DOWN_TITLES = { R.string.down_list_all, R.string.down_list_ing,
            R.string.down_list_done };

    /**
     * File list types that the list view switches between, stored in PrefList.mViewType: 1
     * album, 2 pdf, 3 zip. Menu position i shows VIEW_TITLES[i].
     */
    public static final int[] VIEW_TYPES = { 1, 2, 3 };
    public static final int[] VIEW_TITLES = { R.string.album, R.string.pdf, R.string.zip };

    /**
     * Menu titles of the video ratio modes, indexed by PrefVideo.ratio: 0 fit the screen, 1 fill
     * it with cropping, 2 stretch, 3 16:9, 4 4:3.
     */
    public static final int[] RATIO_TYPES = { R.string.ratio_fit, R.string.ratio_fill,
            R.string.ratio_stretch, R.string.ratio_16_9, R.string.ratio_4_3 };
}
