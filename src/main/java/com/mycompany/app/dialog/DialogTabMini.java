package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

/**
 * The tab list opened from the zone setting: the same list in an expanded window theme (0 on wide
 * screens).
 */
public class DialogTabMini extends DialogTabMain {
    public DialogTabMini(Activity activity, int theme, List<WebTabAdapter.WebTabItem> items,
                         boolean isDark, int color, boolean isWide, boolean isPaused,
                         ListTabListener listener) {
        super(activity, theme, items, isDark, color, listener);
    }
}
