package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyWebCoord;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class WebViewActivity extends MainActivity {

    public static final int defaultTabId = MainApp.defaultTabId;
    public DialogAdNative mAdDialog;
    public DialogEditText mEditTextDialog;
    public boolean backPlayEnabled;
    public WebNestView nestView;
    public boolean activeFlag;
    public WebNestView mNestViewSub;
    public List<WebTabAdapter.WebTabItem> mTabItems;
    public boolean hmgOn;
    public WebNestFrame mPendingFrame;
    public DialogSeekWebText seekTextDialog;
    public boolean isAddrBarHidden;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean isBookmarkAdded;
    public boolean isWebVideo;
    public boolean isNoReload;
    public boolean isMultiTab;
    public String lastTitle2;
    public MyWebCoord webCoord;
    public int barHeight;
    public AppBarLayout mAppBar;
    public boolean historyLoaded;
    public String lastTitle3;
    public Uri pendingUri;
    public MyDialogBottom mMiniDialog;
    public String mCurrentUrl3;
    public ListTask listTask;
    public MyBehaviorTop mBehaviorTop;
    public WebVideoFrame videoFrame;
    public MyBarView mBarView2;
    public Handler handler2;
    public Context appContext;
    public PopupMenu mPopupMenu;
    public boolean isMenuOpen;
    public View mRootView;
    public boolean isDarkMode2;
    public boolean deskMode;

    /**
     * Fills the ad, pop, gesture, java and trans path lists from their tables when they are empty,
     * then reloads the page. Holds the activity weakly so a pending task does not keep it alive.
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<WebViewActivity> mWeakActivity;

        ListTask(WebViewActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (mWeakActivity == null) {
                return null;
            }
            WebViewActivity activity = mWeakActivity.get();
            // Stops before any query when the activity is gone or the task was already cancelled.
            if (activity == null || mCancelled) {
                return null;
            }
            // 비어 있는 목록만 DB에서 다시 읽는다
            DataBookAds ads = DataBookAds.getInstance();
            // Throws if the singleton is missing, which ends the background work before any list
            // is loaded.
            Objects.requireNonNull(ads);
            boolean hasAds;
            // Any failure while reading the current list is treated as empty, so the table is read
            // again.
            try {
                List<String> paths = ads.mPathList;
                hasAds = paths != null && !paths.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasAds = false;
            }
            if (!hasAds) {
                ArrayList<String> list = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookAds.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookAds_table", columns, null, null, null);
                    // An empty table stores an empty list, so the next run queries this table
                    // again.
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(index);
                            if (!TextUtils.isEmpty(path)) {
                                list.add(path);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed outside the try so the cursor is also released after a caught query or
                // read error.
                if (cursor != null) {
                    cursor.close();
                }
                // On cancellation the partial list is not stored and the later books are not read
                // at all.
                if (mCancelled) {
                    return null;
                }
                // If reading failed partway, the rows collected so far are still stored, and an
                // empty result means a later retry.
                DataBookAds.getInstance().mPathList = list;
            }

            DataBookPop pop = DataBookPop.getInstance();
            Objects.requireNonNull(pop);
            boolean hasPop;
            try {
                List<String> paths = pop.mPathList;
                hasPop = paths != null && !paths.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasPop = false;
            }
            if (!hasPop) {
                ArrayList<String> list = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookPop.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookPop_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(index);
                            if (!TextUtils.isEmpty(path)) {
                                list.add(path);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) {
                    return null;
                }
                DataBookPop.getInstance().mPathList = list;
            }

            DataBookGesture gesture = DataBookGesture.getInstance();
            Objects.requireNonNull(gesture);
            boolean hasGesture;
            try {
                List<String> paths = gesture.mPathList;
                hasGesture = paths != null && !paths.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasGesture = false;
            }
            if (!hasGesture) {
                ArrayList<String> list = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookGesture.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookGesture_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(index);
                            if (!TextUtils.isEmpty(path)) {
                                list.add(path);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) {
                    return null;
                }
                DataBookGesture.getInstance().mPathList = list;
            }

            DataBookJava java = DataBookJava.getInstance();
            Objects.requireNonNull(java);
            boolean hasJava;
            try {
                List<String> paths = java.mPathList;
                hasJava = paths != null && !paths.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasJava = false;
            }
            if (!hasJava) {
                ArrayList<String> list = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookJava.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookJava_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(index);
                            if (!TextUtils.isEmpty(path)) {
                                list.add(path);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) {
                    return null;
                }
                DataBookJava.getInstance().mPathList = list;
            }

            DataBookTrans trans = DataBookTrans.getInstance();
            Objects.requireNonNull(trans);
            boolean hasTrans;
            try {
                List<String> paths = trans.mPathList;
                hasTrans = paths != null && !paths.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasTrans = false;
            }
            if (!hasTrans) {
                ArrayList<String> list = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookTrans.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookTrans_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(index);
                            if (!TextUtils.isEmpty(path)) {
                                list.add(path);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Last list, so no early return is needed; it is simply not stored when cancelled.
                if (!mCancelled) {
                    DataBookTrans.getInstance().mPathList = list;
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (mWeakActivity == null) {
                return;
            }
            WebViewActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }
            activity.listTask = null;
            WebViewActivity.reloadPage(activity);
        }

        @Override
        public final void onCancelled(Void result) {
            if (mWeakActivity == null) {
                return;
            }
            WebViewActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }
            activity.listTask = null;
            WebViewActivity.reloadPage(activity);
        }
    }

    /**
     * Orders download items with non-playable items before playable ones and nulls last; equal
     * items compare as 0, so a stable sort keeps their order. Example: [playable A, null,
     * non-playable B] sorts to [B, A, null].
     */
    public static class SortSub implements Comparator<MainDownAdapter.DownListItem> {

        @Override
        public final int compare(MainDownAdapter.DownListItem object1, MainDownAdapter.DownListItem object2) {
            // Two nulls are equal; a single null sorts after any item.
            if (object1 == null && object2 == null) {
                return 0;
            } else if (object1 == null) {
                return 1;
            } else if (object2 == null) {
                return -1;
            }
            if (object1.playable && !object2.playable) {
                return 1;
            } else if (!object1.playable && object2.playable) {
                return -1;
            }
            return 0;
        }
    }

    public class EventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE":
                    if (webCoord == null) {
                        return;
                    }
                    final long downId = intent.getLongExtra("EXTRA_ID", -1L);
                    // A missing status extra is read as 3, so it is handled like the final-path
                    // case above.
                    final int status = intent.getIntExtra("EXTRA_STATUS", 3);
                    final String type = intent.getStringExtra("EXTRA_TYPE");
                    final boolean isSecret = intent.getBooleanExtra("secretMode", PrefSync.secretMode);
                    new Thread() {
                        @Override
                        public void run() {
                            WebViewActivity activity = WebViewActivity.this;
                            if (activity.webCoord == null) {
                                return;
                            }
                            String path = null;
                            // Status 3 takes the final download path, status 2 leaves the path
                            // null, and every other status takes the temporary path.
                            if (status == 3) {
                                // Path lookups hit the download database, which is why this runs
                                // on a separate thread.
                                path = DbBookDown.getDownPath(appContext, downId);
                            } else if (status != 2) {
                                path = DbBookDown.getTempPath(appContext, downId);
                                // For status 4 a live-stream temp path is replaced by the marker
                                // "live" before the event is posted.
                                if (status == 4 &&
                                        MainDownSvc.isLiveStream(path)) {
                                    path = "live";
                                }
                            }
                            postWebEvent(downId, status, path, type, 0);
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED":
                    if (webCoord == null) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            // Filters are reloaded on a worker thread so the broadcast returns
                            // without waiting on the filter work.
                            WebClean.getInstance().loadFilters(appContext, false, false);
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT":
                    if (webCoord == null) {
                        return;
                    }
                    if (!PrefSync.secretMode) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            // The mode is turned off and saved on a worker thread; the page state
                            // is only reloaded if handler2 still exists.
                            PrefSync.secretMode = false;
                            PrefSync.save(appContext, PrefSync.mBackup);
                            Handler handler = handler2;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 일반 모드로 복귀
                                    loadPageState(null, false, MainApp.sReloadFlag);
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_BACK_STOP":
                    if (webCoord == null) {
                        return;
                    }
                    if (!isWebVideo) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = handler2;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the handler because the video state can
                                    // change between the broadcast and this runnable.
                                    if (isWebVideo) {
                                        // Saved before clearing, because clearing isNoReload first
                                        // would always allow the reload below.
                                        final boolean isNoLoad = isNoReload;
                                        isWebVideo = false;
                                        isNoReload = false;
                                        lastTitle2 = null;
                                        MainUtil.stopBackPlay(appContext);
                                        // With background play off, the flags are still reset and
                                        // playback stopped, but the web view is neither reloaded
                                        // nor paused.
                                        if (backPlayEnabled) {
                                            if (nestView != null) {
                                                if (!isNoLoad) {
                                                    nestView.reload();
                                                }
                                                nestView.setBackPlay(false);
                                                nestView.onPause();
                                                nestView.pauseTimers();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_PIP_PLAY":
                    if (webCoord == null) {
                        return;
                    }
                    // Quick gate on the receiving thread; the posted runnable checks the same
                    // fields again before acting.
                    if (videoFrame == null && pipBuilder == null && !isWebVideo) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = handler2;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Controls are tried in a fixed order: the native video frame,
                                    // then picture-in-picture, then the page's video element by
                                    // script.
                                    if (videoFrame != null) {
                                        videoFrame.togglePlay();
                                    } else if (pipBuilder != null) {
                                        MainUtil.pipPlay(nestView, lastTitle2);
                                    } else if (isWebVideo) {
                                        if (nestView != null) {
                                            StringBuilder script = MainUtil.getVideoScript(lastTitle2);
                                            script.append("if(ele){if(ele.paused){ele.play();}else{ele.pause();}}");
                                            MainUtil.runJavaScript(nestView, script.toString(), false);
                                        }
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FRWD":
                    if (webCoord == null) {
                        return;
                    }
                    if (videoFrame == null && pipBuilder == null && !isWebVideo) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = handler2;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoFrame != null) {
                                        videoFrame.skipBackward();
                                    } else if (pipBuilder != null) {
                                        MainUtil.pipRewind(nestView, lastTitle2);
                                    } else if (isWebVideo) {
                                        if (nestView != null) {
                                            StringBuilder script = MainUtil.getVideoScript(lastTitle2);
                                            // Rewinds 10 seconds and clamps at zero, e.g. position
                                            // 25 becomes 15 and position 7 becomes 0.
                                            script.append("if(ele){var pos=ele.currentTime;if(pos>10){ele.currentTime=pos-10;}else{ele.currentTime=0;}}");
                                            MainUtil.runJavaScript(nestView, script.toString(), false);
                                        }
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FFWD":
                    if (webCoord == null) {
                        return;
                    }
                    if (videoFrame == null && pipBuilder == null && !isWebVideo) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = handler2;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoFrame != null) {
                                        videoFrame.skipForward();
                                    } else if (pipBuilder != null) {
                                        MainUtil.pipForward(nestView, lastTitle2);
                                    } else if (isWebVideo) {
                                        if (nestView != null) {
                                            StringBuilder script = MainUtil.getVideoScript(lastTitle2);
                                            // Skips 10 seconds and clamps at the end, e.g.
                                            // position 95 of 100 becomes 100 and position 40
                                            // becomes 50.
                                            script.append("if(ele){var pos=ele.currentTime;if(pos+10<ele.duration){ele.currentTime=pos+10;}else{ele.currentTime=ele.duration;}}");
                                            MainUtil.runJavaScript(nestView, script.toString(), false);
                                        }
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE":
                    if (webCoord == null) {
                        return;
                    }
                    final String delPath = intent.getStringExtra("EXTRA_PATH");
                    if (!TextUtils.isEmpty(delPath)) {
                        // Deletion handling is delayed by 2000 ms through webCoord; an empty path
                        // does nothing.
                        webCoord.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkManagerDelete(delPath);
                            }
                        }, 2000L);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class LocalChromeClient extends WebChromeClient {
        @Override
        public final void onCloseWindow(WebView window) {
            // Closing the temporary sub view only tears that view down and leaves the tabs
            // untouched.
            if (window != null && window.equals(mNestViewSub)) {
                destroyTempWebView();
                return;
            }
            // A close request for the main view is ignored while a frame is pending, when there
            // are no tabs, or when it comes from another view.
            if (nestView == null || mPendingFrame != null) {
                return;
            }
            if (mTabItems == null || mTabItems.size() == 0) {
                return;
            }
            if (!nestView.equals(window)) {
                return;
            }
            updateTabPosition(0.0F, false);
            // mPendingFrame was null on entry, so this branch runs only when updateTabPosition set
            // it; the tab is then moved to that frame's Y.
            if (mPendingFrame != null) {
                updateTabPosition(mPendingFrame.getTabY(), true);
            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMsg) {
            if (isAddrBarHidden && PrefAlbum.transMode == 0 && consoleMsg != null) {
                boolean found = false;
                String sourceID = consoleMsg.message();
                if (!TextUtils.isEmpty(sourceID)) {
                    int index = sourceID.indexOf("Refused to load the script");
                    if (index != -1) {
                        // Starts searching just past the 26-character "Refused to load the script"
                        // phrase, so the translate address only matches when it comes after that
                        // phrase in the same message.
                        if (sourceID.indexOf("https://translate.google", index + 26) != -1) {
                            found = true;
                        }
                    }
                }
                if (found) {
                    // Cleared before starting translation so one blocked-script message triggers
                    // at most one attempt until the flag is set again.
                    isAddrBarHidden = false;
                    // The result lands in isBookmarkAdded: true cancels any pending toast, false
                    // shows the not-supported message.
                    isBookmarkAdded = MainUtil.startTranslate(WebViewActivity.this, mCurrentUrl3, false);
                    if (isBookmarkAdded) {
                        MainUtil.cancelToast();
                    } else {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    }
                }
            }
            // Always defers to the default handler, so messages are handled the same whether or
            // not translation was started.
            return super.onConsoleMessage(consoleMsg);
        }
    }
}
