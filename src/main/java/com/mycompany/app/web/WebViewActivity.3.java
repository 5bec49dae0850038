package com.mycompany.app.web;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.video.VideoActivity;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public boolean hlsOnly;
    public CastSession castSession;
    public String formUrl;
    public int formCount;
    public boolean loadFlag;
    public boolean filterOff;
    public String scriptHost;
    public int backNestViewId;
    public int backNestFrameId;
    public String siteScript;
    public DialogQuickSub quickSubDialog;
    public boolean isDestroyed;
    public MyProgressBar progressBar;
    public int addrViewMode;
    public String currentTitle;
    public WebNestView nestView;
    public boolean pauseFlag;
    public int activeTabPos;
    public boolean resumeFlag;
    public boolean readyFlag;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean startFlag;
    public int tabIndex;
    public DialogPreImage preImageDialog;
    public boolean stopFlag;
    public int scrollState;
    public boolean darkMode;
    public DialogSeekWebText seekTextDialog;
    public String lastUrl3;
    public boolean tabFlag;
    public DialogSetUseTts useTtsDialog;
    public MyAddrView addrView;
    public boolean fullscreenFlag;
    public String lastTitle3;
    public int lastOrient;
    public boolean isLocalFile;
    public WebTabBarAdapter tabBarAdapter;
    public int lastScroll;
    public boolean isSwipeEnabled;
    public boolean isBookmarkAdded;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSubView;
    public boolean albumApplied;
    public String lastHost;
    public DialogSetCookie cookieDialog;
    public boolean isCastPlaying;
    public MyBrightRelative brightLayout2;
    public DialogAllowPopup allowPopupDialog;
    public WebView plainWebView;
    public MyWebCoord webCoord;
    public String plainWebUrl;
    public AppBarLayout appBar;
    public boolean barFlag;
    public String lastPath;
    public Uri pendingUri;
    public String currentUrl3;
    public WebNestView backNestView;
    public String pageHost;
    public MyDialogBottom bottomDialog;
    public String currentGroup;
    public boolean isDownloadNeed;
    public DialogEditAuth editAuthDialog;
    public int tabCount;
    public boolean menuFlag;
    public boolean scrollFlag;
    public PopupMenu popupMenu2;
    public boolean isHomeOnly;
    public Context appContext;
    public MyIconView iconView;
    public boolean touchFlag;
    public int menuCount;
    public PopupMenu popupMenu;
    public boolean isBlankPage;
    public boolean initFlag;
    public int loadCount;
    public boolean historyLoaded;
    public String baseUrl;
    public int otherSiteCount;
    public MyScrollBar scrollBar;
    public DialogMenuMain mainMenuDialog;
    public boolean hasVideo;
    public int touchCount;
    public String instagramUrl;
    public MyFadeFrame fadeFrame;
    public int pornCount;
    public MyFadeFrame fadeFrame2;
    public String mobileCheckUrl;
    public MyIconView iconView2;
    public MyFadeFrame fadeFrame3;
    public int mobileCheckCount;

    public static void reloadPage(WebViewActivity activity) {
        // Nothing can be reloaded before the nest view exists.
        if (activity.nestView == null) {
            return;
        }
        activity.refreshAll();
        // Without loaded history the current URL is loaded fresh; otherwise the flag is consumed
        // and the next call takes this path.
        if (!activity.historyLoaded) {
            activity.isLocalFile = MainUtil.isLocalUrl(activity.currentUrl3);
            String url = activity.nestView.getLoadUrl(activity.currentUrl3, false);
            // A home-only load skips loadUrl and shows the web frame after startLoad, with the
            // normalized URL.
            if (!activity.isHomeOnly) {
                activity.loadUrl(url, false);
            }
            activity.nestView.startLoad(url, activity.currentGroup);
            // The group applies to this one load only.
            activity.currentGroup = null;
            if (activity.isHomeOnly) {
                activity.loadWebFrame(null, normalizeUrl(url), false,
                        false);
            }
            if (activity.isBlankPage) {
                activity.scheduleTabBarShow();
            }
            // These one-shot flags are cleared after use, so later reloads behave as plain loads.
            activity.isHomeOnly = false;
            activity.isBlankPage = false;
            activity.isDownloadNeed = false;
        } else {
            activity.historyLoaded = false;
            activity.isLocalFile = false;
            activity.currentGroup = null;
            new Thread() {
                @Override
                public void run() {
                }
            }.start();
        }
    }

    public static void showQuickGuide(final WebViewActivity activity) {
        // Shown only while the preference is on and no other overlay is up.
        if (!PrefZtri.mGuideQuick || activity.hasActiveOverlay()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity.appContext);
        // Inflating with the parent but without attaching gives the frame the parent's layout
        // params; it is added at the end.
        activity.fadeFrame =
                (MyFadeFrame) inflater.inflate(R.layout.guide_noti_layout, activity.brightLayout2,
                        false);
        View guideFrame = activity.fadeFrame.findViewById(R.id.guide_frame);
        TextView text1 = activity.fadeFrame.findViewById(R.id.guide_1_text);
        TextView text2 = activity.fadeFrame.findViewById(R.id.guide_2_text);
        guideFrame.setVisibility(View.VISIBLE);
        text1.setText(R.string.quick_guide_1);
        text2.setText(R.string.quick_guide_2);

        activity.fadeFrame.setListener(new MyFadeFrame.FadeListener() {
            @Override
            public void onFadeEnd() {
                // Both the fade end and the click may try to remove the frame, so whichever runs
                // second finds it already null.
                if (activity.brightLayout2 != null && activity.fadeFrame != null) {
                    activity.brightLayout2.removeView(activity.fadeFrame);
                }
                activity.fadeFrame = null;
            }
        });
        activity.fadeFrame.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consumes every touch, so the page under the guide gets none while it is
                        // shown.
                        return true;
                    }
                });
        guideFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click turns the guide off for good; a fade alone lets it show again next
                // time.
                PrefZtri.mGuideQuick = false;
                if (activity.brightLayout2 != null && activity.fadeFrame != null) {
                    activity.brightLayout2.removeView(activity.fadeFrame);
                }
                activity.fadeFrame = null;
            }
        });
        // -1 is MATCH_PARENT for both width and height.
        activity.brightLayout2.addView(activity.fadeFrame, -1, -1);
    }

    public static void dismissAddrView(final WebViewActivity activity) {
        // A no-op while already fullscreen; setting the flag first makes a repeated call return
        // early.
        if (activity.webCoord == null || activity.fullscreenFlag) {
            return;
        }
        activity.fullscreenFlag = true;
        MyAddrView oldView = activity.addrView;
        // The field is cleared before setupAddrView gets the old view.
        activity.addrView = null;
        activity.setupAddrView(oldView);
        if (activity.webCoord != null) {
            // Focus is requested after layout, and only if fullscreen was not left in the
            // meantime.
            activity.webCoord.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.fullscreenFlag && activity.nestView != null) {
                        activity.nestView.requestFocus();
                    }
                }
            });
        }
    }

    public static void finishTask(WebViewActivity activity) {
        activity.superFinishAndRemoveTask();
    }

    public static void attachWebView(final WebViewActivity activity, final WebView view, final String url) {
        // A null view is ignored.
        if (view != null) {
            if (!(view instanceof WebNestView)) {
                activity.plainWebView = view;
                activity.plainWebUrl = url;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                WebNestView nestView = (WebNestView) view;
                boolean http = !TextUtils.isEmpty(url) && url.startsWith("http://");
                if (http) {
                    // jsAdded is toggled only when it differs from what the scheme needs, so
                    // repeated calls with the same scheme do nothing.
                    if (nestView.jsAdded) {
                        nestView.setJsAdded(false);
                        activity.backNestView = nestView;
                        nestView.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } else {
                    if (!nestView.jsAdded) {
                        nestView.setJsAdded(true);
                        activity.backNestView = nestView;
                        nestView.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        }
    }

    public static String getTabTitle(Context context, WebTabAdapter.WebTabItem item) {
        // item must not be null; only the context is checked.
        if (context == null) {
            return null;
        }
        List<WebTabAdapter.WebTabItem> group = item.groupList;
        // A group tab is titled by its first member's group name, else a generic group title.
        if (group != null) {
            WebTabAdapter.WebTabItem first = group.size() > 0 ? group.get(0) : null;
            String groupTitle = first != null ? first.groupName : null;
            if (!TextUtils.isEmpty(groupTitle)) {
                return groupTitle;
            }
            return context.getString(R.string.group_title);
        }
        if (TextUtils.isEmpty(item.url)) {
            return context.getString(R.string.no_title);
        } else if ("file:///android_asset/shortcut.html".equals(item.url)) {
            return context.getString(R.string.quick_access);
        } else {
            if (!TextUtils.isEmpty(item.title)) {
                // The trimmed title is written back into the item, and so is the host-based
                // fallback, so later calls reuse them.
                item.title = MainUtil.trimText(item.title, false);
                if (!TextUtils.isEmpty(item.title)) {
                    return item.title;
                }
            }
            item.title = MainUtil.hostToTitle(MainUtil.urlToHost(item.url, true));
            if (!TextUtils.isEmpty(item.title)) {
                return item.title;
            }
            return context.getString(R.string.no_title);
        }
    }

    public static void onDownloadStart(WebViewActivity activity, String url, String userAgent, String contentDisposition,
                                       long contentLength, boolean forceDetect) {
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(activity.appContext, R.string.invalid_url);
            return;
        }
        // When the tab has no history and is either the download URL itself or empty, the frame is
        // refreshed.
        if (forceDetect
                && activity.nestView != null && !activity.nestView.canGoBack()
                && (url.equals(activity.currentUrl3) || activity.nestView.getContentHeight() == 0)) {
            activity.refreshNestFrame();
        }
        // blob URLs are checked first because URLUtil.isNetworkUrl accepts only http and https.
        if (url.startsWith("blob:")) {
            activity.startDownload(url, userAgent, contentDisposition, contentLength,
                    34, null, false);
        } else if (!URLUtil.isNetworkUrl(url)) {
            MainUtil.showToast(activity.appContext, R.string.invalid_url);
        } else {
            activity.startDownload(url, userAgent, contentDisposition, contentLength,
                    0, null, false);
        }
    }

    public static void showTabMenu(final WebViewActivity activity, View anchor, int position, int nestHash) {
        // Only one tab menu at a time; a second request is ignored while it is open.
        if (activity.popupMenu2 != null) {
            return;
        }
        activity.dismissTabPopup();
        // Any previous popup is dismissed even when there is no anchor to show a new one.
        if (anchor == null) {
            return;
        }
        // In the dark theme the popup is built on a wrapped context so it picks up the dark menu
        // style.
        if (MainApp.nightMode) {
            Context context = new ContextThemeWrapper(activity, R.style.MenuThemeDark);
            activity.popupMenu2 = new PopupMenu(context, anchor);
        } else {
            activity.popupMenu2 = new PopupMenu(activity, anchor);
        }

        Menu menu = activity.popupMenu2.getMenu();
        // Group and delete actions need more than one tab; grouping also needs a real position.
        if (activity.tabItems != null && activity.tabItems.size() > 1) {
            if (position != -1) {
                menu.add(0, 0, 0, R.string.group_other_tab);
            }
            menu.add(0, 1, 0, R.string.delete_other_tab);
            menu.add(0, 2, 0, R.string.delete_all_tab);
        }
        menu.add(0, 3, 0, R.string.new_url);
        menu.add(0, 4, 0, R.string.back_url);
        menu.add(0, 5, 0, R.string.copy_url);
        menu.add(0, 6, 0, R.string.share_url);
        menu.add(0, 7, 0, R.string.open_with);
        activity.popupMenu2.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return false;
                    }
                });
        activity.popupMenu2.setOnDismissListener(
                new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        // Dismissal clears the popup state so the next request can show a menu.
                        activity.dismissTabPopup();
                    }
                });
        activity.popupMenu2.show();
    }

    public static void handleMenuSelect(WebViewActivity activity, int nestHash, int finalIndex) {
        // -1 means there is no target tab.
        if (nestHash == -1) {
            return;
        }
        if (!activity.isSwipeEnabled) {
            // A request for the current tab goes through menu item 38 instead of removing or
            // deleting it.
            if (nestHash == activity.tabIndex) {
                activity.handleMenuItem(38, null);
                return;
            }
            // Values from 10000 up carry a tab position offset by 10000
            if (nestHash < 10000) {
                activity.removeTab(nestHash);
            } else {
                // For example, 10003 opens the delete dialog for tab position 3.
                activity.showTabDeleteDialog(nestHash - 10000);
                RecyclerView.Adapter adapter = activity.tabBarAdapter;
                if (adapter != null) {
                    if (finalIndex != -1) {
                        adapter.f(finalIndex);
                    } else {
                        adapter.e();
                    }
                }
            }
        }
    }

    public static void showTabGuide(final WebViewActivity activity) {
        // Shown only while the preference is on and no other overlay is up.
        if (!PrefZtri.tabGuide || activity.hasActiveOverlay()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity.appContext);
        activity.fadeFrame2 =
                (MyFadeFrame) inflater.inflate(R.layout.guide_noti_layout, activity.brightLayout2,
                        false);
        View guideFrame = activity.fadeFrame2.findViewById(R.id.guide_frame);
        TextView text1 = activity.fadeFrame2.findViewById(R.id.guide_1_text);
        TextView text2 = activity.fadeFrame2.findViewById(R.id.guide_2_text);
        guideFrame.setVisibility(View.VISIBLE);
        text1.setText(R.string.tab_guide_1);
        text2.setText(R.string.tab_guide_2);

        activity.fadeFrame2.setListener(
                new MyFadeFrame.FadeListener() {
                    @Override
                    public void onFadeEnd() {
                        if (activity.brightLayout2 != null && activity.fadeFrame2 != null) {
                            activity.brightLayout2
                                    .removeView(activity.fadeFrame2);
                        }
                        activity.fadeFrame2 = null;
                    }
                });
        activity.fadeFrame2.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consumes every touch while the guide is shown.
                        return true;
                    }
                });
        guideFrame.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a click turns the guide off for good; a fade alone lets it show
                        // again.
                        PrefZtri.tabGuide = false;
                        if (activity.brightLayout2 != null && activity.fadeFrame2 != null) {
                            activity.brightLayout2
                                    .removeView(activity.fadeFrame2);
                        }
                        activity.fadeFrame2 = null;
                    }
                });
        activity.brightLayout2.addView(activity.fadeFrame2, -1, -1);
    }

    public static void refreshTabBar(WebViewActivity activity) {
        if (activity.tabBarSubView != null) {
            activity.tabBarSubView.updateView();
        }
    }

    public static void castDownloadList(WebViewActivity activity, String path, long position, long duration) {
        if (activity.castSession == null || activity.nestView == null) {
            return;
        }
        List<String> downloadList = activity.nestView.getDownList();
        List<String> imageList = activity.nestView.getDownPoster();

        // If path is not in the list, casting starts from the first item.
        int index = 0;
        if (downloadList != null && !downloadList.isEmpty()) {
            int findIndex = downloadList.indexOf(path);
            if (findIndex >= 0) {
                index = findIndex;
            }
        }
        Context context = activity.appContext;
        String pageHost = activity.pageHost;
        RemoteMediaClient client = activity.castSession.getRemoteMediaClient();
        boolean hasPlay = false;
        if (client != null && downloadList != null) {
            int size = downloadList.size();
            if (size != 0) {
                List<MediaQueueItem> queueList = new ArrayList<>();
                // number advances only when an item is queued, but the label's total is
                // downloadList.size(). For 3 downloads the first label is "host (1 / 3) "; a
                // single download shows only the host.
                int number = 1;
                for (int i = 0; i < size; i++) {
                    String itemUrl = downloadList.get(i);
                    String mimeType = MainUtil.getMimeType(itemUrl);
                    if (TextUtils.isEmpty(mimeType)) {
                        // URLs with no known MIME type are sent as generic video.
                        mimeType = "video/*";
                    }
                    String image = null;
                    String fileName = MainUtil.getFileName(itemUrl, null, mimeType);
                    if (imageList != null && i < imageList.size()) {
                        image = imageList.get(i);
                    }
                    // An image item with no poster uses its own URL as the image.
                    MediaInfo info = CastUtil.getMediaInfo(context, itemUrl,
                            TextUtils.isEmpty(image) && mimeType.startsWith("image") ? itemUrl : image, fileName,
                            size > 1 ? pageHost + " (" + number + " / " + size + ") " : pageHost,
                            position, mimeType, null);
                    if (info != null) {
                        try {
                            MediaQueueItem.Builder builder = new MediaQueueItem.Builder(info);
                            builder.b();
                            queueList.add(builder.build());
                            number++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                int queueSize = queueList.size();
                if (queueSize != 0) {
                    MediaQueueItem[] items = queueList.toArray(new MediaQueueItem[queueSize]);
                    // index is a position in downloadList. Items whose MediaInfo was null or whose
                    // build threw are left out of the queue, so the index is only clamped into the
                    // queue's range. For example, 5 downloads with 2 skipped and path at 4 starts
                    // the queue at 2.
                    if (index >= queueSize) {
                        index = queueSize - 1;
                    }
                    if (index < 0) {
                        index = 0;
                    }
                    // Repeat mode is 1 when the castRepeat preference is on, otherwise 0.
                    int repeatMode = PrefMain.castRepeat ? 1 : 0;
                    try {
                        client.r(items, index, repeatMode, duration);
                        hasPlay = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If nothing was queued or queueing threw, only a toast is shown; open dialogs stay and
        // the cast flag is not set.
        if (!hasPlay) {
            MainUtil.showToast(activity.appContext, R.string.play_error);
            return;
        }
        activity.dismissDownUrlDialog();
        activity.dismissVideoListDialog();
        activity.isCastPlaying = true;
        Intent intent = new Intent(activity.appContext, ExpandedControlsActivity.class);
        // The counter is saved after each increment and is never raised past 50. At 49 it becomes
        // 50 and this cast still opens the controls directly; from then on every cast refreshes,
        // may load a native ad, and launches with request code 17.
        if (PrefMain.mShowAdsCnt < 50) {
            PrefMain.mShowAdsCnt += 1;
            PrefSet.putInt(activity.appContext, 5,
                    "mShowAdsCnt", PrefMain.mShowAdsCnt);
            activity.startActivity(intent);
        } else {
            activity.refreshAll();
            if (!MainUtil.isExcludedHost(activity.pageHost)) {
                activity.albumApplied = true;
                activity.loadNativeAd();
            }
            activity.launchRequest(intent, 17);
        }
    }

    public static void playVideo(WebViewActivity activity, String path, long position) {
        if (activity.nestView == null) {
            return;
        }
        // A chosen external player takes precedence; the built-in player is never opened in that
        // case.
        if (!TextUtils.isEmpty(PrefAlbum.playerPackage)) {
            String packageName = PrefAlbum.playerPackage;
            boolean started = false;
            if (!TextUtils.isEmpty(path)) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setPackage(packageName);
                    intent.setDataAndTypeAndNormalize(Uri.parse(path), "video/*");
                    activity.launchRequest(intent, 17);
                    started = true;
                } catch (ActivityNotFoundException e) {
                    MainUtil.showToast(activity, R.string.apps_none);
                } catch (Exception e) {
                    MainUtil.showToast(activity, R.string.not_supported);
                }
            }
            // Holds whether the external player started. It is false for an empty path or a failed
            // launch, and the ad then does not load.
            activity.isBookmarkAdded = started;
            if (activity.isBookmarkAdded && !MainUtil.isExcludedHost(activity.pageHost)) {
                activity.albumApplied = true;
                activity.loadNativeAd();
            }
            return;
        }
        String thumb = null;
        List<String> imageList = activity.nestView.getDownPoster();
        if (imageList != null && !imageList.isEmpty()) {
            List<String> downloadList = activity.nestView.getDownList();
            if (downloadList != null && !downloadList.isEmpty()) {
                int findIndex = downloadList.indexOf(path);
                // Poster and download lists are matched by index; a missing or short poster list
                // leaves thumb null.
                if (findIndex >= 0 && findIndex < imageList.size()) {
                    thumb = imageList.get(findIndex);
                }
            }
        }
        activity.isCastPlaying = true;
        Intent intent = new Intent(activity.appContext, VideoActivity.class);
        intent.setData(Uri.parse(path));
        intent.putExtra("EXTRA_POPUP", true);
        intent.putExtra("EXTRA_URL", activity.currentUrl3);
        intent.putExtra("EXTRA_HOST", activity.pageHost);
        intent.putExtra("EXTRA_THUMB", thumb);
        // The cast keeps only the low 32 bits of the long position.
        intent.putExtra("EXTRA_INDEX", (int) position);
        activity.startActivity(intent);
    }

    public static void checkSiteScript(WebViewActivity activity) {
        // All per-page detection state is reset before any early return, so values from the
        // previous page never carry over.
        activity.baseUrl = null;
        activity.otherSiteCount = 0;
        activity.hasVideo = false;
        activity.instagramUrl = null;
        activity.pornCount = 0;
        activity.mobileCheckUrl = null;
        activity.mobileCheckCount = 0;
        activity.hlsOnly = false;
        activity.formUrl = null;
        activity.formCount = 0;

        final String pageHost = activity.pageHost;
        // siteScript is cached per host; a host change drops it so the next script is fetched for
        // the new host.
        if (!MainUtil.isEqual(activity.scriptHost, pageHost)) {
            activity.scriptHost = pageHost;
            activity.siteScript = null;
        }
        // Dark mode, blank or empty URLs, and excluded hosts get no site script or detection,
        // after the reset above.
        if (activity.darkMode || TextUtils.isEmpty(activity.currentUrl3) || "about:blank".equals(
                activity.currentUrl3)
                || TextUtils.isEmpty(pageHost) || MainUtil.isExcludedHost(pageHost)) {
            return;
        }

        // Each suffix gets its own script, fetched once and kept in siteScript. endsWith also
        // matches subdomains and any host ending in the same text.
        if (pageHost.endsWith("facebook.com")) {
            if (TextUtils.isEmpty(activity.siteScript)) {
                activity.siteScript = MainUtil.getFacebookScript(activity.appContext);
            }
            MainUtil.loadScript(activity.nestView, activity.siteScript,
                    true);
        } else if (pageHost.endsWith("twitter.com")) {
            if (TextUtils.isEmpty(activity.siteScript)) {
                activity.siteScript = MainUtil.getTwitterScript(activity.appContext);
            }
            MainUtil.loadScript(activity.nestView, activity.siteScript,
                    true);
        } else if (pageHost.endsWith("reddit.com")) {
            if (TextUtils.isEmpty(activity.siteScript)) {
                activity.siteScript = MainUtil.getRedditScript();
            }
            MainUtil.loadScript(activity.nestView, activity.siteScript,
                    true);
        } else if (pageHost.endsWith("tiktok.com")) {
            if (TextUtils.isEmpty(activity.siteScript)) {
                activity.siteScript = MainUtil.getTiktokScript();
            }
            MainUtil.loadScript(activity.nestView, activity.siteScript,
                    true);
        } else {
            // For other hosts the cache is cleared, so a later match refetches its script.
            activity.scriptHost = null;
            activity.siteScript = null;
            // With filterOff set, only the form check runs; the host-specific checks below are
            // skipped.
            if (activity.filterOff) {
                // A URL with nothing after the host but an optional trailing slash counts as a home page
                boolean homeUrl = false;
                String url = activity.currentUrl3;
                if (!TextUtils.isEmpty(url)) {
                    int start;
                    if (url.startsWith("https://")) {
                        start = 8;
                    } else if (url.startsWith("http://")) {
                        start = 7;
                    } else {
                        start = 0;
                    }
                    // Only http and https URLs can count as a home page; any other scheme leaves
                    // homeUrl false, so form checking runs.
                    if (start != 0) {
                        int length = url.length();
                        if (start < length) {
                            int slash = url.indexOf("/", start);
                            if (slash == -1 || slash > start && slash + 1 == length) {
                                homeUrl = true;
                            }
                        }
                    }
                }
                if (!homeUrl) {
                    activity.formUrl = activity.currentUrl3;
                    activity.checkInitialsScript();
                }
            } else if (pageHost.endsWith("instagram.com")) {
                activity.instagramUrl = activity.currentUrl3;
                activity.detectVideo();
            } else if (pageHost.endsWith("pornhub.com")) {
                activity.mobileCheckUrl = activity.currentUrl3;
                activity.checkMobileContainer();
            } else if (pageHost.endsWith("google.com")
                    || pageHost.endsWith("vimeo.com")
                    || pageHost.endsWith("dailymotion.com")
                    || pageHost.endsWith("nicovideo.jp")
                    || pageHost.endsWith("tv.kakao.com")
                    || pageHost.endsWith("vlive.tv")
                    || pageHost.endsWith("avgle.com")
                    || pageHost.endsWith("giphy.com")) {
                // These hosts get no detection at all.
                return;
            } else {
                // Any other host falls back to the image preview check.
                activity.baseUrl = activity.currentUrl3;
                activity.showPreImage();
            }
        }
    }

    public static void showQuickSubDialog(final WebViewActivity activity, int x, int y, int width, int height,
                                          String key, boolean sub) {
        // Not shown after destroy or while another dialog is open.
        if (activity.isDestroyed || activity.hasAnyDialog()) {
            return;
        }
        activity.dismissQuickSub();
        // Checked after the old dialog is closed, so any earlier one is gone even when no new one
        // opens.
        if (activity.nestView == null) {
            return;
        }
        final int themeColor = activity.getDarkThemeColor();
        activity.quickSubDialog =
                new DialogQuickSub(activity, x, y, width, height, key,
                        sub, activity.darkMode, themeColor, new DialogQuickSub.QuickSubListener() {
                    @Override
                    public void onSelect(String subKey, String code) {
                    }
                });
        activity.quickSubDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal releases the dialog so a new one can be shown.
                        activity.dismissQuickSub();
                    }
                });
        activity.quickSubDialog.show();
    }
}
