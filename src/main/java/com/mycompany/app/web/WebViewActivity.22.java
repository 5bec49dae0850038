package com.mycompany.app.web;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.util.Executors;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;

    public MyIconView closeIcon;
    public int scrollPos;
    public MyIconView upIcon;
    public CastSession castSession;
    public MyIconView downIcon;
    public EditText addressEdit;
    public MyTextFast barText;
    public boolean themeColorOn;
    public int barColor;
    public DialogEditShort editShortDialog;
    public DialogLoadImg loadImgDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean isDestroyed;
    public DialogLoadHmg loadHmgDialog;
    public WebNestFrame nestFrame;
    public int loadProgress;
    public DialogDownUrl downUrlDialog;
    public WebNestView nestView;
    public String lastUrl;
    public WebEmgDialog emgDialog;
    public boolean isEditing;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public List<FaceItem> faceItems;
    public int tabIndex;
    public int barHeight;
    public boolean nightMode;
    public int dragState;
    public DialogSeekWebText seekTextDialog;
    public FrameLayout bottomFrame;
    public RecyclerView tabRecycler;
    public MyButtonImage tabButton;
    public String savedUrl;
    public boolean isBookmarkAdded;
    public MyAdNative adView;
    public DialogPopupMenu popupMenuDialog;
    public boolean albumApplied;
    public PopupWindow popupWindow;
    public DialogSetCookie cookieDialog;
    public MyAdNative adView2;
    public TabDragHelper tabDragHelper;
    public int naviPos;
    public boolean backPressed;
    public boolean videoShown;
    public DialogSetScrFil scrFilDialog;
    public int tabPos;
    public DialogAllowPopup allowPopupDialog;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public boolean tabChanged;
    public String extraUrl;
    public Uri fileUri;
    public MyDialogBottom bottomDialog8;
    public String currentUrl3;
    public MyBarFrame barFrame;
    public String extraTitle;
    public String pageHost;
    public WebVideoFrame videoFrame;
    public List<String> urlList;
    public boolean loadStarted;
    public String fallbackUrl;
    public int pendingCount;
    public boolean loadFinished;
    public boolean pageLoaded;
    public Handler handler2;
    public boolean tabScrolled;
    public PopupMenu popupMenu2;
    public Context appContext;
    public int popupType;
    public boolean adLoaded;
    public WebFltView centerFloatView;
    public MyScrollBar scrollBar;
    public MyButtonImage menuButton;
    public WebLoadView loadView;
    public MyAddrView addrView3;
    public TextView fadeView;
    public MyIconView backIcon;
    public MyFadeFrame fadeFrame3;
    public boolean isVideoPending;
    public final Object tabLock = new Object();

    public static class FaceItem {
        public String uri;
        public String title;
        public int width;
        public boolean isApple;

        public FaceItem(String uri, String title, int width, boolean isApple) {
            this.uri = uri;
            this.title = title;
            this.width = width;
            this.isApple = isApple;
        }
    }

    public final void startDownload(String url, String userAgent, String mimeType, long contentLength, int type, String originUrl, boolean showDialog) {
        boolean isEdit = isEditing;
        List<FaceItem> faceList = faceItems;
        isEditing = false;
        faceItems = null;

        String checkUrl = url;
        boolean isInsta = false;
        if (type == 5 && !TextUtils.isEmpty(url) && url.startsWith("https://www.instagram.com/")) {
            isInsta = true;
            String webUrl = currentUrl3;
            if (!TextUtils.isEmpty(webUrl) && webUrl.startsWith("https://www.instagram.com/")) {
                checkUrl = webUrl;
            }
        }

        final String albumUrl = checkUrl;

        // 파일 다운로드를 앨범에 바로 저장
        if (!TextUtils.isEmpty(PrefAlbum.albumUri)
                && !TextUtils.isEmpty(PrefAlbum.albumName)
                && !isEdit && !isInsta) {
            isBookmarkAdded = MainUtil.downToAlbum(this, PrefAlbum.albumUri,
                    PrefAlbum.albumName, albumUrl, currentUrl3, null, mimeType);
            if (isBookmarkAdded) {
                if (!MainUtil.isNoAdHost(pageHost)) {
                    albumApplied = true;
                    loadNativeAd();
                }
            }

            if (handler2 == null) return;
            handler2.post(() -> {
                dismissUrlLinkDialog();
                dismissVideoListDialog();
                dismissMediaViewDialog();
            });
            return;
        }

        if (nestView == null) return;
        if (isDestroyed || downUrlDialog != null) return;
        dismissDownUrlDialog();

        if (type == 0 && !TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("image")) {
                type = 4;
            } else if (mimeType.startsWith("video")) {
                type = 5;
            } else if (mimeType.startsWith("audio") || mimeType.equals("application/ogg") || mimeType.equals("application/x-ogg")) {
                type = 6;
            }
        }

        MyAdNative adToPass = null;
        if (showDialog || type != 4) {
            loadNativeAd();
            adToPass = adView;
        }

        String title = null;
        if (type == 5) {
            if (!TextUtils.isEmpty(pageHost) && pageHost.endsWith("soundcloud.com")
                    && !TextUtils.isEmpty(albumUrl) && albumUrl.contains(".mp3")) {
                title = "Sound.mp3";
                mimeType = "audio/*";
                type = 6;
            } else {
                title = nestView.getTitle();
                title = MainUtil.getValidTitle(title);
                if (!TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(pageHost) && pageHost.endsWith("pornhub.com")) {
                        title = MainUtil.getSafeName(title);
                    }
                    String urlExt;
                    if (TextUtils.isEmpty(albumUrl)
                            || albumUrl.startsWith("tsfile:")
                            || !Compress.isMediaExt(urlExt = MainUtil.getFileExt(albumUrl, false))) {
                        urlExt = "mp4";
                    }

                    title = title + "." + urlExt;
                }
            }
        } else if (type == 4) {
            if (showDialog && MainUtil.isGifUrl(albumUrl, null)) {
                title = nestView.getTitle();
                title = MainUtil.getValidTitle(title);
                if (!TextUtils.isEmpty(title)) {
                    title = MainUtil.getSafeName(title);
                    title = title + ".gif";
                }
            }
        }

        lastUrl = originUrl;
        updateNewsView(false);

        if (videoFrame != null) {
            isVideoPending = true;
            MainUtil.holdVideo(this, true);
        }

        downUrlDialog = new DialogDownUrl(this, albumUrl, currentUrl3, title,
                userAgent, mimeType, contentLength, type, isEdit,
                faceList, nestView.getPubList(), false, adToPass,
                new DownUrlTask());

        if (isEdit || isInsta || (faceList != null && !faceList.isEmpty())) {
            if (isInsta && videoFrame != null) {
                downUrlDialog.setFullView(webCoord, nestView);
            } else {
                downUrlDialog.setFullView(webCoord, null);
            }
        }
        downUrlDialog.setOnDismissListener(dialogInterface -> {
            dismissDownUrlDialog();

            updateDownloadView(false);
            lastUrl = null;

            if (popupMenuDialog != null) {
                popupMenuDialog.attachAd(adView);
            } else if (allowPopupDialog != null) {
                allowPopupDialog.attachAd(adView);
            } else {
                releaseAdIfIdle();
            }

            updateNewsView(true);
        });
        downUrlDialog.show();
        if (handler2 == null) return;
        handler2.post(() -> {
            dismissUrlLinkDialog();
            dismissVideoListDialog();
            dismissMediaViewDialog();
        });
    }

    public final void updateSideButton(int max, int count) {
        if (tabButton != null) {
            updateAddButton(max, count);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabButton.getLayoutParams();
            if (params != null) {
                if (PrefPdf.mTabPos == 3) {
                    params.gravity = Gravity.RIGHT;
                } else {
                    params.gravity = Gravity.LEFT;
                }
            }
            tabButton.requestLayout();
            return;
        }

        tabButton = new MyButtonImage(appContext);
        tabButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        updateAddButton(max, count);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                MainApp.iconSize, FrameLayout.LayoutParams.MATCH_PARENT);
        if (PrefPdf.mTabPos == 3) {
            params.gravity = Gravity.RIGHT;
        } else {
            params.gravity = Gravity.LEFT;
        }

        bottomFrame.addView(tabButton, params);
        tabButton.setOnClickListener(view -> {
            if (nestFrame == null || nestFrame.isBusy()) {
                return;
            }
            if (dragState != 0 || pendingCount != 0) {
                return;
            }
            boolean destroyed = loadWebFrame(
                    null, findRequestCode(currentUrl3), true, false);
            updateHandMode(destroyed);
        });
    }

    public final boolean checkDownUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.empty);
            return false;
        }
        if ("file:///android_asset/shortcut.html".equals(url)) {
            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
            return false;
        }
        if (MainUtil.startAppUrl(this, url)) {
            return true;
        }
        showSetDownDialog(url, null, null);
        return false;
    }

    public final void dismissScrFilDialog() {
        Dialog dialog = scrFilDialog;
        if (dialog != null && dialog.isShowing()) {
            scrFilDialog.dismiss();
        }
        scrFilDialog = null;
    }

    public final boolean trimTabList() {
        if (PrefZtwo.tabLimit < 3) {
            return false;
        }
        List<WebTabAdapter.WebTabItem> list = tabItems;
        if (list != null && list.size() > PrefZtwo.tabLimit) {
            synchronized (tabLock) {
                // 현재 탭을 중심으로 최대 개수만 남기고 나머지 탭은 정리
                ArrayList<WebTabAdapter.WebTabItem> keepList = new ArrayList<>();
                int size = tabItems.size();
                int limit = PrefZtwo.tabLimit;
                int start = tabIndex - limit / 2;
                if (start < 0) {
                    start = 0;
                }
                int end = start + limit - 1;
                if (end >= size) {
                    end = size - 1;
                    start = size - limit;
                }
                List<WebTabAdapter.WebTabItem> removeList = null;
                List<WebTabAdapter.WebTabItem> orderList = null;
                int order = 0;
                for (int pos = 0; pos < size; pos++) {
                    WebTabAdapter.WebTabItem item = tabItems.get(pos);
                    if (item != null) {
                        if (pos >= start && pos <= end) {
                            boolean changed = item.order != order;
                            item.order = order;
                            order++;
                            if (changed) {
                                if (orderList == null) {
                                    orderList = new ArrayList<>();
                                }
                                WebTabAdapter.WebTabItem orderItem = new WebTabAdapter.WebTabItem();
                                orderItem.id = item.id;
                                orderItem.order = item.order;
                                orderList.add(orderItem);
                            }
                            keepList.add(item);
                        } else {
                            WebNestFrame frame = item.frame;
                            if (frame != null) {
                                ViewGroup coord = webCoord;
                                if (coord != null) {
                                    coord.removeView(frame);
                                }
                                item.frame.setWebListener(null);
                            }
                            if (removeList == null) {
                                removeList = new ArrayList<>();
                            }
                            removeList.add(item);
                        }
                    }
                }
                if (removeList != null && !removeList.isEmpty()) {
                    DbBookTab.deleteTabs(appContext, removeList);
                }
                if (orderList != null && !orderList.isEmpty()) {
                    DbBookTab.updateTabOrder(appContext, orderList);
                }
                tabItems = keepList;
                tabIndex -= start;
                refreshTabList(true);
            }
            return true;
        }
        return false;
    }

    public final void updateBarColor(int color, int preColor) {
        if (addrView3 == null) {
            return;
        }
        int newColor = MainUtil.getBarColor(nightMode, !themeColorOn ? 0 : color);
        if (barColor != newColor) {
            barColor = newColor;
            int textColor = MyIconView.getTextColor(newColor, false);
            addrView3.setBarColor(newColor, preColor, false, false);
            barText.setTextColor(textColor);
            addressEdit.setTextColor(textColor);
            addressEdit.setHintTextColor(MyIconView.getTextColor(newColor, true));
            if (newColor == 0) {
                backIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_chevron_left_black_24);
                closeIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_black_18);
                upIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_up_black_24);
                downIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_down_black_24);
            } else {
                backIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_chevron_left_dark_24);
                closeIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_dark_18);
                upIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_up_dark_24);
                downIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_down_dark_24);
            }
            float alpha = MyIconView.getMaxAlpha(newColor);
            backIcon.setMaxAlpha(alpha);
            closeIcon.setMaxAlpha(alpha);
            upIcon.setMaxAlpha(alpha);
            downIcon.setMaxAlpha(alpha);
            int bgColor = MainUtil.getPreColor(newColor, preColor);
            backIcon.setBgPreColor(bgColor);
            closeIcon.setBgPreColor(bgColor);
            upIcon.setBgPreColor(bgColor);
            downIcon.setBgPreColor(bgColor);
        }
    }

    public final void showEditShortDialog() {
        if (nestView == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        if (hasAnyDialog()) {
            return;
        }
        dismissEditShortDialog();

        String url = getCurrentUrl(true);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = getTabTitle(nestView, url);

        editShortDialog = new DialogEditShort(this, url, name, 0, new DialogEditShort.EditShortListener() {
            @Override
            public Bitmap getIcon() {
                if (nestView == null) {
                    return null;
                }
                return nestView.getFavicon();
            }

            @Override
            public void onItemAdd() {
                isBookmarkAdded = true;
            }
        });
        editShortDialog.setOnDismissListener(dialogInterface -> dismissEditShortDialog());
        editShortDialog.show();
    }

    private class DownUrlTask implements DialogDownUrl.DownUrlListener {
        @Override
        public WebNestView getWebView() {
            return nestView;
        }

        @Override
        public void onDownload(String url, MainUri.UriItem item, int type, boolean isDown,
                      String refUrl, boolean isEdit) {
            dismissDownUrlDialog();
            if (item == null) {
                return;
            }
            MainApp app = MainApp.getInstance(getApplicationContext());
            if (app == null) {
                MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.down_fail);
                return;
            }

            if (type == 1) {
                if (URLUtil.isNetworkUrl(url)) {
                    String originUrl;
                    if (isEdit) {
                        originUrl = null;
                    } else {
                        originUrl = currentUrl3;
                        if (MainUtil.isSameUrl(url, originUrl)) {
                            originUrl = fallbackUrl;
                        }
                    }
                    app.startDown(url, originUrl, item, false);
                } else {
                    String fileName = item.fileName;
                    if (appContext != null) {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.down_start);
                        RequestBuilder builder = GlideApp.b(WebViewActivity.this).f().O(url);
                        builder.G(new BitmapDownTarget(WebViewActivity.this, url, fileName), null, builder, Executors.a);
                    }
                }
                WebNestView view = nestView;
                if (view != null) {
                    view.addDownUrl(url);
                }
            } else if (type == 3) {
                WebNestView view = nestView;
                String webUrlBlob = currentUrl3;
                if (!TextUtils.isEmpty(url) && url.startsWith("blob:")) {
                    // blob 데이터를 읽어서 data URL로 앱에 전달
                    StringBuilder builder = new StringBuilder();
                    builder.append("var xhr=new XMLHttpRequest();");
                    builder.append("xhr.open('GET','");
                    builder.append(url);
                    builder.append("',true);");
                    builder.append("xhr.responseType='blob';");
                    builder.append("xhr.onload=function(e){");
                    builder.append("if(this.status==200){");
                    builder.append("var reader=new FileReader();");
                    builder.append("reader.readAsDataURL(this.response);");
                    builder.append("reader.onloadend=function(){");
                    builder.append("android.onBlobData('");
                    builder.append(url);
                    builder.append("','");
                    builder.append(webUrlBlob);
                    builder.append("','");
                    builder.append(item.rootUri);
                    builder.append("','");
                    builder.append(item.dirPath);
                    builder.append("','");
                    builder.append(item.fileName);
                    builder.append("','");
                    builder.append(item.mimeType);
                    builder.append("',reader.result);");
                    builder.append("}");
                    builder.append("}");
                    builder.append("else{android.onBlobData(null,null,null,null,null,null,null);}");
                    builder.append("};");
                    builder.append("xhr.send();");
                    MainUtil.runJavascript(view, builder.toString(), true);
                }
            } else {
                String originUrl;
                if (isEdit) {
                    originUrl = null;
                } else {
                    originUrl = currentUrl3;
                    if (MainUtil.isSameUrl(url, originUrl)) {
                        originUrl = fallbackUrl;
                    }
                }
                app.startDown(url, originUrl, item, isDown);
                if (nestView != null) {
                    if (!TextUtils.isEmpty(lastUrl)) {
                        nestView.addDownUrl(lastUrl);
                    }
                    if (!TextUtils.isEmpty(refUrl)) {
                        nestView.addDownUrl(refUrl);
                    }
                }
            }
        }

        @Override
        public void onAlbum(String itemName, String path) {
            dismissDownUrlDialog();
            isBookmarkAdded = MainUtil.downToAlbum(WebViewActivity.this,
                    PrefAlbum.albumUri, PrefAlbum.albumName, itemName, currentUrl3, null, path);

            if (isBookmarkAdded && !MainUtil.isNoAdHost(pageHost)) {
                albumApplied = true;
                loadNativeAd();
            }
        }

        @Override
        public void onShare(String itemName, String path) {
            dismissDownUrlDialog();
            isBookmarkAdded = MainUtil.shareUrl(WebViewActivity.this, itemName, path);
        }

        @Override
        public void onSetDown(String itemUrl, String itemName, String path) {
            dismissDownUrlDialog();
            showSetDownDialog(itemUrl, itemName, path);
        }

        @Override
        public void onOpen(String itemName, String path, String name, boolean isMedia) {
            if (isMedia) {
                isBookmarkAdded = MainUtil.playExternal(WebViewActivity.this, itemName);
                if (isBookmarkAdded) {
                    dismissDownUrlDialog();
                }
                return;
            }

            // 텍스트 파일 뷰어
            if (!TextUtils.isEmpty(name) && name.startsWith("text")) {
                Intent intent = new Intent(appContext, MainTxtView.class);
                intent.putExtra("EXTRA_PATH", itemName);
                intent.putExtra("EXTRA_NAME", path);
                startActivity(intent);
                return;
            }

            boolean isCast = false;
            if (castSession != null && castSession.c()) {
                isCast = true;
            }
            if (isCast) {
                castDownloadList(WebViewActivity.this, itemName, 0L, 0L);
            } else {
                showPreviewDialog(WebViewActivity.this, itemName, name, false);
            }
        }
    }
}
