package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity {
    public static final int tabIdBase = MainApp.tabIdBase;
    public String currentUrl3;
    public String currentTitle2;
    public Context appContext;
    public Handler handler2;
    public boolean autoSearchEnabled;
    public MyBehaviorTop behaviorTop;
    public boolean isRestarting;
    public boolean cleanPending;
    public String passHost;
    public String passFirst;
    public String passSecond;
    public String passBase;
    public String lastUrl3;
    public MyBarView barView2;
    public boolean isLoadingUrl;
    public MyIconView iconView;
    public MyEditAuto editAuto;
    public PopupMenu popupMenu3;
    public MyAdNative adView;
    public boolean albumApplied;
    public boolean isBlankPage;
    public boolean historyLoaded;
    public SearchTask searchTask;
    public WebSearchAdapter searchAdapter;
    public boolean fixedBar;
    public int scrollOffset2;
    public DialogSeekWebText seekTextDialog;
    public boolean handModeActive;
    public KeyHelper keyHelper;
    public boolean isMenuOpen;
    public boolean isPaused;

    public String pageHost;
    public int downloadCount;
    public boolean isFromTabClose;
    public boolean isEdgeSwipe;
    public AppBarLayout appBar;
    public WebVideoFrame videoFrame;
    public String pendingUrl2;
    public String anchorSrc;
    public String anchorTitle;
    public WebNestView nestView;

    public static class SearchTask extends MyAsyncTask {
        public final WeakReference<WebViewActivity> activityRef;
        public final boolean includeBody;
        public final boolean includeUrl;
        public final boolean includeQuickBook;
        public final WebBackForwardList backForwardList;
        public ArrayList resultList;
        public ArrayList suggestionList;

        public SearchTask(WebViewActivity activity, boolean includeQuickBook, boolean includeUrl,
                          boolean includeBody, WebBackForwardList backForwardList) {
            this.activityRef = new WeakReference<>(activity);
            this.includeQuickBook = includeQuickBook;
            this.includeUrl = includeUrl;
            this.includeBody = includeBody;
            this.backForwardList = backForwardList;
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            if (activityRef == null) {
                return null;
            }
            WebViewActivity activity = activityRef.get();
            if (activity == null || isCancelled) {
                return null;
            }
            if (includeBody || PrefZtwo.autoComplete) {

                // History
                if (PrefWeb.mHistoryTime != 0 && (!PrefSync.secretMode || PrefSecret.secretTime != 0)) {
                    long timeVal = 0;
                    if (PrefWeb.mHistoryTime != -1) {
                        timeVal = System.currentTimeMillis() - ((long) PrefWeb.mHistoryTime *
                                DateUtils.DAY_IN_MILLIS);
                        if (PrefSync.secretMode && PrefSecret.secretTime > timeVal) {
                            timeVal = PrefSecret.secretTime;
                        }
                    }

                    String[] projection = {"_id", "_path", "_title", "_time"};
                    String selection = "_secret=? AND _time>?";
                    String[] selectionArgs = {PrefSync.secretMode ? "1" : "0", String.valueOf(timeVal)};

                    Cursor cursor = null;
                    try {
                        SQLiteDatabase db = DbBookHistory.getInstance(activity.appContext).getWritableDatabase();
                        cursor = DbUtil.query(db, "DbBookHistory_table", projection, selection,
                                selectionArgs, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int idxId = cursor.getColumnIndex("_id");
                            int idxPath = cursor.getColumnIndex("_path");
                            int idxTitle = cursor.getColumnIndex("_title");
                            if (includeBody && resultList == null) {
                                resultList = new ArrayList<>();
                            }
                            int idxTime = 0;
                            List<AutoItem> autoList = null;
                            if (PrefZtwo.autoComplete) {
                                idxTime = cursor.getColumnIndex("_time");
                                autoList = new ArrayList<>();
                                if (suggestionList == null) {
                                    suggestionList = new ArrayList();
                                }
                            }
                            do {
                                if (isCancelled) {
                                    resultList = null;
                                    suggestionList = null;
                                    cursor.close();
                                    return null;
                                }
                                String url = cursor.getString(idxPath);
                                if (resultList != null) {
                                    WebSearchAdapter.SearchItem item = new WebSearchAdapter.SearchItem();
                                    item.sourceIndex = 18;
                                    item.length = cursor.getLong(idxId);
                                    item.url = url;
                                    item.title = cursor.getString(idxTitle);
                                    resultList.add(item);
                                }
                                if (suggestionList != null) {
                                    String key = MainUtil.getAutoUrl(url, true);
                                    if (!TextUtils.isEmpty(key) && !suggestionList.contains(key)) {
                                        AutoItem autoItem = new AutoItem();
                                        autoItem.path = key;
                                        autoItem.lastAccess = cursor.getLong(idxTime);
                                        autoList.add(autoItem);
                                        suggestionList.add(key);
                                    }
                                }
                            } while (cursor.moveToNext());
                            // Newest entries first in the suggestions
                            if (autoList != null && !autoList.isEmpty()) {
                                MainUtil.sortList(autoList, new SortAuto());
                                suggestionList = new ArrayList();
                                for (AutoItem autoItem : autoList) {
                                    if (autoItem == null) {
                                        continue;
                                    }
                                    suggestionList.add(autoItem.path);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Back Forward List
                if (backForwardList != null) {
                    int count = Math.min(backForwardList.getSize(), 20);
                    if (count > 0) {
                        if (includeBody && resultList == null) {
                            resultList = new ArrayList<>();
                        }
                        if (PrefZtwo.autoComplete && suggestionList == null) {
                            suggestionList = new ArrayList();
                        }
                        for (int i = 0; i < count; i++) {
                            if (isCancelled) {
                                resultList = null;
                                suggestionList = null;
                                return null;
                            }
                            WebHistoryItem item = backForwardList.getItemAtIndex(i);
                            if (item != null) {
                                String url = item.getUrl();
                                if (resultList != null) {
                                    WebSearchAdapter.SearchItem searchItem = new WebSearchAdapter.SearchItem();
                                    searchItem.url = url;
                                    searchItem.title = item.getTitle();
                                    resultList.add(searchItem);
                                }
                                if (suggestionList != null) {
                                    String key = MainUtil.getAutoUrl(url, true);
                                    if (!TextUtils.isEmpty(key) && !suggestionList.contains(key)) {
                                        suggestionList.add(key);
                                    }
                                }
                            }
                        }
                    }
                }

                if (isCancelled) {
                    return null;
                }
            }

            // Web Auto
            if (includeUrl || PrefZtwo.autoComplete) {
                String[] projection = {"_id", "_isdir", "_path", "_title"};
                String selection = "_secret=?";
                String[] selectionArgs = {PrefSync.secretMode ? "1" : "0"};

                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookWeb.getInstance(activity.appContext).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookWeb_table", projection, selection,
                            selectionArgs, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int idxId = cursor.getColumnIndex("_id");
                        int idxIsDir = cursor.getColumnIndex("_isdir");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxTitle = cursor.getColumnIndex("_title");

                        ArrayList<WebSearchAdapter.SearchItem> tempList = null;
                        if (includeUrl) {
                            tempList = new ArrayList<>();
                        }
                        if (PrefZtwo.autoComplete && suggestionList == null) {
                            suggestionList = new ArrayList();
                        }
                        do {
                            if (isCancelled) {
                                resultList = null;
                                suggestionList = null;
                                cursor.close();
                                return null;
                            }
                            int isDir = cursor.getInt(idxIsDir);
                            if (isDir == 1) {
                                continue;
                            }
                            String url = cursor.getString(idxPath);
                            if (tempList != null) {
                                WebSearchAdapter.SearchItem item = new WebSearchAdapter.SearchItem();
                                item.sourceIndex = 17;
                                item.length = cursor.getLong(idxId);
                                item.url = url;
                                item.title = cursor.getString(idxTitle);
                                tempList.add(item);
                            }
                            if (suggestionList != null) {
                                String key = MainUtil.getAutoUrl(url, true);
                                if (!TextUtils.isEmpty(key) && !suggestionList.contains(key)) {
                                    suggestionList.add(key);
                                }
                            }
                        } while (cursor.moveToNext());

                        if (tempList != null && !tempList.isEmpty()) {
                            if (resultList != null && !resultList.isEmpty()) {
                                resultList.addAll(0, tempList);
                            } else {
                                resultList = tempList;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (isCancelled) {
                    return null;
                }
            }

            // Quick Book
            if (includeQuickBook || PrefZtwo.autoComplete) {
                String[] projection = {"_id", "_path", "_title"};
                String selection = "_secret=?";
                String[] selectionArgs = {PrefSync.secretMode ? "1" : "0"};

                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookQuick.getInstance(activity.appContext).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookQuick_table", projection, selection,
                            selectionArgs, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int idxId = cursor.getColumnIndex("_id");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxTitle = cursor.getColumnIndex("_title");

                        ArrayList<WebSearchAdapter.SearchItem> tempList = null;
                        if (includeQuickBook) {
                            tempList = new ArrayList<>();
                        }
                        if (PrefZtwo.autoComplete && suggestionList == null) {
                            suggestionList = new ArrayList();
                        }
                        do {
                            if (isCancelled) {
                                resultList = null;
                                suggestionList = null;
                                cursor.close();
                                return null;
                            }
                            String url = cursor.getString(idxPath);
                            if (tempList != null) {
                                WebSearchAdapter.SearchItem item = new WebSearchAdapter.SearchItem();
                                item.sourceIndex = 29;
                                item.length = cursor.getLong(idxId);
                                item.url = url;
                                item.title = cursor.getString(idxTitle);
                                tempList.add(item);
                            }
                            if (suggestionList != null) {
                                String key = MainUtil.getAutoUrl(url, true);
                                if (!TextUtils.isEmpty(key) && !suggestionList.contains(key)) {
                                    suggestionList.add(key);
                                }
                            }
                        } while (cursor.moveToNext());

                        if (tempList != null && !tempList.isEmpty()) {
                            if (resultList != null && !resultList.isEmpty()) {
                                resultList.addAll(0, tempList);
                            } else {
                                resultList = tempList;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object aVoid) {
            if (activityRef == null) {
                return;
            }
            WebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.searchTask = null;
            if (activity.fixedBar) {
                ArrayList cloneList = resultList;
                ArrayList cloneSuggestions = suggestionList;
                MyEditAuto editAuto = activity.editAuto;
                if (editAuto == null) {
                    return;
                }
                if (PrefZtwo.autoComplete) {
                    editAuto.setAutoList(cloneSuggestions);
                }
                activity.searchAdapter = new WebSearchAdapter(activity.appContext, cloneList,
                        !activity.isAddrBarTop(), new WebSearchAdapter.SearchListener() {
                    @Override
                    public void onSearch(String url) {
                        MyEditAuto edit = activity.editAuto;
                        if (edit == null) {
                            return;
                        }
                        edit.setText(url);
                        edit.setSelection(edit.length());
                    }

                    @Override
                    public void onDelete(int sourceIndex, long itemId, String url) {
                        if (activity.appContext == null) {
                            return;
                        }
                        String[] args = {String.valueOf(itemId)};
                        if (sourceIndex == 18) {
                            DbBookHistory.getInstance(activity.appContext).getWritableDatabase()
                                    .delete("DbBookHistory_table", "_id=?", args);
                        } else if (sourceIndex == 17) {
                            DbBookWeb.getInstance(activity.appContext).getWritableDatabase()
                                    .delete("DbBookWeb_table", "_id=?", args);
                        } else if (sourceIndex == 29) {
                            DbBookQuick.getInstance(activity.appContext).getWritableDatabase()
                                    .delete("DbBookQuick_table", "_id=?", args);
                        }
                    }
                });
                activity.editAuto.setAdapter(activity.searchAdapter);
            }
        }

        @Override
        public final void onCancelled(Object aVoid) {
            if (activityRef == null) {
                return;
            }
            WebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.searchTask = null;
        }
    }

    public static class SortAuto implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            AutoItem obj1 = (AutoItem) o1;
            AutoItem obj2 = (AutoItem) o2;
            if (obj1 == null && obj2 == null) {
                return 0;
            }
            if (obj1 == null) {
                return 1;
            }
            if (obj2 == null) {
                return -1;
            }
            if (obj1.lastAccess > obj2.lastAccess) {
                return -1;
            }
            return obj1.lastAccess < obj2.lastAccess ? 1 : 0;
        }
    }

    public static class AutoItem {
        public long lastAccess;
        public String path;
    }

    public class WebAppInterface {

        @JavascriptInterface
        public void onBlobData(final String url, final String mimeType, final String contentDisp,
                               final String userAgent, final String referer, final String cookie,
                               final String fileName) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
                postWebEvent(0L, 4, null, null, 0);
                return;
            }
            MainApp app = MainApp.getInstance(getApplicationContext());
            if (app == null) {
                MainUtil.showToast(appContext, R.string.down_fail);
                return;
            }
            MainUri.UriItem uriItem = new MainUri.UriItem();
            uriItem.contentDisp = contentDisp;
            uriItem.userAgent = userAgent;
            uriItem.referer = referer;
            uriItem.cookie = cookie;
            uriItem.fileName = fileName;
            app.startDownload(url, mimeType, uriItem, false);
        }

        @JavascriptInterface
        public void onLongPressed(final String data) {
            if (TextUtils.isEmpty(data)) {
                handModeActive = false;
            } else {
                handModeActive = true;
            }
            if (isFromTabClose || videoFrame != null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {

                    if (isFromTabClose || videoFrame != null || hasAnyDialog()) {
                        return;
                    }
                    String baseUrl = currentUrl3;
                    boolean isFb = false;
                    String imgUrl = null;
                    String pageUrl = pageHost;
                    String dataVal = data;
                    if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(dataVal)) {

                        if (pageUrl.endsWith("facebook.com")) {
                            isFb = true;
                        }

                        if (isFb) {
                            Element element = null;
                            try {
                                element = Jsoup.parse(dataVal, baseUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (element != null) {
                                Elements children = null;
                                try {
                                    children = element.getAllElements();
                                    // Take the image address from the last element holding a jpg link
                                    if (children != null && children.size() != 0) {
                                        for (Element child : children) {
                                            if (child == null) {
                                                continue;
                                            }
                                            Attributes atts = child.attributes();
                                            for (Attribute att : atts) {
                                                if (att == null) {
                                                    continue;
                                                }
                                                String value = att.getValue();
                                                if (!TextUtils.isEmpty(value) && value.contains(
                                                        "http") && value.contains(".jpg")) {
                                                    imgUrl = value;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (!TextUtils.isEmpty(imgUrl)) {
                                    // Cut a quoted address out of a longer attribute value
                                    if (!imgUrl.startsWith("http")) {
                                        String tempUrl = imgUrl;
                                        int len = imgUrl.length();
                                        int first = imgUrl.indexOf("\"http");
                                        if (first != -1) {
                                            if (first + 5 >= len) {
                                                imgUrl = null;
                                            } else {
                                                int last = imgUrl.indexOf("\"", first + 5);
                                                if (last <= first + 1 || last > len) {
                                                    imgUrl = null;
                                                } else {
                                                    imgUrl = tempUrl.substring(first + 1, last);
                                                }
                                            }
                                        } else {
                                            first = imgUrl.indexOf("'http");
                                            if (first != -1) {
                                                if (first + 5 >= len) {
                                                    imgUrl = null;
                                                } else {
                                                    int last = imgUrl.indexOf("'", first + 5);
                                                    if (last <= first + 1 || last > len) {
                                                        imgUrl = null;
                                                    } else {
                                                        imgUrl = tempUrl.substring(first + 1, last);
                                                    }
                                                }
                                            }
                                        }
                                        if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
                                            imgUrl = null;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        try {
                                            imgUrl = imgUrl.replace("\\/", "/");
                                            imgUrl = imgUrl.replace("\\", "%");
                                            imgUrl = imgUrl.replace(" ", "");
                                            imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        imgUrl = imgUrl.replace("amp;", "");
                                    }
                                }
                            }
                        } else {
                            String[] items = dataVal.split("<img");
                            if (items != null && items.length > 1) {
                                String baseDir = null;
                                String item;
                                for (int i = 1; i < items.length; ++i) {
                                    item = items[i];
                                    if (TextUtils.isEmpty(item)) continue;
                                    int first = item.indexOf("src=\"");
                                    if(first != -1 &&
                                        first + 5 < item.length()) {
                                        int last = item.indexOf("\"", first + 5);
                                        if(last != -1 && last <= item.length()) {
                                            String orig = item.substring(first + 5, last);
                                            if (!TextUtils.isEmpty(orig)) {
                                                orig = MainUtil.cleanUrl(orig);
                                                String url;
                                                if (!URLUtil.isNetworkUrl(orig)) {
                                                    if(TextUtils.isEmpty(baseDir)) {
                                                        baseDir = MainUtil.getUrlDir(
                                                                baseUrl, true);
                                                    }
                                                    String full = MainUtil.resolveUrl(orig, baseDir);
                                                    if (TextUtils.isEmpty(full)) {
                                                        continue;
                                                    }
                                                    url = full;
                                                } else {
                                                    if (TextUtils.isEmpty(MainUtil.getHost(
                                                            orig, true))) continue;
                                                    url = orig;
                                                }
                                                url = url.replace("amp;", "");
                                                if (TextUtils.isEmpty(url)) {
                                                    continue;
                                                }
                                                imgUrl = url;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Handler handler = handler2;
                    if (handler == null) {
                        return;
                    }
                    final String fUrl = imgUrl;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isFromTabClose = true;
                            if (!TextUtils.isEmpty(fUrl)) {
                                showUrlLink(WebViewActivity.this, pendingUrl2,
                                        fUrl, anchorTitle, true);
                                return;
                            }
                            if (TextUtils.isEmpty(pendingUrl2)
                                                && TextUtils.isEmpty(anchorSrc)) {
                                return;
                            }
                            showUrlLink(WebViewActivity.this, pendingUrl2,
                                            anchorSrc, anchorTitle, true);
                        }
                    });
                }
            }.start();
        }

        @JavascriptInterface
        public void onPassResult(final String valA, final String valB) {
            cleanPending = true;
            passHost = pageHost;
            passFirst = valA;
            passSecond = valB;
            passBase = currentUrl3;
        }

        @JavascriptInterface
        public void onPstDet(final String uuid, final String path, final String html) {
            if (nestView == null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    WebNestView view = nestView;
                    if (view != null) {
                        view.onPostDetected(uuid, path, html);
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onPhPstDet(final String uuid, final String attr, final String data) {
            if (nestView == null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    if (nestView == null) {
                        return;
                    }
                    if (URLUtil.isNetworkUrl(attr)) {
                        nestView.onPostDetected(uuid, attr, null);
                        return;
                    }
                    // Fall back to the first address after the data-src attribute
                    int index = data.indexOf("data-src");
                    if (index > 0) {
                        int next = data.indexOf("http", index + 8);
                        if (next > 0) {
                            int end = data.indexOf("\"", next + 4);
                            if (end > next + 4) {
                                String url = data.substring(next, end);
                                nestView.onPostDetected(uuid, url, null);
                            }
                        }
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onSlideDet() {
            isEdgeSwipe = true;
        }
    }
}
