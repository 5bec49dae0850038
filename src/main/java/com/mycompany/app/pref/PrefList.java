/*
 * Keeps the list screens' display settings in public static fields that other code reads directly,
 * with one shared PrefList instance giving access to the "PrefList" store. getInstance creates
 * that instance lazily under the class lock, loads it again when its loaded flag is false, and
 * reloads it when asked. loadPrefs gets the instance and copies each stored value into its field,
 * with a default for every missing key. Until loadPrefs runs with a non-null context, the fields
 * keep the Java defaults of 0 and false, not the defaults given below. No method here writes to
 * the store.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainConst;

/**
 * List-screen settings held in static fields backed by the "PrefList" store. PrefUtil maps a
 * screen's topMenu index to its view mode, option, single-line, detail and sort fields here. The
 * menus save each value through PrefSet as they change it.
 */
public class PrefList extends PrefCore {
    /**
     * The one shared instance, set only by getInstance and reused by every later call.
     */
    public static PrefList instance;

    // View mode of each screen.
    public static int mFileViewMode;
    public static int mAlbumViewMode;
    public static int mCastViewMode;
    public static int mBookAlbumViewMode;
    public static int mBookHistViewMode;
    public static int mBookAdsViewMode;
    public static int mBookPopViewMode;
    public static int mBookBlockViewMode;
    public static int mBookFilterViewMode;
    public static int mBookGesViewMode;
    public static int mBookJavaViewMode;
    public static int mBookTransViewMode;
    public static int mBookJava2ViewMode;
    public static int mBookDownViewMode;
    public static int mGdriveViewMode;

    // Option of each screen.
    public static boolean mFileOption;
    public static boolean mAlbumOption;
    public static boolean mCastOption;
    public static boolean mBookAlbumOption;
    public static boolean mBookHistOption;
    public static boolean mBookAdsOption;
    public static boolean mBookPopOption;
    public static boolean mBookBlockOption;
    public static boolean mBookFilterOption;
    public static boolean mBookGesOption;
    public static boolean mBookJavaOption;
    public static boolean mBookTransOption;
    public static boolean mBookJava2Option;
    public static boolean mBookDownOption;
    public static boolean mGdriveOption;

    // Names on a single line.
    public static boolean mFileSingle;
    public static boolean mAlbumSingle;
    public static boolean mCastSingle;
    public static boolean mBookAlbumSingle;
    /**
     * The web and memo screens have only single-line and detail flags here, with no view mode,
     * option or sort field.
     */
    public static boolean mBookWebSingle;
    public static boolean mBookHistSingle;
    public static boolean mBookAdsSingle;
    public static boolean mBookPopSingle;
    public static boolean mBookBlockSingle;
    public static boolean mBookFilterSingle;
    public static boolean mBookGesSingle;
    public static boolean mBookJavaSingle;
    public static boolean mBookTransSingle;
    public static boolean mBookJava2Single;
    public static boolean mBookDownSingle;
    public static boolean mBookMemoSingle;
    public static boolean mGdriveSingle;

    // Details shown under the names.
    public static boolean mFileDetail;
    public static boolean mAlbumDetail;
    public static boolean mCastDetail;
    public static boolean mBookAlbumDetail;
    public static boolean mBookWebDetail;
    public static boolean mBookHistDetail;
    public static boolean mBookAdsDetail;
    public static boolean mBookPopDetail;
    public static boolean mBookBlockDetail;
    public static boolean mBookFilterDetail;
    public static boolean mBookGesDetail;
    public static boolean mBookJavaDetail;
    public static boolean mBookTransDetail;
    public static boolean mBookJava2Detail;
    public static boolean mBookDownDetail;
    public static boolean mBookMemoDetail;
    public static boolean mGdriveDetail;

    // Sort mode of each screen. 0 means no sort mode.
    public static int mAlbumSortMode;
    /**
     * Only eleven screens have a sort field; the file, cast, filter and Gdrive screens have none.
     */
    public static int mBookAlbumSortMode;
    public static int mBookHistSortMode;
    public static int mBookAdsSortMode;
    public static int mBookPopSortMode;
    public static int mBookBlockSortMode;
    public static int mBookGesSortMode;
    public static int mBookJavaSortMode;
    public static int mBookTransSortMode;
    public static int mBookJava2SortMode;
    public static int mBookDownSortMode;

    // Saved by MainListView$64; nothing reads it, so the More menu does not offer it.
    public static boolean mAlbumContinue;
    // The album lists' "Recent first" (PrefUtil.getOptionDefault): the selected item is marked
    // and shown again after a reload.
    public static boolean mAlbumRecent;

    // Chosen type of the cast list (MainConst.CAST_TYPES), of the download list
    // (MainConst.BOOK_DOWN_TYPES, 0 is the plain download list) and of the album list
    // (MainConst.VIEW_TYPES: list type 1, 2 or 3).
    public static int mCastType;
    public static int mBookDownType;
    public static int mViewType;

    /**
     * The store name passed here must stay equal to the one getInstance passes to load, or a
     * reload would read a different store.
     */
    public PrefList(Context context) {
        super(context, "PrefList");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefList getInstance(Context context, boolean force) {
        // The unlocked check keeps the lock off the common path; the second check inside the lock
        // makes two racing first calls create only one instance.
        if (instance == null) {
            synchronized (PrefList.class) {
                if (instance == null) {
                    instance = new PrefList(context);
                    // A just-made instance is not reloaded at once, even when the caller asked for
                    // force.
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefList.class) {
                instance.load(context, "PrefList");
            }
        }
        // Example: a first call getInstance(ctx, true) creates the instance and skips the reload;
        // a later call with true reloads it before returning.
        if (force) {
            instance.reload();
        }
        return instance;
    }

    /**
     * A null context leaves all fields at their current values.
     */
    public static void loadPrefs(Context context, boolean force) {
        // Returning before getInstance means a null context also creates no instance.
        if (context == null) {
            return;
        }
        // With force the store is reloaded before the reads below, so values changed in the store
        // by other code are picked up.
        PrefList pref = getInstance(context, force);
        // Each key is the field's name as a string; changing a key string leaves the old stored
        // value unread, and the field falls back to its default. Every field is overwritten here,
        // so an in-memory change that was never saved is lost on the next load.
        mFileViewMode = pref.getInt("mFileViewMode", 0);
        mAlbumViewMode = pref.getInt("mAlbumViewMode", 0);
        mCastViewMode = pref.getInt("mCastViewMode", 0);
        mBookAlbumViewMode = pref.getInt("mBookAlbumViewMode", 0);
        mBookHistViewMode = pref.getInt("mBookHistViewMode", 0);
        mBookAdsViewMode = pref.getInt("mBookAdsViewMode", 0);
        mBookPopViewMode = pref.getInt("mBookPopViewMode", 0);
        mBookBlockViewMode = pref.getInt("mBookBlockViewMode", 0);
        mBookFilterViewMode = pref.getInt("mBookFilterViewMode", 0);
        mBookGesViewMode = pref.getInt("mBookGesViewMode", 0);
        mBookJavaViewMode = pref.getInt("mBookJavaViewMode", 0);
        mBookTransViewMode = pref.getInt("mBookTransViewMode", 0);
        mBookJava2ViewMode = pref.getInt("mBookJava2ViewMode", 0);
        mBookDownViewMode = pref.getInt("mBookDownViewMode", 0);
        mGdriveViewMode = pref.getInt("mGdriveViewMode", 0);
        // Options and single-line flags default to false, so both are off for a screen that has
        // never saved them.
        mFileOption = pref.getBoolean("mFileOption", false);
        mAlbumOption = pref.getBoolean("mAlbumOption", false);
        mCastOption = pref.getBoolean("mCastOption", false);
        mBookAlbumOption = pref.getBoolean("mBookAlbumOption", false);
        mBookHistOption = pref.getBoolean("mBookHistOption", false);
        mBookAdsOption = pref.getBoolean("mBookAdsOption", false);
        mBookPopOption = pref.getBoolean("mBookPopOption", false);
        mBookBlockOption = pref.getBoolean("mBookBlockOption", false);
        mBookFilterOption = pref.getBoolean("mBookFilterOption", false);
        mBookGesOption = pref.getBoolean("mBookGesOption", false);
        mBookJavaOption = pref.getBoolean("mBookJavaOption", false);
        mBookTransOption = pref.getBoolean("mBookTransOption", false);
        mBookJava2Option = pref.getBoolean("mBookJava2Option", false);
        mBookDownOption = pref.getBoolean("mBookDownOption", false);
        mGdriveOption = pref.getBoolean("mGdriveOption", false);
        mFileSingle = pref.getBoolean("mFileSingle", false);
        mAlbumSingle = pref.getBoolean("mAlbumSingle", false);
        mCastSingle = pref.getBoolean("mCastSingle", false);
        mBookAlbumSingle = pref.getBoolean("mBookAlbumSingle", false);
        mBookWebSingle = pref.getBoolean("mBookWebSingle", false);
        mBookHistSingle = pref.getBoolean("mBookHistSingle", false);
        mBookAdsSingle = pref.getBoolean("mBookAdsSingle", false);
        mBookPopSingle = pref.getBoolean("mBookPopSingle", false);
        mBookBlockSingle = pref.getBoolean("mBookBlockSingle", false);
        mBookFilterSingle = pref.getBoolean("mBookFilterSingle", false);
        mBookGesSingle = pref.getBoolean("mBookGesSingle", false);
        mBookJavaSingle = pref.getBoolean("mBookJavaSingle", false);
        mBookTransSingle = pref.getBoolean("mBookTransSingle", false);
        mBookJava2Single = pref.getBoolean("mBookJava2Single", false);
        mBookDownSingle = pref.getBoolean("mBookDownSingle", false);
        mBookMemoSingle = pref.getBoolean("mBookMemoSingle", false);
        mGdriveSingle = pref.getBoolean("mGdriveSingle", false);
        // Detail flags alone default to true, so a screen shows details under the names until the
        // user turns them off.
        mFileDetail = pref.getBoolean("mFileDetail", true);
        mAlbumDetail = pref.getBoolean("mAlbumDetail", true);
        mCastDetail = pref.getBoolean("mCastDetail", true);
        mBookAlbumDetail = pref.getBoolean("mBookAlbumDetail", true);
        mBookWebDetail = pref.getBoolean("mBookWebDetail", true);
        mBookHistDetail = pref.getBoolean("mBookHistDetail", true);
        mBookAdsDetail = pref.getBoolean("mBookAdsDetail", true);
        mBookPopDetail = pref.getBoolean("mBookPopDetail", true);
        mBookBlockDetail = pref.getBoolean("mBookBlockDetail", true);
        mBookFilterDetail = pref.getBoolean("mBookFilterDetail", true);
        mBookGesDetail = pref.getBoolean("mBookGesDetail", true);
        mBookJavaDetail = pref.getBoolean("mBookJavaDetail", true);
        mBookTransDetail = pref.getBoolean("mBookTransDetail", true);
        mBookJava2Detail = pref.getBoolean("mBookJava2Detail", true);
        mBookDownDetail = pref.getBoolean("mBookDownDetail", true);
        mBookMemoDetail = pref.getBoolean("mBookMemoDetail", true);
        mGdriveDetail = pref.getBoolean("mGdriveDetail", true);
        // Sort modes default to 0, the value that means no sort mode.
        mAlbumSortMode = pref.getInt("mAlbumSortMode", 0);
        mBookAlbumSortMode = pref.getInt("mBookAlbumSortMode", 0);
        mBookHistSortMode = pref.getInt("mBookHistSortMode", 0);
        mBookAdsSortMode = pref.getInt("mBookAdsSortMode", 0);
        mBookPopSortMode = pref.getInt("mBookPopSortMode", 0);
        mBookBlockSortMode = pref.getInt("mBookBlockSortMode", 0);
        mBookGesSortMode = pref.getInt("mBookGesSortMode", 0);
        mBookJavaSortMode = pref.getInt("mBookJavaSortMode", 0);
        mBookTransSortMode = pref.getInt("mBookTransSortMode", 0);
        mBookJava2SortMode = pref.getInt("mBookJava2SortMode", 0);
        mBookDownSortMode = pref.getInt("mBookDownSortMode", 0);
        mAlbumContinue = pref.getBoolean("mAlbumContinue", false);
        // Unlike the other album flags, this one defaults to true, so the selected item is marked
        // and shown again after a reload from the first run on.
        mAlbumRecent = pref.getBoolean("mAlbumRecent", true);
        // The default is the first entry of CAST_TYPES, so that array must have at least one entry
        // or this line throws.
        mCastType = pref.getInt("mCastType", MainConst.CAST_TYPES[0]);
        mBookDownType = pref.getInt("mBookDownType", 0);
        // The default is the first entry of VIEW_TYPES, which must also be non-empty for this line
        // to run.
        mViewType = pref.getInt("mViewType", MainConst.VIEW_TYPES[0]);
    }
}
