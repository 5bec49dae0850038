package com.mycompany.app.web;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings("ConstantConditions")
public class WebViewActivity extends MainActivity {

    public Context baseContext;
    public Context appContext;

    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public String currentUrl3;
    public String baseUrl;
    public int videoIndex;
    public boolean videoChecked;
    public String pageHost;
    public String pendingUrl6;
    public String lastUrl3;

    public String dataUrl;


    public DialogDownUrl downUrlDialog;
    public DialogLoadImg loadImgDialog;
    public DialogQuickEdit quickEditDialog;
    public DialogTabMini tabMiniDialog;
    public DialogSeekWebText seekTextDialog;
    public DialogViewSrc viewSrcDialog;


    public DialogQuickSub quickSubDialog;


    public MyBarFrame topBarFrame;
    public MyBarFrame bottomBarFrame;


    public int barTopMargin;
    public MyIconView backIcon;
    public MyIconView actionIcon;
    public boolean isFavorite;
    public WebZoomView zoomView;
    public PopupWindow popupWindow;
    public RecyclerView tabRecycler;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public WebHmgLoad hmgLoad;



    public int scrollOffset2;
    public int pageMode;
    public int scrollState;
    public int configMode;
    public int progressValue;

    public boolean isDenyLink;
    public boolean backFlag;


    public int downloadState;
    public Handler handler2;
    public PopupMenu popupMenu3;

    public boolean isBookmarked;
    public WebPassView passView;


    public boolean isDestroyed;
    public boolean isPaused;
    public boolean isPaused3;
    public boolean isReady;
    public boolean isStarted;
    public boolean isShown;
    public boolean isLocked;
    public boolean isChanged;
    public boolean isSecret;
    public AppBarLayout appBar;
    public boolean fixedBar;
    public boolean isMenuOpen;

    public DialogUrlLink urlLinkDialog;
    public boolean disabled;

    public MyDialogBottom bottomDialog;
    public MyDialogBottom bottomDialog2;
    public final Object tabLock = new Object();


    public boolean darkMode;




    /**
     * Orders URLs by the file title guessed from each one as a video name. Null URLs, and URLs
     * whose guessed title is empty, sort after all others.
     */
    public static class SortName implements Comparator<String> {
        public int compare(String s1, String s2) {
            if (s1 == null && s2 == null) {
                return 0;
            }
            if (s1 == null) {
                return 1;
            }
            if (s2 == null) {
                return -1;
            }
            // The comparison uses only the guessed title, so two URLs that differ only in host or
            // query compare equal.
            s1 = MainUtil.getFileTitle(MainUtil.guessFileName(s1, null,
                    "video/*"));
            if (TextUtils.isEmpty(s1)) {
                return 1;
            }
            s2 = MainUtil.getFileTitle(MainUtil.guessFileName(s2, null,
                    "video/*"));
            if (TextUtils.isEmpty(s2)) {
                return -1;
            }
            return MainUtil.compareText(s1, s2, false);
        }
    }
    /**
     * While the quick list is shown, both bars and the SSL view are disabled. With the quick sub
     * dialog open, the disabled flag stays false and the system bar colors are not reapplied.
     */
    public static void applyDisabled(WebViewActivity activity, boolean hasQuickList) {
        if (activity.nestView == null)
            return;
        if (activity.quickSubDialog == null) {
            activity.disabled = hasQuickList;
            activity.applySystemBarColors(activity.getDarkThemeColor(), activity.getNavHeight());
        } else
            activity.disabled = false;
        activity.topBarFrame.setDisabled(hasQuickList);
        activity.bottomBarFrame.setDisabled(hasQuickList);
        activity.nestView.setSslView(!hasQuickList);
        if (activity.passView != null) {
            // The pass view stays hidden whenever the bar is fixed, whether or not the quick list
            // is shown.
            if (hasQuickList || activity.fixedBar) {
                activity.passView.setVisibility(View.GONE);
            } else
                activity.passView.setVisibility(View.VISIBLE);
        }
    }
    public static void showItemDialog(WebViewActivity activity, QuickAdapter.QuickItem quickItem, int itemSize) {
        if (activity.isDestroyed)
            return;
        // An open quick sub dialog lets this dialog open on top of it. Any other open dialog
        // blocks it.
        if (activity.quickSubDialog == null && activity.hasAnyDialog()) {
            return;
        }
        // Dismissing comes before the size check, so a count of 0 still closes an earlier item
        // dialog.
        activity.dismissBottomDialog2();
        if (itemSize == 0)
            return;
        View root = View.inflate(activity, R.layout.dialog_delete_book, null);
        MyDialogLinear layout = root.findViewById(R.id.main_layout);
        MyRoundImage iconView = root.findViewById(R.id.icon_view);
        TextView nameView = root.findViewById(R.id.name_view);
        MyLineText applyView = root.findViewById(R.id.apply_view);
        if (MainApp.nightMode) {
            nameView.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            nameView.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }
        if (quickItem != null) {
            // Items with no color or the default color show the host favicon, falling back to a
            // lettered icon. Folders map their color to a drawable, and other items get a colored
            // letter.
            if (quickItem.iconColor == 0 || quickItem.iconColor == MainApp.iconBackColor) {
                Bitmap favicon = MainListLoader.getIcon(
                        MainUtil.getHostUrl(quickItem.path),
                        PrefSync.iconOption);
                if (MainUtil.isValidBitmap(favicon))
                    iconView.setImageBitmap(favicon);
                else
                    iconView.setIconText(MainApp.iconBackColor,
                            R.drawable.outline_public_black_24,
                            quickItem.title);
            } else if (quickItem.isFolder) {
                iconView.setImageResource(DbBookQuick.getIconRes(quickItem.iconColor));
            } else {
                iconView.setColorText(quickItem.iconColor, quickItem.title);
            }
            // An untitled item shows the count with the singular string, whatever the count is.
            if (!TextUtils.isEmpty(quickItem.title))
                nameView.setText(quickItem.title);
            else
                nameView.setText(itemSize + activity.getString(R.string.item));
        } else {
            // With no item given, the dialog describes a selection of itemSize entries, and the
            // plural string is used above 1.
            String countText = itemSize + activity.getString(itemSize > 1 ? R.string.items : R.string.item);
            iconView.setIconRes(MainApp.iconBackColor,
                    R.drawable.outline_public_black_24);
            nameView.setText(countText);
        }
        applyView.setOnClickListener(new WebViewActivity.DeleteClickListener(activity, layout, applyView));
        activity.bottomDialog2 = new MyDialogBottom(activity);
        activity.bottomDialog2.setContentView(root);
        activity.bottomDialog2.setOnDismissListener(new WebViewActivity.DeleteDismissListener(activity));
        activity.bottomDialog2.show();
    }
    public static void showQuickEdit(WebViewActivity activity, QuickAdapter.QuickItem quickItem) {
        if (activity.isDestroyed)
            return;
        // The same stacking rule as the item dialog applies. Only the quick sub dialog may already
        // be open.
        if (activity.quickSubDialog == null && activity.hasAnyDialog()) {
            return;
        }
        activity.dismissQuickEdit();
        boolean customWeb;
        String path;
        String title;
        boolean tabItem;
        Bitmap icon;
        int color;
        List<QuickAdapter.QuickSubItem> subList = null;
        if (quickItem != null) {
            tabItem = true;
            customWeb = quickItem.isFolder;
            path = quickItem.path;
            title = quickItem.title;
            color = quickItem.iconColor;
            if (customWeb) {
                subList = quickItem.subList;
                icon = null;
            }
            else icon = null;
        } else {
            tabItem = false;
            color = 0;
            customWeb = false;
            // With no item given, the current page is offered. A page with no URL closes any
            // earlier edit dialog and opens nothing.
            path = activity.getCurrentUrl(true);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            title = activity.getTabTitle(activity.nestView, path);
            icon = activity.nestView.getFavicon();
        }
        activity.quickEditDialog = new DialogQuickEdit(activity, customWeb, path, title, icon, color, tabItem, subList,
                new WebViewActivity.QuickEditListener(activity));
        activity.quickEditDialog.setOnDismissListener(new WebViewActivity.QuickEditDismiss(activity));
        activity.quickEditDialog.show();
    }
    /**
     * Unlike the quick dialogs, this returns if any dialog is open, and it also needs handler2.
     */
    public static void showUrlLink(WebViewActivity activity, String linkUrl, String imgUrl, String linkText, boolean isMeta) {
        if (activity.handler2 == null || activity.isDestroyed)
            return;
        if (activity.hasAnyDialog()) {
            return;
        }
        activity.dismissUrlLinkDialog();
        boolean hasLinkUrl = !TextUtils.isEmpty(linkUrl);
        boolean hasImgUrl = !TextUtils.isEmpty(imgUrl);

        String avifUrl = imgUrl;
        // On hosts that isWebpHost accepts, ".../avif/a.avif" becomes ".../webp/a.webp". Every
        // "/avif/" and ".avif" in the URL is replaced, not only the suffix.
        if (hasImgUrl && MainUtil.isWebpHost(activity.pageHost)
                && imgUrl.endsWith(".avif")) {
            avifUrl = imgUrl
                    .replace("/avif/", "/webp/")
                    .replace(".avif", ".webp");
        }
        if (isMeta) {
            if (!hasImgUrl && !hasLinkUrl) {
                MainUtil.showToast(activity.appContext, R.string.invalid_url);
                return;
            }
            // On twitter.com hosts, a meta target that is a video thumbnail is dropped silently
            // with no toast.
            if (hasImgUrl && avifUrl.startsWith("https://pbs.twimg.com/ext_tw_video_thumb/")
                    && !TextUtils.isEmpty(activity.pageHost)
                    && activity.pageHost.endsWith("twitter.com")) {
                return;
            }
        }
        // A configured link action wins over any image action, even when an image URL is also
        // present.
        if (hasLinkUrl && PrefZone.linkAction != 0) {
            activity.runAction(PrefZone.linkAction, linkUrl, linkText);
            return;
        }
        int imgAction = 0;
        if (hasImgUrl) {
            imgAction = PrefZone.imageAction;
            // actions 4 and 5 are passed to the link dialog instead of running directly
            if (imgAction != 0 && imgAction != 4 && imgAction != 5) {
                activity.handleMenuAction(imgAction, avifUrl, linkText, null);
                return;
            }
        }
        // imgAction reaching the dialog is always 0, 4 or 5.
        activity.urlLinkDialog = new DialogUrlLink(activity, linkUrl, avifUrl, linkText,
                activity.currentUrl3, imgAction, new WebViewActivity.UrlLinkListener(activity));
        activity.urlLinkDialog.setOnDismissListener(new WebViewActivity.UrlLinkDismiss(activity));
        activity.urlLinkDialog.show();
    }
    /**
     * While the frame is animating, only the fade is refreshed and isPaused stays set, so hiding
     * background tabs waits for a later call.
     */
    public static void updatePauseState(WebViewActivity activity) {
        if (activity.nestFrame != null
                && (activity.nestFrame.isAnimating || activity.nestFrame.animator != null)) {
            activity.nestFrame.setFadeAnim(activity.darkMode);
        } else if (activity.isPaused) {
            activity.isPaused = false;
            if (activity.nestFrame != null && activity.nestView != null) {
                // In frame tab mode, background pages are children of nestFrame, and pageIndex is
                // the visible one. Otherwise they are the tab items other than tabIndex.
                if (PrefZtwo.frameTabMode) {
                    int childCount = activity.nestFrame.getChildCount();
                    if (childCount != 0) {
                        for (int i = 0; i < childCount; i++) {
                            if (i == activity.nestFrame.pageIndex) {
                                continue;
                            }
                            View view = activity.nestFrame.getChildAt(i);
                            if (view == null || !(view instanceof WebNestView)) {
                                continue;
                            }
                            // Views already gone are skipped, so onPause runs once per view
                            // hidden.
                            if (view.getVisibility() == View.GONE) {
                                continue;
                            }
                            view.setVisibility(View.GONE);
                            ((WebNestView)view).onPause();
                        }
                    }
                } else {
                    if (activity.tabItems != null
                            && !activity.tabItems.isEmpty()) {
                        // The tab list is walked under tabLock.
                        synchronized (activity.tabLock) {
                            for (WebTabAdapter.WebTabItem tabItem : activity.tabItems) {
                                if (tabItem == null) {
                                    continue;
                                }
                                if (tabItem.tabFrame != null
                                        && tabItem.tabIndex != activity.tabIndex
                                        && tabItem.tabFrame.getVisibility() != View.GONE) {
                                    WebNestView view = tabItem.tabFrame.getWebView();
                                    if (view != null) {
                                        view.onPause();
                                    }
                                    tabItem.tabFrame.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                activity.nestFrame.setDarkMode(activity.darkMode);
            }
        }
    }
    /**
     * Collects direct video URLs from the page source, then hands the sorted list, with a poster,
     * to evaluateScripts. Nothing happens when no video URL is found.
     */
    public static void loadVideoList(WebViewActivity activity, String source, boolean separate) {
        if (activity.nestView == null) {
            return;
        }
        Element doc = null;
        try {
            // currentUrl3 is the parse base URI. When separate is set, the source is unescaped
            // first.
            doc = Jsoup.parse(separate ?
                MainUtil.unescapeSource(source) : source, activity.currentUrl3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doc == null) {
            return;
        }
        Elements list;
        List<String> urlList = null;
        try {
            list = doc.select("video");
            if (list != null && !list.isEmpty()) {
                for (Element item : list) {
                    if (item == null) {
                        continue;
                    }
                    // attr returns the attribute as written, so relative src values fail
                    // isNetworkUrl and are skipped. youtube.com URLs are always left out.
                    String url = item.attr("src");
                    if (URLUtil.isNetworkUrl(url) && !url.contains("youtube.com")) {
                        if (urlList == null)
                            urlList = new ArrayList<>();
                        urlList.add(url);
                    }
                }
            }
        } catch (Exception e) {
            // Each selector has its own try, so a failure in one still keeps the URLs found by the
            // others.
            e.printStackTrace();
        }
        try {
            list = doc.select("source");
            if (list != null && !list.isEmpty()) {
                for (Element item : list) {
                    if (item == null) {
                        continue;
                    }
                    String url = item.attr("src");
                    if (URLUtil.isNetworkUrl(url) && !url.contains("youtube.com")) {
                        String type = item.attr("type");
                        // A source element counts only when its type starts with "video". A
                        // missing type excludes it. A URL found under both a video and a source
                        // element is added twice.
                        if (!TextUtils.isEmpty(type) && type.startsWith("video")) {
                            if (urlList == null)
                                urlList = new ArrayList<>();
                            urlList.add(url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        // The video state is reset only once at least one URL was found. A page with no videos
        // leaves the earlier state untouched.
        activity.baseUrl = null;
        activity.videoIndex = 0;
        activity.videoChecked = false;
        String poster = null;
        try {
            list = doc.select("video[poster*='http']");
            if (list != null && !list.isEmpty()) {
                for (Element item : list) {
                    if (item == null) {
                        continue;
                    }
                    String url = item.attr("poster");
                    if (URLUtil.isNetworkUrl(url)) {
                        poster = url;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no poster on any video, the first absolute image on the page stands in. The poster
        // may still be null.
        if (TextUtils.isEmpty(poster)) {
            try {
                list = doc.select("img[src*='http']");
                if (list != null && !list.isEmpty()) {
                    for (Element item : list) {
                        if (item == null) {
                            continue;
                        }
                        String url = item.attr("src");
                        if (URLUtil.isNetworkUrl(url)) {
                            poster = url;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MainUtil.sortList(urlList, new SortName());
        activity.evaluateScripts(null, poster, urlList);
    }



    /**
     * The global setting overrides the per-site gesture list.
     */
    public static boolean isGestureEnabled(WebViewActivity activity) {
        if (PrefAlbum.mGestureAll) {
            return true;
        }
        return DataBookGesture.getInstance().checkUrl(
                activity.currentUrl3, activity.pageHost);
    }
    public static void updateUrl(WebViewActivity activity, String url) {
        if (activity.nestView == null) {
            return;
        }
        Context context = activity.appContext;
        String viewUrl = url;
        if (TextUtils.isEmpty(url)
                || !url.startsWith("http://") && !url.startsWith("file:///")) {
            activity.nestView.pageUrl = null;
        } else if (url.startsWith("file:///")) {
            // Local files reset the scroll offsets on every call.
            activity.nestView.offsetX = 0;
            activity.nestView.offsetY = 0;
            if ("file:///android_asset/shortcut.html".equals(url)) {
                activity.nestView.pageUrl = "file:///android_asset/shortcut.html";
            } else if (TextUtils.isEmpty(activity.nestView.pageUrl)
                    || !url.equals(activity.nestView.lastUrl)) {
                // saved pages end with "_<id>" plus a 4-char extension; look up the original url by id
                String pageUrl = null;
                // The database is queried only when no page URL is known yet or the file differs
                // from the last one, so repeated calls for one file cost nothing.
                if (context != null && !TextUtils.isEmpty(url)) {
                    int index = url.lastIndexOf("_");
                    if (index >= 0) {
                        int end = url.length() - 4;
                        if (++index < end) {
                            long id = MainUtil.parseLong(url.substring(index, end));
                            // An id of 0 skips the lookup, so the page URL becomes null.
                            if (id != 0L) {
                                String[] columns = {"_url"};
                                Cursor cursor = null;
                                try {
                                    cursor = DbUtil.queryById(DbBookPage.getInstance(context).getWritableDatabase(),
                                            "DbBookPage_table", columns, id);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        pageUrl = cursor.getString(cursor.getColumnIndex("_url"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The cursor is closed outside the try, so it is released even
                                // when the query or read throws.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
                activity.nestView.pageUrl = pageUrl;
            }
            // For a saved file, the bookmark check below uses the recovered page URL, not the file
            // path, and that URL may be null.
            viewUrl = activity.nestView.pageUrl;
        } else {
            activity.nestView.pageUrl = null;
        }
        activity.nestView.lastUrl = url;
        boolean isEnabled = DbBookWeb.hasUrl(
                activity.appContext, viewUrl);
        // The icon update is posted to the view, and only when the bookmark state changes.
        if (activity.isBookmarked != isEnabled) {
            activity.nestView.post(
                    new WebViewActivity.BookmarkIcon(activity, isEnabled));
        }
    }
    public static void updateZoom(WebViewActivity activity, boolean hasFocus) {
        // With the zoom button setting off, the zoom view is left exactly as it was.
        if (!PrefZtri.zoomMode) {
            return;
        }
        if (activity.zoomView == null || activity.nestView == null) {
            return;
        }
        if (activity.isBusy()) {
            activity.zoomView.hideZoom(false);
        }
        else {
            activity.zoomView.showZoom(hasFocus);
        }
    }

    public static void dismissBottomDialog(WebViewActivity activity) {
        if (activity.bottomDialog != null && activity.bottomDialog.isShowing()) {
            activity.bottomDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        activity.bottomDialog = null;
    }
    public static void reloadPage(WebViewActivity activity, boolean googleSpeed) {
        MainUtil.refreshWebPage(activity.tabIndex, activity.nestView,
                activity.currentUrl3, activity.pageHost, googleSpeed);
        // After the refresh, a follow-up runs 400 ms later, or 800 ms on hosts ending in
        // "namu.wiki".
        long delay = 400;
        if (!TextUtils.isEmpty(activity.pageHost)
                && activity.pageHost.endsWith("namu.wiki")) {
            delay = 800;
        }
        // Without handler2, the page still refreshes but the follow-up never runs.
        if (activity.handler2 != null) {
            activity.handler2.postDelayed(new WebViewActivity.ReloadRunnable(activity), delay);
        }
    }
}
