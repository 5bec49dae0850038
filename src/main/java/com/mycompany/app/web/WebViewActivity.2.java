package com.mycompany.app.web;

import helper.PrefixUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import androidx.core.app.ActivityCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The static helpers take the activity as a parameter and work on its public fields.
 */
public class WebViewActivity extends MainActivity {

    /**
     * Request codes that tell apart the permission results for each request type.
     */
    private static final int PERMISSION_ALL = 20;
    private static final int PERMISSION_CAMERA = 21;
    private static final int PERMISSION_AUDIO = 22;
    private static final int PERMISSION_LOCATION = 23;

    private static final int REQUEST_AUTO_FILL = 37;

    public View mRootView;
    public WebBmgLoad mBmgLoad;
    public View mHeadView;
    public View mBodyView;
    public View mFootView;
    public QuickEdit mQuickEdit;
    public MyGLView mGLView;
    public long mPrevPress;
    public boolean mIsMainResume;
    public int mScrollType;
    public boolean mPageStop;
    public boolean mIsRestore;
    public boolean mDialogShow;
    public int[] mViewPos;
    public WebNestFrame mNestFrame;
    public int mScrollState;
    public int[] mTouchPos;
    public WebNestView mNestView;
    public boolean mIsDesktop;
    public List<WebTabAdapter.WebTabItem> mWebTabList;
    public int mTabIndex;
    public MyCoverView mCoverView;
    public MyGesNoti mGesNoti;
    public int mLongIndex;
    public int mScrollRange;
    public boolean mDarkMode;
    public int mOverScrollMode;
    public boolean mIsScrollBottom;
    public DialogCapture mCaptureDialog;
    public DialogSeekWebText mSeekWebText;
    public int mUnderScrollMode;
    public String mLastUrl2;
    public ArrayList mHistoryList;
    public MyButtonImage mSubButton;
    public String mSearchText;
    public int mLastTabCount;
    public boolean mEdgeSwipe;
    public MyAdNative mNativeAd;
    public PopupWindow mPopupWindow;
    public String mAutoFillUser;
    public boolean mIsAutoFillDone;
    public KeyHelper mKeyHelper;
    public TextToSpeech mTts;
    public DialogAllowPopup mAllowDialog;
    public AppBarLayout mAppBar;
    public boolean mScrollSwipe;
    public String mCurrentUrl;
    public ListTask mListTask;
    public String mLastTitle;
    public WebNestView mTabView;
    public String mPageHost;
    public float mTtsRate;
    public float mTtsPitch;
    public MyBehaviorTop mBehaviorTop;
    public MySnackbar mSnackbar;
    public JsPromptResult mResult;
    public String mSttsLink;
    public boolean mLaunchNewTab;
    public String mSttsUrl;
    public String mSttsText;
    public MyBarView mBarView;
    public boolean mTtsRefresh;
    public boolean mBackPlayEnabled;
    public Context mContext;
    public MyIconView mIconView;
    public boolean mBackPlayShow;
    public int mLastTabIndex;
    public PopupMenu mPopupMenu;
    public int mAdCount;
    public boolean mTtsPending;
    public boolean mCastReady;
    public ArrayList mDownItems;
    public boolean mScreenOn;
    public MyIconView mSubIconView;
    public int mDownType;
    public int mDownloadCount;
    public MyButtonImage mMainButton;
    public WebLoadView mLoadView;
    public WebEmgLoad mEmgLoadView;
    public WebHmgLoad mHmgLoad;

    // Null items come last; among the rest, playable items come after the others.
    public static class SortSub implements Comparator {
        @Override
        public final int compare(Object arg0, Object arg1) {
            MainDownAdapter.DownListItem item0 = (MainDownAdapter.DownListItem) arg0;
            MainDownAdapter.DownListItem item1 = (MainDownAdapter.DownListItem) arg1;
            if (item0 == null && item1 == null) return 0;
            if (item0 == null) return 1;
            if (item1 == null) return -1;
            if (item0.playable && !item1.playable) {
                return 1;
            } else if (!item0.playable && item1.playable) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Matched by name against a download path; label then becomes the download title.
     */
    public static class FaceItem {
        public String name;
        public String label;
        public int height;
        public boolean isFace;

        public FaceItem(String name, String label, int height, boolean isFace) {
            this.name = name;
            this.label = label;
            this.height = height;
            this.isFace = isFace;
        }
    }

    public static void showCapture(WebViewActivity activity, boolean isCover) {
        if (activity.mNestView == null || activity.mIsRestore || activity.isBusy()) {
            return;
        }
        activity.clearBeforeCapture();

        Bitmap shotBitmap = null;

        if (isCover && !activity.mDarkMode) {
            if (activity.mCoverView == null) {
                activity.endCoverCapture();
                return;
            }

            View captureView = activity.mNestView;
            if (captureView != null) {
                try {
                    int width = captureView.getWidth();
                    int height = captureView.getHeight();
                    if (width != 0 && height != 0) {
                        long maxSize = MainUtil.getAvailMemory(captureView.getContext());
                        if (maxSize > 0) {
                            // Caps the capture height so the bitmap fits the memory reported. The
                            // width * 32L product is long, so a wide view cannot overflow int.
                            // Example: maxSize 69,120,000 and width 1080 give 69,120,000 / 34,560
                            // = 2000 rows.
                            int heightSize = (int) (maxSize / (width * 32L));
                            if (height > heightSize) {
                                height = heightSize;
                            }
                        }
                        // The cover path captures at half scale: a 1080 x 2000 view becomes a 540
                        // x 1000 bitmap, and the canvas scale matches that.
                        int drawWidth = Math.round(width * 0.5f);
                        int drawHeight = Math.round(height * 0.5f);
                        if (drawWidth != 0 && drawHeight != 0) {
                            captureView.invalidate();
                            Bitmap captureBitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
                            Canvas captureCanvas = new Canvas(captureBitmap);
                            int backColor = !MainApp.nightMode ? 0xffffffff : 0xff000000;
                            captureCanvas.drawColor(backColor);
                            captureCanvas.scale(0.5f, 0.5f);
                            captureView.draw(captureCanvas);
                            shotBitmap = captureBitmap;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.endCoverCapture();
        } else {
            if (activity.mNestFrame != null) {
                try {
                    int width = activity.mNestFrame.getWidth();
                    int height = activity.mNestFrame.getHeight();
                    if (width != 0 && height != 0) {
                        long maxSize = MainUtil.getAvailMemory(activity.mNestFrame.getContext());
                        if (maxSize > 0) {
                            int heightSize = (int) (maxSize / (width * 32L));
                            if (height > heightSize) {
                                height = heightSize;
                            }
                        }
                        // The top offset is drawn out of the capture. Example: height 2000 and top
                        // offset 150 give a 1850-row bitmap, with drawing shifted up by 150.
                        float offsetY = -(float) MainUtil.getTopOffset();
                        int drawWidth = Math.round(width);
                        int drawHeight = Math.round(height + offsetY);
                        // drawHeight can be zero or negative when the offset is at least the frame
                        // height, so that case gives no bitmap.
                        if (drawWidth != 0 && drawHeight > 0) {
                            ViewParent viewParent = activity.mNestFrame.getParent();
                            if (viewParent != null && viewParent instanceof ViewGroup) {
                                // Draws the parent rather than the frame, after resetting the
                                // frame offsets, so the frame is captured at its resting position.
                                activity.mNestFrame.resetOffsets();
                                ViewGroup parentGroup = (ViewGroup) viewParent;
                                Bitmap captureBitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
                                Canvas captureCanvas = new Canvas(captureBitmap);
                                int backColor = !MainApp.nightMode ? 0xffffffff : 0xff000000;
                                captureCanvas.drawColor(backColor);
                                if (Float.compare(offsetY, 0.0f) != 0) {
                                    captureCanvas.translate(0.0f, offsetY);
                                }
                                parentGroup.draw(captureCanvas);
                                shotBitmap = captureBitmap;
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every failure above, including OutOfMemoryError, leaves shotBitmap null and ends here
        // with a toast.
        if (!MainUtil.isBitmapValid(shotBitmap)) {
            MainUtil.showToast(activity.mContext, R.string.image_fail);
            return;
        }

        activity.mCaptureDialog = new DialogCapture(activity, shotBitmap, isCover,
                activity.getPageTitle(activity.mNestView, activity.mCurrentUrl));
        activity.mCaptureDialog.setOnDismissListener(dialogInterface -> {
            activity.mDialogShow = false;
            if (!activity.mIsRestore && activity.mNestView != null) {
                activity.mNestView.onResume();
            }
            activity.mCaptureDialog = null;
        });
        // The page is paused while the dialog is up. The dismiss listener resumes it unless a
        // restore has begun meanwhile.
        activity.hideForCapture();
        activity.mDialogShow = true;
        activity.mNestView.onPause();
        activity.mCaptureDialog.show();
    }

    public static void prepareCoverCapture(WebViewActivity activity) {
        if (activity.mCoverView == null || activity.mNestView == null) {
            activity.endCoverCapture();
            return;
        }

        activity.mScrollRange = activity.mNestView.computeVerticalScrollRange();
        // Waits 200 ms before capturing, then checks again, since a restore may start or the page
        // may be gone by then.
        activity.mNestView.postDelayed(() -> {
            if (!activity.mIsRestore && activity.mNestView != null) {
                showCapture(activity, true);
            } else {
                activity.endCoverCapture();
            }
        }, 200L);
    }

    public static void showAllowPopup(WebViewActivity activity) {
        if (activity.mNestView == null || activity.mIsRestore || activity.isBusy()) {
            return;
        }
        activity.clearBeforeAllowPopup();

        if (TextUtils.isEmpty(activity.mPageHost)) {
            MainUtil.showToast(activity.mContext, R.string.invalid_url);
            return;
        }

        activity.hideForAllowPopup();
        activity.mAllowDialog = new DialogAllowPopup(activity, activity.mCurrentUrl, activity.mNestView.getFavicon(),
                activity.mNativeAd, isAllowed -> {
                });
        activity.mAllowDialog.setOnDismissListener(dialogInterface -> {
            activity.mDialogShow = false;
            if (activity.mAllowDialog != null) {
                activity.mAllowDialog = null;
            }
        });
        activity.mAllowDialog.show();
    }

    public static void updateTtsSpeed(WebViewActivity activity) {
        // When prepareTts returns true, rate and pitch are taken fresh from prefs, and only values
        // other than 1.0 are sent to the engine. Otherwise only values that changed are sent.
        boolean viewPlay = activity.prepareTts();
        if (activity.mTts == null) {
            return;
        }

        // Clamps in place, so the prefs themselves hold the limits: rate 0.5 to 3.0 and pitch 0.5
        // to 2.0.
        if (PrefTts.mRate < 0.5f) {
            PrefTts.mRate = 0.5f;
        } else if (PrefTts.mRate > 3.0f) {
            PrefTts.mRate = 3.0f;
        }

        if (PrefTts.mPitch < 0.5f) {
            PrefTts.mPitch = 0.5f;
        } else if (PrefTts.mPitch > 2.0f) {
            PrefTts.mPitch = 2.0f;
        }

        try {
            if (viewPlay) {
                activity.mTtsRate = PrefTts.mRate;
                activity.mTtsPitch = PrefTts.mPitch;
                if (Float.compare(PrefTts.mRate, 1.0f) != 0) {
                    activity.mTts.setSpeechRate(PrefTts.mRate);
                }
                if (Float.compare(PrefTts.mPitch, 1.0f) != 0) {
                    activity.mTts.setPitch(PrefTts.mPitch);
                }
            } else {
                if (Float.compare(PrefTts.mRate, activity.mTtsRate) != 0) {
                    activity.mTtsRate = PrefTts.mRate;
                    activity.mTts.setSpeechRate(activity.mTtsRate);
                }
                if (Float.compare(PrefTts.mPitch, activity.mTtsPitch) != 0) {
                    activity.mTtsPitch = PrefTts.mPitch;
                    activity.mTts.setPitch(activity.mTtsPitch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the spoken link, URL and text makes the restart read the page again at the new
        // settings.
        activity.mSttsLink = null;
        activity.mSttsUrl = null;
        activity.mSttsText = null;
        activity.mTtsRefresh = true;
        activity.restartTts();
    }

    public static void confirmJsPrompt(WebViewActivity activity, MyEditText promptView) {
        // A pending result is answered once and then cleared. Empty text confirms as an empty
        // string, not null. The dialog closes even when nothing is pending.
        if (activity.mResult != null) {
            String text = MainUtil.cleanText(MainUtil.getEditText(promptView, false));
            if (TextUtils.isEmpty(text)) {
                activity.mResult.confirm("");
            } else {
                activity.mResult.confirm(text);
            }
            activity.mResult = null;
        }
        activity.closePromptDialog();
    }

    public static boolean requestPermissions(WebViewActivity activity, int permissionType) {
        // Below API 23 nothing is requested. The result is true only when a request went out.
        // Types 1 to 4 map to camera+audio, camera, audio and fine location.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (permissionType == 1) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, PERMISSION_ALL);
        } else if (permissionType == 2) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, PERMISSION_CAMERA);
        } else if (permissionType == 3) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, PERMISSION_AUDIO);
        } else if (permissionType == 4) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, PERMISSION_LOCATION);
        } else {
            return false;
        }
        return true;
    }

    public static void injectAutoFill(WebViewActivity activity, boolean autoFill) {
        List<MainItem.ChildItem> list = null;
        boolean isLoaded = false;
        // The lock screen is shown at most once per host. mAutoFillUser holds the host last sent
        // to it, and this call returns before any script is injected.
        if (autoFill && PrefSecret.mPassLock && PrefSecret.mLockType != 0 && !activity.mIsAutoFillDone) {
            list = DbBookPass.getPassList(activity.mContext, activity.mPageHost);
            if (list != null && !list.isEmpty()) {
                if (MainUtil.isSameText(activity.mAutoFillUser, activity.mPageHost)) {
                    return;
                }
                activity.mAutoFillUser = activity.mPageHost;
                Intent intent = MainUtil.getLockIntent(activity.mContext, PrefSecret.mLockType);
                intent.putExtra("EXTRA_PASS", 1);
                intent.putExtra("EXTRA_TYPE", 2);
                activity.startForResult(intent, REQUEST_AUTO_FILL);
                return;
            } else {
                // A host with no saved entries is marked done, so later calls skip this lookup.
                // isLoaded then stops a second query for the same empty result.
                activity.mIsAutoFillDone = true;
            }
            isLoaded = true;
        }
        // The script is injected only once per URL; mLastUrl2 blocks repeats for the same page.
        if (MainUtil.isSameText(activity.mLastUrl2, activity.mCurrentUrl)) {
            return;
        }
        activity.mLastUrl2 = activity.mCurrentUrl;
        if (!isLoaded) {
            list = DbBookPass.getPassList(activity.mContext, activity.mPageHost);
        }
        activity.mHistoryList = (ArrayList) list;

        // This host suffix gets only the autofill prompt, never the injected script.
        if (!TextUtils.isEmpty(activity.mPageHost) && activity.mPageHost.endsWith("mobile.twitter.com")) {
            if (PrefZtri.mAutoFill && list != null && !list.isEmpty()) {
                activity.showAutoFill();
            }
            return;
        }

        // Both arrays keep list order, so index i pairs a user with its password. Two entries give
        // user_data=['a','b'];pass_data=['x','y'];. The fill script is added only when entries
        // exist; the save script is always added.
        StringBuilder builder = PrefixUtil.newBuilder("var user_data=null;var pass_data=null;");
        if (list != null && !list.isEmpty()) {
            builder.append("user_data=[");
            int size = list.size();
            for (int i = 0; i < size; i++) {
                MainItem.ChildItem item = list.get(i);
                appendJsString(builder, item.userId);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
            builder.append("];");
            builder.append("pass_data=[");
            for (int i = 0; i < size; i++) {
                MainItem.ChildItem item = list.get(i);
                appendJsString(builder, item.userPass);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
            builder.append("];");

            StringBuilder builder1 = MainUtil.getFillScript();
            if (builder1 != null) {
                builder.append(builder1);
            }
        }

        StringBuilder builder2 = MainUtil.getSaveScript();
        if (builder2 != null) {
            builder.append(builder2);
        }

        MainUtil.runJavaScript(activity.mNestView, builder.toString(), true);
        if (PrefZtri.mAutoFill && list != null && !list.isEmpty()) {
            activity.showAutoFill();
        }
    }

    private static void appendJsString(StringBuilder builder, Object value) {
        String text = String.valueOf(value);
        builder.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\\' || ch == '\'' || ch == '"') {
                builder.append('\\').append(ch);
            } else if (ch < 0x20 || ch == '<' || ch == '>' || ch == '&' || ch == '\u2028' || ch == '\u2029') {
                // Locale.US keeps the hex digits ASCII whatever the device locale is.
                builder.append(String.format(Locale.US, "\\u%04x", (int) ch));
            } else {
                builder.append(ch);
            }
        }
        builder.append('\'');
    }

    /**
     * Home type 0 is the configured URL, 1 is the given url, and 2 is a blank page. Any other
     * value opens the bundled shortcut page.
     */
    public static String getHomeUrl(String url) {
        if (PrefWeb.homeType == 0) {
            return MainUtil.checkUrl(PrefWeb.homeUrl);
        } else if (PrefWeb.homeType == 1) {
            return url;
        } else if (PrefWeb.homeType == 2) {
            return "about:blank";
        } else {
            return "file:///android_asset/shortcut.html";
        }
    }

    /**
     * Each dismiss helper nulls its field, so calling it again does nothing.
     */
    public static void dismissLoadView(WebViewActivity activity) {
        if (activity.mLoadView != null) {
            activity.mLoadView.dismiss();
            activity.mLoadView = null;
        }
    }

    public static void dismissEmgLoad(WebViewActivity activity) {
        if (activity.mEmgLoadView != null) {
            activity.mEmgLoadView.dismiss();
            activity.mEmgLoadView = null;
        }
    }

    public static void dismissHmgLoad(WebViewActivity activity) {
        if (activity.mHmgLoad != null) {
            activity.mHmgLoad.dismiss();
            activity.mHmgLoad = null;
        }
    }

    public static void dismissBmgLoad(WebViewActivity activity) {
        if (activity.mBmgLoad != null) {
            activity.mBmgLoad.dismiss();
            activity.mBmgLoad = null;
        }
    }

    // Builds the download list from the media found on the page; type 1 marks pornhub, 2 giphy.
    public static void loadDownItems(WebViewActivity activity) {
        // Cleared first, so a failure partway leaves no list. mNestView must be non-null here.
        activity.mDownItems = null;
        activity.mDownType = 0;

        int count = 0;
        boolean isSound = false;
        ArrayList<MainDownAdapter.DownListItem> downList = new ArrayList<>();
        String pageUrl = MainUtil.getHost(activity.mNestView.getDownUrl(), true);

        List playList = activity.mNestView.getDownList();
        if (playList != null) {
            count = playList.size();
        }

        List<String> verList = activity.mNestView.getDownPoster();
        boolean hasVer = verList != null && !verList.isEmpty();

        List<String> cmpList = activity.mNestView.getDownloaded();
        boolean hasCmp = cmpList != null && !cmpList.isEmpty();

        List<String> errList = activity.mNestView.getDownFail();
        boolean hasErr = errList != null && !errList.isEmpty();

        int type = 0;
        int prefLen = 0;
        List faceList = activity.mNestView.getPubList();

        if (!TextUtils.isEmpty(pageUrl)) {
            if (pageUrl.endsWith("soundcloud.com")) {
                isSound = true;
                int seqName = 1;
                // On this host every entry becomes an MP3 item titled "Sound", "Sound (2)", "Sound
                // (3)" and so on. Null paths are not skipped here.
                for (int i = 0; i < count; ++i) {
                    String path = (String) playList.get(i);
                    String title;
                    if (seqName > 1) {
                        title = PrefixUtil.concat("Sound (", seqName, ")");
                    } else {
                        title = "Sound";
                    }
                    // The item id is the index into playList, so posters at the same index line
                    // up.
                    MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(i, title, "MP3");
                    // Failed status wins over completed when a path is in both lists.
                    if (hasErr && errList.contains(path)) {
                        item.status = 2;
                    } else if (hasCmp && cmpList.contains(path)) {
                        item.status = 1;
                    }
                    if (hasVer && i < verList.size()) {
                        item.iconUrl = verList.get(i);
                    }
                    item.subtitle = path;
                    downList.add(item);
                    ++seqName;
                }
            } else if (pageUrl.endsWith("pornhub.com")) {
                type = 1;
            } else if (pageUrl.endsWith("giphy.com")) {
                type = 2;
            } else if (pageUrl.contains("filmizlesene")) {
                for (int i = 0; i < count; ++i) {
                    String path = (String) playList.get(i);
                    if (path != null && path.startsWith("izle:")) {
                        if (prefLen == 0) {
                            prefLen = path.length();
                        } else {
                            prefLen = Math.min(prefLen, path.length());
                        }
                    }
                }
                // When no path starts with "izle:", prefLen drops from 0 to -8 and the later
                // prefLen > 0 test skips trimming. Otherwise it is the shortest izle path length
                // minus 8: a 20-char shortest path gives 12, so every izle path is cut from index
                // 12 on.
                prefLen -= 8;
            }
        }
        if (!isSound) {
            List<String> seqList = new ArrayList<>();
            boolean hasPlayable = false;
            for (int i = 0; i < count; ++i) {
                String path = (String) playList.get(i);
                if (path == null) {
                    continue;
                }
                boolean isIzle = false;
                String uri;
                // Only izle paths are trimmed by prefLen; all others get a file name guessed as
                // video.
                if (prefLen > 0 && path.startsWith("izle:")) {
                    isIzle = true;
                    uri = path.substring(prefLen);
                } else {
                    uri = MainUtil.guessFileName(path, null, "video/*");
                }
                if (TextUtils.isEmpty(uri)) {
                    continue;
                }

                String type2 = null;
                if (uri.endsWith(".mp4") || uri.endsWith(".m3u8") || isIzle) {
                    type2 = "MP4";
                }
                String title = MainUtil.getFileTitle(uri);
                if (TextUtils.isEmpty(title)) {
                    continue;
                }

                boolean isPlay = false;
                if (type == 1) {
                    boolean isFound = false;
                    if (faceList != null) {
                        for (Object faceObject : faceList) {
                            FaceItem faceItem = (FaceItem) faceObject;
                            // A matching face item supplies the title and forces MP4.
                            if (path.equals(faceItem.name)) {
                                isFound = true;
                                title = faceItem.label;
                                type2 = "MP4";
                                break;
                            }
                        }
                    }
                    // With type 1, a gif path not found among the face items is a playable GIF.
                    // The title keeps the text after its last ')', so "a (2) b" becomes " b". A
                    // title ending in ')' is kept whole.
                    if (!isFound && !TextUtils.isEmpty(path) && "gif".equalsIgnoreCase(MainUtil.getExtension(path, false))) {
                        isPlay = true;
                        type2 = "GIF";
                        int find = title.lastIndexOf(")");
                        if (find >= 0 && ++find < title.length()) {
                            title = title.substring(find);
                        }
                    }
                }

                // Titles are made unique against those already added; seqList grows in step with
                // downList.
                title = MainUtil.getUniqueName(title, seqList);
                if (TextUtils.isEmpty(type2)) {
                    type2 = MainUtil.getExtension(path, true);
                }
                if (TextUtils.isEmpty(type2) && MainUtil.isVideoUrl(path)) {
                    type2 = "MP4";
                } else if ("PHP".equals(type2)) {
                    type2 = "MP4";
                } else if (!TextUtils.isEmpty(type2) && type2.length() > 4) {
                    type2 = type2.substring(0, 4);
                }

                MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(i, title, type2);
                if (hasErr && errList.contains(path)) {
                    item.status = 2;
                } else if (hasCmp && cmpList.contains(path)) {
                    item.status = 1;
                }
                // Playable GIFs fall back to their own path as icon when there is no poster. Type
                // 2 always uses the path.
                if (isPlay) {
                    if (hasVer && i < verList.size()) {
                        item.iconUrl = verList.get(i);
                    }
                    if (TextUtils.isEmpty(item.iconUrl)) {
                        item.iconUrl = path;
                    }
                } else if (type == 2) {
                    item.iconUrl = path;
                } else {
                    if (hasVer && i < verList.size()) {
                        item.iconUrl = verList.get(i);
                    }
                }
                if (!TextUtils.isEmpty(type2) && Compress.isPlayable(type2.toLowerCase(Locale.US))) {
                    hasPlayable = true;
                    item.playable = true;
                }
                item.subtitle = path;
                downList.add(item);
                seqList.add(title);
            }
            // After sorting, ids are renumbered 0.. in display order. Without playable items, ids
            // stay as playList indices, which can have gaps where entries were skipped.
            if (hasPlayable) {
                MainUtil.sortList(downList, new SortSub());
                int seqNum = 0;
                for (MainDownAdapter.DownListItem item : downList) {
                    item.itemId = seqNum;
                    seqNum++;
                }
            }
        }
        activity.mDownItems = downList;
        activity.mDownType = type;
    }

}
