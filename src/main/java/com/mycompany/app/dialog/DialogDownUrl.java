package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.down.DownParseList;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that downloads one url: its name and folder are chosen here and handed to
 * DownUrlListener.onDownload. A .torrent file or magnet link goes the torrent way (downType 10).
 */
public class DialogDownUrl extends MyDialogBottom {
    /**
     * Receives the chosen download. type 1 is an image, 2 a plain download, 10 a torrent.
     */
    public interface DownUrlListener {
        // the page whose downloaded and failed names mark the listed items
        default WebNestView getWebView() {
            return null;
        }

        void onDownload(String url, MainUri.UriItem item, int type, boolean isDown, String refUrl,
                        boolean isEdit);

        void startDown(String url, String pageUrl, String webUrl, boolean isDown);

        // a saved file is shown in the album, shared, set as the download folder's file or opened
        default void onAlbum(String itemName, String path) {
        }

        default void onShare(String itemName, String path) {
        }

        default void onSetDown(String itemUrl, String itemName, String path) {
        }

        default void onOpen(String itemName, String path, String name, boolean isMedia) {
        }
    }

    /** downType while DialogDownUrl$17 checks a torrent file. */
    public static final int TYPE_CHECK = -1;

    public Activity activity;
    public Context context;
    public DownUrlListener downListener;
    public View mainView;

    public String downUrl;
    // the link the dialog was opened with, listed with the page's media once its download starts
    public String url;
    public String pageUrl;
    public String userAgent;
    public String mimeType;
    public String fileName;
    public long fileSize;
    public int downType;
    public boolean isEdit;
    public boolean busy;
    public int pendingDown;

    public String torrentUrl;
    public TorrentInfo torrentInfo;

    public ArrayList<String> pathList;
    public PopupMenu popupMenu;
    public DialogDownInfo infoDialog;
    public MyDialogBottom guideDialog;

    public TextView nameView;
    public TextView sizeView;
    public MyEditText editText;
    public View pathView;
    public TextView pathInfo;
    public TextView applyView;

    // image preview: fetched into clearTarget first (DialogDownUrl$18, $19 for svg), then shown
    // in imageView in place of the icon
    public View iconView;
    public View placeholderView;
    public ImageView imageView;
    public GlideRequests requestManager;
    public GlideUrl glideUrl;
    public Target<?> clearTarget;
    public Drawable loadedDrawable;
    // the chosen list item, stream or subtitle that the download takes
    public MainDownAdapter.DownListItem downItem;
    public MainDownSvc.M3u8Item m3u8Item;
    public String subtitle;
    public WebViewActivity.FaceItem faceItem;

    // the page's media list, parsed by DialogDownUrl$16 by parseType (1 an HLS list, 3 a reddit
    // DASH manifest, 5 another DASH manifest, 7 a Vimeo player, 2 the face qualities) and shown
    // in listView under a loading cover; referer is the page, cleared when the list is read
    // without it, webUrl the page a download from the list goes with
    public int parseType;
    public DownParseList parseList;
    public String referer;
    public String webUrl;
    public List<WebViewActivity.FaceItem> faceItems;
    public List<MainDownSvc.M3u8Item> parsedItems;
    public List<MainDownAdapter.DownListItem> downItems;
    public boolean hasAudioTrack;
    public boolean clearReferer;
    public boolean youtubeDetected;
    public MyCoverView coverView;
    public MyRecyclerView listView;
    public MainDownAdapter downAdapter;
    public TextView guideText;
    public View progressView;
    public String pendingUrl;
    public String pendingName;
    public String pendingReferer;

    public DialogDownUrl(Activity activity, String url, String pageUrl, String title,
                         String userAgent, String mimeType, long contentLength, int type,
                         boolean isEdit, List<?> faceList, List<?> pubList, boolean isLive,
                         View adView, DownUrlListener listener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        downListener = listener;
        downUrl = url;
        this.url = url;
        this.pageUrl = pageUrl;
        referer = pageUrl;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.isEdit = isEdit;
        fileSize = contentLength;
        downType = type == 4 ? 1 : 0;
        fileName = !TextUtils.isEmpty(title) ? title : MainUtil.getFileName(url, null, mimeType);

        mainView = View.inflate(context, R.layout.dialog_down_url, null);
        nameView = mainView.findViewById(R.id.name_view);
        sizeView = mainView.findViewById(R.id.size_view);
        editText = mainView.findViewById(R.id.edit_text);
        pathView = mainView.findViewById(R.id.path_view);
        pathInfo = mainView.findViewById(R.id.path_info);
        applyView = mainView.findViewById(R.id.apply_view);
        iconView = mainView.findViewById(R.id.icon_view);
        placeholderView = mainView.findViewById(R.id.placeholder_view);
        imageView = mainView.findViewById(R.id.image_view);
        coverView = mainView.findViewById(R.id.cover_view);
        listView = mainView.findViewById(R.id.list_view);
        guideText = mainView.findViewById(R.id.guide_text);
        progressView = coverView.mProgress;
        ((TextView) mainView.findViewById(R.id.path_title)).setText(R.string.save_location);
        nameView.setText(url);
        applyView.setText(R.string.download);

        pathList = (ArrayList<String>) MainUri.getDirList(context);
        PrefPath.mUriDown = MainUri.checkDownPath(context, PrefPath.mUriDown, pathList);
        updatePath(null);

        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        applyView.setOnClickListener(new DialogDownUrl$20(this));
        sizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        // a magnet link is a torrent as it is; a torrent file is read first to find its name
        if (url != null && url.startsWith("magnet:")) {
            downType = 10;
            downUrl = "torrent:" + url;
            int start = url.indexOf('?');
            for (String param : url.substring(start + 1).split("&")) {
                if (param.startsWith("dn=") && param.length() > 3) {
                    fileName = Uri.decode(param.substring(3));
                }
            }
        } else if (isTorrentUrl(url, mimeType)) {
            downType = TYPE_CHECK;
            DialogDownUrl$17 check = new DialogDownUrl$17(this);
            // without jlibtorrent's native library the file is downloaded as it is
            check.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    e.printStackTrace();
                    final View view = mainView;
                    if (view == null) {
                        return;
                    }
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            downType = 0;
                            updateView(false);
                        }
                    });
                }
            });
            check.start();
        }
        updateView(true);
        setContentView(mainView);
        loadImage();

        // a page's media: its qualities or the streams its list names are listed to pick from
        parseType = getParseType(url, faceList);
        if (parseType != 0) {
            faceItems = (List<WebViewActivity.FaceItem>) faceList;
            coverView.setVisibility(View.VISIBLE);
            setDownEnabled(false);
            new DialogDownUrl$16(this).start();
        }
    }

    /**
     * 2 for face qualities, else by the url: 1 an HLS list, 3 a reddit embed or DASH playlist,
     * 5 another DASH manifest, 7 a Vimeo player; 0 when nothing is listed.
     */
    public static int getParseType(String url, List<?> faceList) {
        if (faceList != null && !faceList.isEmpty()) {
            return 2;
        }
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (url.contains(".m3u8")) {
            return 1;
        }
        if (url.startsWith("https://www.redditmedia.com/mediaembed/") || url.contains("DASHPlaylist.mpd")) {
            return 3;
        }
        if (url.contains(".mpd")) {
            return 5;
        }
        return url.startsWith("https://player.vimeo.com/video/") ? 7 : 0;
    }

    /**
     * Edit, Instagram and face lists fill parent (the page's area); webView, when given, is the
     * page a download from the list goes with.
     */
    public void setFullView(View parent, WebNestView webView) {
        if (parent != null) {
            mainView.setMinimumHeight(parent.getHeight());
        }
        if (webView != null) {
            webUrl = webView.getUrl();
        }
    }

    /**
     * The list is shown (loaded) or both it and the cover are hidden (an item was taken).
     */
    public void setListLoaded(boolean loaded) {
        coverView.setVisibility(View.GONE);
        listView.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    public void setDownEnabled(boolean enabled) {
        applyView.setEnabled(enabled);
    }

    /**
     * The name a listed quality of url is saved under, e.g. "clip_720p.mp4".
     */
    public String makeFileName(String url, String quality) {
        String name = MainUtil.getFileName(url, null, mimeType);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(quality)) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) + "_" + quality + name.substring(dot) : name + "_" + quality;
    }

    /**
     * Address of listed item n: a parsed stream (its video part for DASH) or a face quality.
     */
    public static String getItemUrl(DialogDownUrl dialog, int n) {
        if (dialog.parsedItems != null) {
            MainDownSvc.M3u8Item item = dialog.parsedItems.get(n);
            return item.url != null ? item.url : item.videoUrl;
        }
        return dialog.faceItems.get(n).url;
    }

    /**
     * Takes listed item n (none when the list is empty) for the download and shows the form.
     */
    public static void selectItem(DialogDownUrl dialog, int n) {
        if (dialog.coverView == null) {
            return;
        }
        dialog.setListLoaded(false);
        dialog.setDownEnabled(true);
        if (dialog.parsedItems != null && n < dialog.parsedItems.size()) {
            dialog.setM3u8Item(dialog.parsedItems.get(n));
        } else if (dialog.faceItems != null && n < dialog.faceItems.size()) {
            dialog.setFaceItem(dialog.faceItems.get(n));
        }
        dialog.updateView(false);
    }

    /**
     * Shows a preview of an image download (by its mime type or name) instead of the icon.
     */
    public void loadImage() {
        String name = MainUtil.getLoadUrl(downUrl);
        boolean isSvg = Compress.isPictureType(mimeType) || Compress.isSvgFile(name);
        boolean isImage = !TextUtils.isEmpty(mimeType) ? mimeType.startsWith("image/")
                : Compress.isImageName(name, false, true);
        if (!isSvg && !isImage || activity == null) {
            return;
        }
        requestManager = GlideApp.with(activity);
        glideUrl = URLUtil.isNetworkUrl(downUrl) ? MainUtil.getGlideUrl(downUrl, pageUrl) : null;
        Object model = glideUrl != null ? glideUrl : downUrl;
        if (isSvg) {
            CustomTarget<PictureDrawable> target = new CustomTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(@NonNull PictureDrawable resource,
                                            @Nullable Transition<? super PictureDrawable> transition) {
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            clearTarget = target;
            requestManager.as(PictureDrawable.class).load(model)
                    .listener(new DialogDownUrl$19(this)).into(target);
        } else {
            CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            clearTarget = target;
            requestManager.load(model).listener(new DialogDownUrl$18(this)).into(target);
        }
    }

    /**
     * Whether url names a torrent file, by its extension or mime type.
     */
    public static boolean isTorrentUrl(String url, String mime) {
        if ("application/x-bittorrent".equals(mime)) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int end = url.indexOf('?');
        return (end == -1 ? url : url.substring(0, end)).toLowerCase().endsWith(".torrent");
    }

    /**
     * Shows the name, size and whether the download can start (not while a torrent is checked).
     */
    public void updateView(boolean isInit) {
        if (editText == null) {
            return;
        }
        // an HLS stream is saved as its joined segments: named by the MP4 its row shows
        if (parseType == 1) {
            fileName = MainUtil.getFileTitle(fileName) + ".mp4";
        }
        editText.setText(MainUtil.getSafeName(fileName));
        updateSize();
        applyView.setEnabled(downType != TYPE_CHECK);
    }

    /**
     * Takes the stream's URL, name and size for the download.
     */
    public void setM3u8Item(MainDownSvc.M3u8Item item) {
        m3u8Item = item;
        if (item == null) {
            return;
        }
        downUrl = item.url != null ? item.url : item.videoUrl;
        fileName = !TextUtils.isEmpty(item.name) ? item.name : MainUtil.getFileName(downUrl, null, mimeType);
        fileSize = item.size;
        // a video whose audio comes separately goes as the stored item of both addresses, which
        // DownParseReddit decodes in the service
        if (!TextUtils.isEmpty(item.audioUrl)) {
            downUrl = "reddit:" + Uri.encode(downUrl + "<,>" + item.audioUrl);
        }
    }

    /**
     * Takes the chosen quality's URL for the download; the name stays.
     */
    public void setFaceItem(WebViewActivity.FaceItem item) {
        faceItem = item;
        if (item != null) {
            downUrl = item.url;
        }
    }

    /**
     * Puts the loaded native ad under the dialog's views, once.
     */
    public void attachAd(MyAdNative adView) {
        if (adView == null || !(mainView instanceof ViewGroup) || adView.getParent() != null) {
            return;
        }
        ((ViewGroup) mainView).addView(adView);
    }

    /**
     * After a theme change: the path and the texts take the theme's colours.
     */
    public void onConfigChange(boolean isDark) {
        if (mainView == null) {
            return;
        }
        int textColor = isDark ? MainApp.DARK_TEXT : -16777216;
        nameView.setTextColor(textColor);
        sizeView.setTextColor(textColor);
        editText.setTextColor(textColor);
        updatePath(null);
    }

    public void updateSize() {
        if (sizeView == null) {
            return;
        }
        sizeView.setText(fileSize > 0 ? MainUtil.formatSize(fileSize) : "");
    }

    public void updatePath(String path) {
        if (pathInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(MainApp.ERROR_TEXT);
        } else {
            pathInfo.setText(MainUri.getDisplayPath(context, PrefPath.mUriDown));
            pathInfo.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
        }
    }

    public void showPopupMenu(View anchor) {
        if (activity == null || popupMenu != null) {
            return;
        }
        if (MainApp.nightMode) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), anchor);
        } else {
            popupMenu = new PopupMenu(activity, anchor);
        }
        Menu menu = popupMenu.getMenu();
        int order = 0;
        if (pathList != null) {
            for (String path : pathList) {
                menu.add(0, order, 0, MainUri.getMenuTitle(context, path));
                order++;
            }
        }
        menu.add(0, order, 0, R.string.direct_select);
        popupMenu.setOnMenuItemClickListener(new DialogDownUrl$28(this));
        popupMenu.setOnDismissListener(new DialogDownUrl$29(this));
        popupMenu.show();
    }

    public void closePopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public void showInfoDialog() {
        if (activity == null || infoDialog != null) {
            return;
        }
        infoDialog = new DialogDownInfo(activity, downUrl, pageUrl, fileSize, new DialogDownUrl$22(this));
        infoDialog.setOnDismissListener(new DialogDownUrl$23(this));
        infoDialog.show();
    }

    public void closeInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        infoDialog = null;
    }

    /**
     * Tells once how a stream saved in parts is handled, before its first download.
     */
    public void showGuideDialog() {
        guideDialog = new MyDialogBottom(activity);
        View view = View.inflate(context, R.layout.dialog_down_guide, null);
        ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.guide_tsfile);
        MyButtonCheck check = view.findViewById(R.id.guide_check);
        TextView checkText = view.findViewById(R.id.guide_check_text);
        checkText.setText(R.string.do_not_show);
        // "Do not show" is ticked from the check or its text
        check.setOnClickListener(new DialogDownUrl$24(check, checkText));
        checkText.setOnClickListener(new DialogDownUrl$25(check, checkText));
        TextView apply = view.findViewById(R.id.apply_view);
        apply.setText(R.string.ok);
        apply.setOnClickListener(new DialogDownUrl$26(this, check));
        guideDialog.setOnDismissListener(new DialogDownUrl$27(this));
        guideDialog.setContentView(view);
        guideDialog.show();
    }

    public void closeGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        guideDialog = null;
    }

    /**
     * Checks the folder and name, then starts the download (through the guide for a stream
     * saved in parts).
     */
    public static void applyDown(DialogDownUrl dialog, boolean isDown) {
        if (dialog.context == null || dialog.editText == null || dialog.downType == TYPE_CHECK) {
            return;
        }
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            MainUtil.showToast(dialog.context, R.string.select_dir);
            return;
        }
        String name = MainUtil.getSafeName(MainUtil.getEditText(dialog.editText, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(dialog.context, R.string.input_name);
            return;
        }
        dialog.fileName = name;
        dialog.pendingDown = isDown ? 1 : 0;
        if (PrefRead.mGuideTsFile && dialog.downUrl != null && dialog.downUrl.startsWith("tsfile:")) {
            dialog.showGuideDialog();
            return;
        }
        dialog.continueDown(dialog.pendingDown);
    }

    /**
     * Hands the download to the listener with the file it is saved to.
     */
    public void continueDown(int pending) {
        if (context == null || downListener == null) {
            return;
        }
        MainUri.UriItem item = MainUri.createUriItem(context, PrefPath.mUriDown, mimeType, fileName);
        if (item == null) {
            MainUtil.showToast(context, R.string.down_fail);
            return;
        }
        downListener.onDownload(downUrl, item, downType == 0 ? 2 : downType, pending == 1, url, isEdit);
    }

    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 18) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            String path = MainUri.getUriPath(intent.getData());
            if (!TextUtils.isEmpty(path) && !path.equals(PrefPath.mUriDown)) {
                PrefPath.mUriDown = path;
                PrefSet.putString(context, 6, "mUriDown", path);
                updatePath(null);
            }
            // Only the read and write grant bits may be persisted. Keeping the grant lets the
            // chosen folder be written after a restart.
            int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.getContentResolver().takePersistableUriPermission(intent.getData(), takeFlags);
        }
        return true;
    }

    @Override
    public void dismiss() {
        if (parseList != null) {
            parseList.isRunning = false;
        }
        closePopupMenu();
        closeInfoDialog();
        closeGuideDialog();
        if (requestManager != null) {
            if (clearTarget != null) {
                requestManager.clear(clearTarget);
            }
            if (imageView != null) {
                requestManager.clear(imageView);
            }
            requestManager = null;
        }
        clearTarget = null;
        loadedDrawable = null;
        iconView = null;
        placeholderView = null;
        imageView = null;
        coverView = null;
        listView = null;
        mainView = null;
        editText = null;
        downListener = null;
        super.dismiss();
    }
}
