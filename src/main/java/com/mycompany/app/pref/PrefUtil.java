/*
 * Maps an integer menu id to per-screen display settings held as static fields in PrefList, and
 * writes the single and detail flags back both to those fields and to storage through PrefSet.
 * Each getter is a chain of equality tests on the id. Several ids share one field (1–3 share the
 * album fields, 14–16 the book-album fields), some ids return a fixed value, and any id not listed
 * falls to a per-method default. The setters handle fewer ids than getSingle and getDetail read:
 * each updates the PrefList field first, then persists the same value under a key equal to that
 * field's name.
 */
package com.mycompany.app.pref;

import android.content.Context;

/**
 * Keeps no state of its own; every value read or written lives in PrefList, and only the two
 * setters touch storage.
 */
public class PrefUtil {
    /**
     * Ids 1, 2 and 3 read one album field and ids 14, 15 and 16 one book-album field, so a change
     * made for any of them shows for all three. Id 17 is pinned to a constant rather than a stored
     * value.
     */
    public static int getViewMode(int topMenu) {
        if (topMenu == 0) {
            return PrefList.mFileViewMode;
        }
        if (topMenu == 1) {
            return PrefList.mAlbumViewMode;
        }
        if (topMenu == 2) {
            return PrefList.mAlbumViewMode;
        }
        if (topMenu == 3) {
            return PrefList.mAlbumViewMode;
        }
        if (topMenu == 13) {
            return PrefList.mCastViewMode;
        }
        if (topMenu == 14) {
            return PrefList.mBookAlbumViewMode;
        }
        if (topMenu == 15) {
            return PrefList.mBookAlbumViewMode;
        }
        if (topMenu == 16) {
            return PrefList.mBookAlbumViewMode;
        }
        if (topMenu == 17) {
            return 3;
        }
        if (topMenu == 18) {
            return PrefList.mBookHistViewMode;
        }
        if (topMenu == 19) {
            return PrefList.mBookAdsViewMode;
        }
        if (topMenu == 20) {
            return PrefList.mBookPopViewMode;
        }
        if (topMenu == 21) {
            return PrefList.mBookBlockViewMode;
        }
        if (topMenu == 22) {
            return PrefList.mBookFilterViewMode;
        }
        if (topMenu == 24) {
            return PrefList.mBookGesViewMode;
        }
        if (topMenu == 25) {
            return PrefList.mBookJavaViewMode;
        }
        if (topMenu == 26) {
            return PrefList.mBookTransViewMode;
        }
        if (topMenu == 27) {
            return PrefList.mBookJava2ViewMode;
        }
        if (topMenu == 28) {
            return PrefList.mBookDownViewMode;
        }
        if (topMenu == 38) {
            return PrefList.mGdriveViewMode;
        }
        // Reached by any id without a branch, e.g. 23 or 33; a caller cannot tell this from a
        // stored mode that is also 0.
        return 0;
    }

    /**
     * Uses the same id-to-field grouping as getViewMode, but id 17 is fixed at false and any
     * unlisted id also gives false.
     */
    public static boolean getOption(int topMenu) {
        if (topMenu == 0) {
            return PrefList.mFileOption;
        }
        if (topMenu == 1) {
            return PrefList.mAlbumOption;
        }
        if (topMenu == 2) {
            return PrefList.mAlbumOption;
        }
        if (topMenu == 3) {
            return PrefList.mAlbumOption;
        }
        if (topMenu == 13) {
            return PrefList.mCastOption;
        }
        if (topMenu == 14) {
            return PrefList.mBookAlbumOption;
        }
        if (topMenu == 15) {
            return PrefList.mBookAlbumOption;
        }
        if (topMenu == 16) {
            return PrefList.mBookAlbumOption;
        }
        if (topMenu == 17) {
            return false;
        }
        if (topMenu == 18) {
            return PrefList.mBookHistOption;
        }
        if (topMenu == 19) {
            return PrefList.mBookAdsOption;
        }
        if (topMenu == 20) {
            return PrefList.mBookPopOption;
        }
        if (topMenu == 21) {
            return PrefList.mBookBlockOption;
        }
        if (topMenu == 22) {
            return PrefList.mBookFilterOption;
        }
        if (topMenu == 24) {
            return PrefList.mBookGesOption;
        }
        if (topMenu == 25) {
            return PrefList.mBookJavaOption;
        }
        if (topMenu == 26) {
            return PrefList.mBookTransOption;
        }
        if (topMenu == 27) {
            return PrefList.mBookJava2Option;
        }
        if (topMenu == 28) {
            return PrefList.mBookDownOption;
        }
        if (topMenu == 38) {
            return PrefList.mGdriveOption;
        }
        return false;
    }

    /**
     * Unlike getOption, most ids read no stored value here: ids 1–3 read the shared album recent
     * flag, ids 28, 31, 32 and 37 give true, and every other id gives false. For example, 37
     * passes all the earlier tests and reaches the final comparison, which returns true, while 0
     * falls through to it and returns false.
     */
    public static boolean getOptionDefault(int topMenu) {
        if (topMenu == 1) {
            return PrefList.mAlbumRecent;
        }
        if (topMenu == 2) {
            return PrefList.mAlbumRecent;
        }
        if (topMenu == 3) {
            return PrefList.mAlbumRecent;
        }
        if (topMenu == 28) {
            return true;
        }
        if (topMenu == 31) {
            return true;
        }
        if (topMenu == 32) {
            return true;
        }
        // The last case is folded into the return, so this is true for 37 alone.
        return topMenu == 37;
    }

    /**
     * Ids 23, 31 and 32 always give true here and have no branch in setSingle, so their answer
     * cannot be changed at run time; unlisted ids give false.
     */
    public static boolean getSingle(int topMenu) {
        if (topMenu == 0) {
            return PrefList.mFileSingle;
        }
        if (topMenu == 1) {
            return PrefList.mAlbumSingle;
        }
        if (topMenu == 2) {
            return PrefList.mAlbumSingle;
        }
        if (topMenu == 3) {
            return PrefList.mAlbumSingle;
        }
        if (topMenu == 13) {
            return PrefList.mCastSingle;
        }
        if (topMenu == 14) {
            return PrefList.mBookAlbumSingle;
        }
        if (topMenu == 15) {
            return PrefList.mBookAlbumSingle;
        }
        if (topMenu == 16) {
            return PrefList.mBookAlbumSingle;
        }
        if (topMenu == 17) {
            return PrefList.mBookWebSingle;
        }
        if (topMenu == 18) {
            return PrefList.mBookHistSingle;
        }
        if (topMenu == 19) {
            return PrefList.mBookAdsSingle;
        }
        if (topMenu == 20) {
            return PrefList.mBookPopSingle;
        }
        if (topMenu == 21) {
            return PrefList.mBookBlockSingle;
        }
        if (topMenu == 22) {
            return PrefList.mBookFilterSingle;
        }
        if (topMenu == 23) {
            return true;
        }
        if (topMenu == 24) {
            return PrefList.mBookGesSingle;
        }
        if (topMenu == 25) {
            return PrefList.mBookJavaSingle;
        }
        if (topMenu == 26) {
            return PrefList.mBookTransSingle;
        }
        if (topMenu == 27) {
            return PrefList.mBookJava2Single;
        }
        if (topMenu == 28) {
            return PrefList.mBookDownSingle;
        }
        if (topMenu == 31) {
            return true;
        }
        if (topMenu == 32) {
            return true;
        }
        if (topMenu == 33) {
            return PrefList.mBookMemoSingle;
        }
        if (topMenu == 38) {
            return PrefList.mGdriveSingle;
        }
        return false;
    }

    /**
     * Mirrors getSingle for the detail flag, except that the fixed ids 23, 31 and 32 give false.
     * The fallback for unlisted ids is true, the opposite of every other getter here, so an id
     * such as 37 reports detail on but single off.
     */
    public static boolean getDetail(int topMenu) {
        if (topMenu == 0) {
            return PrefList.mFileDetail;
        }
        if (topMenu == 1) {
            return PrefList.mAlbumDetail;
        }
        if (topMenu == 2) {
            return PrefList.mAlbumDetail;
        }
        if (topMenu == 3) {
            return PrefList.mAlbumDetail;
        }
        if (topMenu == 13) {
            return PrefList.mCastDetail;
        }
        if (topMenu == 14) {
            return PrefList.mBookAlbumDetail;
        }
        if (topMenu == 15) {
            return PrefList.mBookAlbumDetail;
        }
        if (topMenu == 16) {
            return PrefList.mBookAlbumDetail;
        }
        if (topMenu == 17) {
            return PrefList.mBookWebDetail;
        }
        if (topMenu == 18) {
            return PrefList.mBookHistDetail;
        }
        if (topMenu == 19) {
            return PrefList.mBookAdsDetail;
        }
        if (topMenu == 20) {
            return PrefList.mBookPopDetail;
        }
        if (topMenu == 21) {
            return PrefList.mBookBlockDetail;
        }
        if (topMenu == 22) {
            return PrefList.mBookFilterDetail;
        }
        if (topMenu == 23) {
            return false;
        }
        if (topMenu == 24) {
            return PrefList.mBookGesDetail;
        }
        if (topMenu == 25) {
            return PrefList.mBookJavaDetail;
        }
        if (topMenu == 26) {
            return PrefList.mBookTransDetail;
        }
        if (topMenu == 27) {
            return PrefList.mBookJava2Detail;
        }
        if (topMenu == 28) {
            return PrefList.mBookDownDetail;
        }
        if (topMenu == 31) {
            return false;
        }
        if (topMenu == 32) {
            return false;
        }
        if (topMenu == 33) {
            return PrefList.mBookMemoDetail;
        }
        if (topMenu == 38) {
            return PrefList.mGdriveDetail;
        }
        // Because the fallback is true, an id added elsewhere without a branch here shows detail
        // on by default.
        return true;
    }

    /**
     * Id 0 has no branch and falls through, so it returns 0 just as ids 13, 17 and 22 do
     * explicitly, and as any unlisted id does.
     */
    public static int getSortMode(int topMenu) {
        if (topMenu == 1) {
            return PrefList.mAlbumSortMode;
        }
        if (topMenu == 2) {
            return PrefList.mAlbumSortMode;
        }
        if (topMenu == 3) {
            return PrefList.mAlbumSortMode;
        }
        if (topMenu == 13) {
            return 0;
        }
        if (topMenu == 14) {
            return PrefList.mBookAlbumSortMode;
        }
        if (topMenu == 15) {
            return PrefList.mBookAlbumSortMode;
        }
        if (topMenu == 16) {
            return PrefList.mBookAlbumSortMode;
        }
        if (topMenu == 17) {
            return 0;
        }
        if (topMenu == 18) {
            return PrefList.mBookHistSortMode;
        }
        if (topMenu == 19) {
            return PrefList.mBookAdsSortMode;
        }
        if (topMenu == 20) {
            return PrefList.mBookPopSortMode;
        }
        if (topMenu == 21) {
            return PrefList.mBookBlockSortMode;
        }
        if (topMenu == 22) {
            return 0;
        }
        if (topMenu == 24) {
            return PrefList.mBookGesSortMode;
        }
        if (topMenu == 25) {
            return PrefList.mBookJavaSortMode;
        }
        if (topMenu == 26) {
            return PrefList.mBookTransSortMode;
        }
        if (topMenu == 27) {
            return PrefList.mBookJava2SortMode;
        }
        if (topMenu == 28) {
            return PrefList.mBookDownSortMode;
        }
        return 0;
    }

    /**
     * True whenever getSortMode gives anything but 0. Ids pinned at 0 and unlisted ids therefore
     * report no sort mode, and so does a stored mode of 0. For example, id 18 with
     * mBookHistSortMode set to 2 gives true.
     */
    public static boolean hasSortMode(int topMenu) {
        int sortMode = getSortMode(topMenu);
        return sortMode != 0;
    }

    /**
     * Each branch sets the PrefList field and then calls PrefSet with the same 4 and a key equal
     * to the field name. Ids that share a field in getSingle share a key here, so setting id 2
     * also changes what ids 1 and 3 read. Ids without a branch, including 23, 31 and 32, are
     * ignored without any signal.
     */
    public static void setSingle(Context context, int topMenu, boolean value) {
        if (topMenu == 0) {
            // The key string matches the field name; keep the two in step if either is renamed.
            PrefList.mFileSingle = value;
            PrefSet.putBoolean(context, 4, "mFileSingle", value);
        } else if (topMenu == 1) {
            PrefList.mAlbumSingle = value;
            PrefSet.putBoolean(context, 4, "mAlbumSingle", value);
        } else if (topMenu == 2) {
            PrefList.mAlbumSingle = value;
            PrefSet.putBoolean(context, 4, "mAlbumSingle", value);
        } else if (topMenu == 3) {
            PrefList.mAlbumSingle = value;
            PrefSet.putBoolean(context, 4, "mAlbumSingle", value);
        } else if (topMenu == 13) {
            PrefList.mCastSingle = value;
            PrefSet.putBoolean(context, 4, "mCastSingle", value);
        } else if (topMenu == 14) {
            PrefList.mBookAlbumSingle = value;
            PrefSet.putBoolean(context, 4, "mBookAlbumSingle", value);
        } else if (topMenu == 15) {
            PrefList.mBookAlbumSingle = value;
            PrefSet.putBoolean(context, 4, "mBookAlbumSingle", value);
        } else if (topMenu == 16) {
            PrefList.mBookAlbumSingle = value;
            PrefSet.putBoolean(context, 4, "mBookAlbumSingle", value);
        } else if (topMenu == 17) {
            PrefList.mBookWebSingle = value;
            PrefSet.putBoolean(context, 4, "mBookWebSingle", value);
        } else if (topMenu == 18) {
            PrefList.mBookHistSingle = value;
            PrefSet.putBoolean(context, 4, "mBookHistSingle", value);
        } else if (topMenu == 19) {
            PrefList.mBookAdsSingle = value;
            PrefSet.putBoolean(context, 4, "mBookAdsSingle", value);
        } else if (topMenu == 20) {
            PrefList.mBookPopSingle = value;
            PrefSet.putBoolean(context, 4, "mBookPopSingle", value);
        } else if (topMenu == 21) {
            PrefList.mBookBlockSingle = value;
            PrefSet.putBoolean(context, 4, "mBookBlockSingle", value);
        } else if (topMenu == 22) {
            PrefList.mBookFilterSingle = value;
            PrefSet.putBoolean(context, 4, "mBookFilterSingle", value);
        } else if (topMenu == 24) {
            PrefList.mBookGesSingle = value;
            PrefSet.putBoolean(context, 4, "mBookGesSingle", value);
        } else if (topMenu == 25) {
            PrefList.mBookJavaSingle = value;
            PrefSet.putBoolean(context, 4, "mBookJavaSingle", value);
        } else if (topMenu == 26) {
            PrefList.mBookTransSingle = value;
            PrefSet.putBoolean(context, 4, "mBookTransSingle", value);
        } else if (topMenu == 27) {
            PrefList.mBookJava2Single = value;
            PrefSet.putBoolean(context, 4, "mBookJava2Single", value);
        } else if (topMenu == 28) {
            PrefList.mBookDownSingle = value;
            PrefSet.putBoolean(context, 4, "mBookDownSingle", value);
        } else if (topMenu == 33) {
            PrefList.mBookMemoSingle = value;
            PrefSet.putBoolean(context, 4, "mBookMemoSingle", value);
        } else if (topMenu == 38) {
            PrefList.mGdriveSingle = value;
            PrefSet.putBoolean(context, 4, "mGdriveSingle", value);
        }
    }

    /**
     * Follows the same pattern and the same set of ids as setSingle. Ids outside that set, such as
     * 23, 31 and 32, are ignored, so getDetail keeps returning its fixed or default value for
     * them.
     */
    public static void setDetail(Context context, int topMenu, boolean value) {
        if (topMenu == 0) {
            PrefList.mFileDetail = value;
            PrefSet.putBoolean(context, 4, "mFileDetail", value);
        } else if (topMenu == 1) {
            PrefList.mAlbumDetail = value;
            PrefSet.putBoolean(context, 4, "mAlbumDetail", value);
        } else if (topMenu == 2) {
            PrefList.mAlbumDetail = value;
            PrefSet.putBoolean(context, 4, "mAlbumDetail", value);
        } else if (topMenu == 3) {
            PrefList.mAlbumDetail = value;
            PrefSet.putBoolean(context, 4, "mAlbumDetail", value);
        } else if (topMenu == 13) {
            PrefList.mCastDetail = value;
            PrefSet.putBoolean(context, 4, "mCastDetail", value);
        } else if (topMenu == 14) {
            PrefList.mBookAlbumDetail = value;
            PrefSet.putBoolean(context, 4, "mBookAlbumDetail", value);
        } else if (topMenu == 15) {
            PrefList.mBookAlbumDetail = value;
            PrefSet.putBoolean(context, 4, "mBookAlbumDetail", value);
        } else if (topMenu == 16) {
            PrefList.mBookAlbumDetail = value;
            PrefSet.putBoolean(context, 4, "mBookAlbumDetail", value);
        } else if (topMenu == 17) {
            PrefList.mBookWebDetail = value;
            PrefSet.putBoolean(context, 4, "mBookWebDetail", value);
        } else if (topMenu == 18) {
            PrefList.mBookHistDetail = value;
            PrefSet.putBoolean(context, 4, "mBookHistDetail", value);
        } else if (topMenu == 19) {
            PrefList.mBookAdsDetail = value;
            PrefSet.putBoolean(context, 4, "mBookAdsDetail", value);
        } else if (topMenu == 20) {
            PrefList.mBookPopDetail = value;
            PrefSet.putBoolean(context, 4, "mBookPopDetail", value);
        } else if (topMenu == 21) {
            PrefList.mBookBlockDetail = value;
            PrefSet.putBoolean(context, 4, "mBookBlockDetail", value);
        } else if (topMenu == 22) {
            PrefList.mBookFilterDetail = value;
            PrefSet.putBoolean(context, 4, "mBookFilterDetail", value);
        } else if (topMenu == 24) {
            PrefList.mBookGesDetail = value;
            PrefSet.putBoolean(context, 4, "mBookGesDetail", value);
        } else if (topMenu == 25) {
            PrefList.mBookJavaDetail = value;
            PrefSet.putBoolean(context, 4, "mBookJavaDetail", value);
        } else if (topMenu == 26) {
            PrefList.mBookTransDetail = value;
            PrefSet.putBoolean(context, 4, "mBookTransDetail", value);
        } else if (topMenu == 27) {
            PrefList.mBookJava2Detail = value;
            PrefSet.putBoolean(context, 4, "mBookJava2Detail", value);
        } else if (topMenu == 28) {
            PrefList.mBookDownDetail = value;
            PrefSet.putBoolean(context, 4, "mBookDownDetail", value);
        } else if (topMenu == 33) {
            PrefList.mBookMemoDetail = value;
            PrefSet.putBoolean(context, 4, "mBookMemoDetail", value);
        } else if (topMenu == 38) {
            PrefList.mGdriveDetail = value;
            PrefSet.putBoolean(context, 4, "mGdriveDetail", value);
        }
    }
}
