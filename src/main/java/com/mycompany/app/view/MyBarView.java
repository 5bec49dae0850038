package com.mycompany.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebCastView;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's top or bottom bar of icons: one icon per item type (a menu id that the listener
 * is told), the address cell (type 1) taking the width the icons leave. The back, forward, tab
 * count, reload and bookmark icons show the page's state.
 */
public class MyBarView extends LinearLayout {
    public int[] barItems;
    // types and icons of the shown items, matched by index
    public int[] barTypes;
    public MyIconView[] barIcons;
    public MyIconView urlIcon;
    public MyIconView backIcon;
    public MyIconView forwardIcon;
    public MyIconView tabIcon;
    public TextView urlText;
    public boolean isLoading;
    public boolean isBookmark;
    // the bar holds the address cell
    public boolean showAddr;
    // the bar shows at least one item
    public boolean barShown;
    public BarListener listener;

    private Context mContext;
    private String mUrl;
    private String mPath;
    private int mUrlType;
    private int mTabIndex;
    private int mTabCount;
    private int mBarColor;
    private int mThemeColor;
    private int mWidth;

    public MyBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setListener(BarListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the items and the page's state and builds the icons; the width limits how many fit.
     */
    public void setItems(Context context, int[] items, String url, String path, int urlType, int tabIndex,
                         int tabCount, int barColor, int themeColor, int width, int position) {
        barItems = items;
        mWidth = width;
        setInfo(context, url, path, urlType, tabIndex, tabCount, barColor, themeColor);
        refreshBar();
    }

    /**
     * The page's state and the colours, applied to the shown icons.
     */
    public void setInfo(Context context, String url, String path, int urlType, int tabIndex, int tabCount,
                        int barColor, int themeColor) {
        mContext = context;
        mUrl = url;
        mPath = path;
        mUrlType = urlType;
        mTabIndex = tabIndex;
        mTabCount = tabCount;
        mBarColor = barColor;
        mThemeColor = themeColor;
        if (barTypes == null) {
            return;
        }
        for (int i = 0; i < barTypes.length; i++) {
            applyIcon(barIcons[i], barTypes[i]);
        }
        if (urlText != null) {
            urlText.setText(url);
            urlText.setTextColor(MyIconView.getTextColor(barColor, false));
        }
    }

    /**
     * Builds the icons again from barItems, keeping the cast button.
     */
    public void refreshBar() {
        WebCastView castView = getCastView();
        removeAllViews();
        urlIcon = null;
        backIcon = null;
        forwardIcon = null;
        tabIcon = null;
        urlText = null;
        showAddr = false;
        int iconWidth = MainApp.iconWidth;
        int max = iconWidth > 0 && mWidth > 0 ? mWidth / iconWidth : Integer.MAX_VALUE;
        List<Integer> types = new ArrayList<>();
        if (barItems != null) {
            for (int type : barItems) {
                if (types.size() < max) {
                    types.add(type);
                }
                if (type == 1) {
                    showAddr = true;
                }
            }
        }
        String[] names = getResources().getStringArray(R.array.menu_item_names);
        barTypes = new int[types.size()];
        barIcons = new MyIconView[types.size()];
        for (int i = 0; i < barTypes.length; i++) {
            final int type = types.get(i);
            MyIconView icon = new MyIconView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (type > 0 && type < names.length) {
                icon.setContentDescription(names[type]);
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBarItemClick(view, type, false);
                    }
                }
            });
            icon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onBarItemClick(view, type, true);
                    }
                    return true;
                }
            });
            barTypes[i] = type;
            barIcons[i] = icon;
            if (type == 1) {
                // the address cell: the page's icon and its URL, taking the width left
                urlIcon = icon;
                urlText = new TextView(getContext());
                urlText.setSingleLine(true);
                urlText.setEllipsize(TextUtils.TruncateAt.END);
                urlText.setGravity(Gravity.CENTER_VERTICAL);
                urlText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onBarItemClick(view, 1, false);
                        }
                    }
                });
                addView(icon, new LayoutParams(iconWidth, LayoutParams.MATCH_PARENT));
                addView(urlText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                continue;
            }
            if (type == 26) {
                backIcon = icon;
            } else if (type == 27) {
                forwardIcon = icon;
            } else if (type == 30) {
                tabIcon = icon;
            }
            // beside the address cell the icons keep their width, else they share the bar
            if (showAddr) {
                addView(icon, new LayoutParams(iconWidth, LayoutParams.MATCH_PARENT));
            } else {
                addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        barShown = barTypes.length != 0;
        if (castView != null) {
            addView(castView);
        }
        setInfo(mContext, mUrl, mPath, mUrlType, mTabIndex, mTabCount, mBarColor, mThemeColor);
    }

    /**
     * Shows the state of the item of the type (image, JavaScript, ad blocking or secret mode).
     */
    public void setColor(int type, int barColor) {
        mBarColor = barColor;
        updateType(type);
    }

    /**
     * While loading the reload icon stops the page.
     */
    public void setLoading(boolean loading, int barColor) {
        isLoading = loading;
        mBarColor = barColor;
        updateType(35);
    }

    public void setBookmark(boolean bookmark, int iconColor) {
        isBookmark = bookmark;
        updateType(63);
    }

    public WebCastView getCastView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebCastView) {
                return (WebCastView) child;
            }
        }
        return null;
    }

    public void release() {
        listener = null;
        if (barIcons != null) {
            for (MyIconView icon : barIcons) {
                icon.release();
            }
        }
        barIcons = null;
        barTypes = null;
        urlIcon = null;
        backIcon = null;
        forwardIcon = null;
        tabIcon = null;
        urlText = null;
        mContext = null;
    }

    private void updateType(int type) {
        if (barTypes == null) {
            return;
        }
        for (int i = 0; i < barTypes.length; i++) {
            if (barTypes[i] == type) {
                applyIcon(barIcons[i], type);
            }
        }
    }

    // image, tint and alpha of an icon; a setting that is off is drawn dimmed
    private void applyIcon(MyIconView icon, int type) {
        int iconColor = MyIconView.getIconColor(mBarColor, false);
        float alpha = MyIconView.getMaxAlpha(mBarColor);
        boolean off = (type == 6 && !PrefZone.showImage) || (type == 49 && !PrefWeb.enableJs)
                || (type == 62 && !PrefWeb.adsBlock) || (type == 21 && !PrefSync.secretMode);
        icon.setMaxAlpha(off ? alpha / 2 : alpha);
        icon.setBgPreColor(mThemeColor != 0 ? mThemeColor : (iconColor & 0xFFFFFF) | 0x20000000);
        if (type == 1) {
            if (mContext != null) {
                icon.setIcon(mContext, mUrl, mPath, mUrlType, mBarColor);
            }
            return;
        }
        if (type == 30) {
            icon.setImageDrawable(null);
            icon.setTabInfo(mTabIndex, mTabCount, mBarColor);
            return;
        }
        icon.setImageResource(getIcon(type));
        // a bookmarked page's star keeps its own colour
        icon.setImageTintList(type == 63 && isBookmark ? null : ColorStateList.valueOf(iconColor));
    }

    private int getIcon(int type) {
        if (type == 35) {
            return isLoading ? R.drawable.outline_close_black_24 : R.drawable.outline_refresh_black_24;
        }
        if (type == 63) {
            return isBookmark ? R.drawable.baseline_star_black_24 : R.drawable.outline_star_black_24;
        }
        return getTypeIcon(type);
    }

    /**
     * The icon of an item type (a menu id), also shown by the floating buttons.
     */
    public static int getTypeIcon(int type) {
        switch (type) {
            case 2:
                return R.drawable.outline_menu_black_24;
            case 64:
                return R.drawable.outline_file_download_black_24;
            case 3:
                return R.drawable.outline_local_library_black_24;
            case 5:
                return R.drawable.outline_add_black_24;
            case 6:
                return R.drawable.outline_image_black_24;
            case 21:
                return R.drawable.outline_lock_black_24;
            case 24:
                return R.drawable.outline_cast_black_24;
            case 26:
                return R.drawable.outline_chevron_left_black_24;
            case 27:
                return R.drawable.outline_chevron_right_black_24;
            case 29:
                return R.drawable.outline_star_list_black_24;
            case 35:
                return R.drawable.outline_refresh_black_24;
            case 44:
                return R.drawable.outline_search_black_24;
            case 49:
                return R.drawable.outline_android_black_24;
            case 62:
                return R.drawable.outline_verified_user_black_24;
            case 63:
                return R.drawable.outline_star_black_24;
            case 65:
                return R.drawable.outline_settings_black_24;
            default:
                return R.drawable.outline_more_vert_black_24;
        }
    }

    /**
     * One shown item: its icon and its type.
     */
    public static class BarItem {
        public View view;
        public int type;
    }

    /**
     * Told of a tap (or a long press) on an item, with the item's type.
     */
    public interface BarListener {
        void onBarItemClick(View view, int type, boolean isLong);
    }
}
