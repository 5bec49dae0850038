package com.mycompany.app.web;

import android.animation.ValueAnimator;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintJob;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

    /**
     * A matched page image entry with four fields. The image URL, a URL pattern, a type code, and
     * an external flag are all taken as given by the constructor.
     */
    public static class FaceItem {
        public String imageUrl;
        public String urlPattern;
        public int type;
        public boolean isExternal;

        /**
         * Stores its arguments unchanged. Null strings are kept as null.
         */
        public FaceItem(String url, String pattern, int type, boolean isExternal) {
            imageUrl = url;
            this.urlPattern = pattern;
            this.type = type;
            this.isExternal = isExternal;
        }
    }

    /**
     * Keeps the cast mini controller in step with device availability. State 1 tears everything
     * down. Every other state, including connecting and connected, rebuilds the mini control.
     */
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            // 1: no cast devices available
            if (state != 1) {
                WebViewActivity activity = WebViewActivity.this;
                // Runs on each non-1 state change, so initCastMiniControl may be called several
                // times in a row.
                activity.initCastMiniControl();
            } else {
                WebViewActivity activity = WebViewActivity.this;
                activity.removeCastMiniController();
                // Also drops the CastLocal singleton's connection, so local cast state does not
                // outlive the last available device.
                CastLocal.getInstance().disconnect();
            }
        }
    }

    /**
     * Holds the type, URL and title of a popup target. All fields start as null or 0 until
     * assigned.
     */
    public static class PopItem {
        public int type;
        public String url;
        public String title;
    }
    public static final int BASE_SIZE = MainApp.iconSize;
    /**
     * Always equal to BASE_SIZE, which is MainApp.iconSize. Changing the default changes both.
     */
    public static final int ITEM_SIZE = WebViewActivity.BASE_SIZE;
    public View mHeadView;
    public MyIconView mIconReload;
    public WebBmgLoad mBmgLoad;
    public boolean mIsBmgLoading;
    public MyFadeFrame mFadeNavi;
    public boolean mIsFullVideo;
    public int mVideoWidth;
    public int mScrollPos;
    public CastContext mCastContext;
    public boolean mIsCastReady;
    public View mFootView;
    public MyIconView mIconBack;
    public QuickSearch mQuickSearch;
    public boolean mIsQuickShown;
    public MyDialogBottom mDialogSave;
    public DialogAdNative mDialogAd;
    public boolean mIsVideoShown;
    /**
     * Touch distance threshold in pixels. Movement under it is not treated as a drag.
     */
    public int mTouchSlop;
    public CastSession mCastSession;
    public String mCastUrl;
    public View mSideView;
    public MyIconView mIconForward;
    public QuickControl mQuickControl;
    public int mQuickHeight;
    public DialogEditText mDialogEditText;
    public DialogTabMain mDialogTabMain;
    public boolean mIsTabMoving;
    public float mTouchX;
    public MyStateListener mStateListener;
    public int mCastType;
    public View mEdgeView;
    public EditText mSearchEdit;
    public QuickEdit mQuickEdit;
    public boolean mIsQuickEdit;
    public DialogWebBookEdit mDialogBookEdit;
    public DialogTabMini mDialogTabMini;
    public boolean mIsTabMini;
    public float mTouchY;
    public MySessionListener mSessionListener;
    public boolean mIsCastLoaded;
    public MyGLView mGLView;
    public MyTextFast mCountText;
    public boolean mIsQuickAdded;
    public boolean mIsBarHidden;
    public DialogWebBookList mDialogBookList;
    public boolean mIsPreLoading;
    public boolean mIsSecure;
    public int mDownX;
    public boolean mIsCasting;
    public String mCastTitle;
    /**
     * Time value compared against later back presses. It is a long, matching millisecond clock
     * values.
     */
    public long mBackTime;
    public boolean mIsSearchShown;
    public MyDialogBottom mDialogQuick;
    public boolean mIsBarLocked;
    public DialogListBook mDialogListBook;
    public boolean mIsImgLoading;
    public boolean mIsImgBlocked;
    public int mDownY;
    public int mCastState;
    public String mCastMime;
    public boolean mIsCreated;
    public int mSearchMode;
    public DialogQuickEdit mDialogQuickEdit;
    public int mBarMode;
    public DialogEditShort mDialogEditShort;
    public DialogLoadImg mDialogLoadImg;
    public boolean mIsEmgLoading;
    public boolean mIsTouching;
    public boolean mIsCastConnected;
    public String mCastImage;
    public boolean mIsResumed;
    public WebSearchAdapter mSearchAdapter;
    public DialogQuickSub mDialogQuickSub;
    public int mTopHeight;
    public DialogUrlLink mDialogUrlLink;
    public DialogLoadEmg mDialogLoadEmg;
    public boolean mIsHmgLoading;
    public int mTouchMode;
    public WebCastView mCastView;
    public String mCastReferer;
    public boolean mIsStopped;
    public SearchTask mSearchTask;
    public MyDialogBottom mDialogTabMove;
    public int mBotHeight;
    public MyDialogBottom mDialogDownList;
    public DialogLoadHmg mDialogLoadHmg;
    public String mSelectText;
    public View mFullView;
    public MediaRouteButton mRouteButton;
    public PopItem mPopItem;
    public boolean mIsDestroyed;
    public MyProgressBar mProgressBar;
    public DialogTabEdit mDialogTabEdit;
    public int mBarHeight;
    public MyDialogBottom mDialogDownFile;
    public DialogLoadBmg mDialogLoadBmg;
    public String mSelectUrl;
    public int mFullOrient;
    public FrameLayout mRouteFrame;
    public String mPopUrl;
    /**
     * Screen location array for the top bar. The slots are only valid after being filled.
     */
    public int[] mTopLocation;
    public WebNestFrame mWebFrame;
    public boolean mIsTabEditing;
    public int mStatusHeight;
    public DialogDownUrl mDialogDownUrl;
    public WebGridDialog mGridDialog;
    public String mSelectTitle;
    public boolean mIsFullShown;
    public View mCastGuide;
    public boolean mIsPopLoaded;
    /**
     * Screen location array for the bottom bar, with the same rule as mTopLocation.
     */
    public int[] mBotLocation;
    public WebNestView mWebView;
    public MyButtonImage mTabAddButton;
    public boolean mIsTopFixed;
    public String mDownUrl;
    public WebEmgDialog mEmgDialog;
    public ActionMode mActionMode;
    public boolean mIsFullLocked;
    public IntroductoryOverlay mCastOverlay;
    public String mPopTitle;
    public boolean mIsNightMode;
    public boolean mIsWebLoaded;
    public boolean mIsTabBarShown;
    public int mTopMode;
    public DialogSetDown mDialogSetDown;
    public WebHmgDialog mHmgDialog;
    public boolean mIsActionShown;
    public int mFullMode;
    public boolean mIsOverlayShown;
    public String mPopImage;
    public boolean mIsLandscape;
    public MySwipeRefreshLayout mRefreshLayout;
    public WebDownView mDownView;
    public boolean mIsBotFixed;
    public MyDialogBottom mDialogSetList;
    public DialogVideoList mDialogVideoList;
    public boolean mIsSelecting;
    public int mFullHeight;
    public WebNestView mPopWebView;
    public boolean mIsPopShown;
    public boolean mIsMultiWindow;
    /**
     * Tabs of this window. mTabIndex and mTabCount describe positions in this list, so they must
     * be kept consistent with it when tabs are added or removed.
     */
    public List<WebTabAdapter.WebTabItem> mTabList;
    public MyScrollNavi mScrollNaviUp;
    public int mTopPadding;
    public SettingListAdapter mSetAdapter;
    public DialogPreview mDialogPreview;
    public boolean mIsSelectEnd;
    public boolean mIsFullTouch;
    public WebNestView mSubWebView;
    public List<FaceItem> mFaceList;
    public boolean mIsInPip;
    public int mTabIndex;
    public MyScrollNavi mScrollNaviDown;
    public int mBotPadding;
    public MyCoverView mSetCover;
    public DialogPreImage mDialogPreImage;
    public boolean mIsPayShown;
    public boolean mIsGesture;
    public boolean mIsSubLoaded;
    public String mFaceUrl;
    public boolean mIsKeyboard;
    public WebNestFrame mTabFrame;
    public MyGesNoti mGesNoti;
    public int mLeftPadding;
    public int mSetPos;
    public boolean mIsPreImage;
    public boolean mIsPrinting;
    public boolean mIsSwiping;
    public boolean mIsSubShown;
    public String mFaceTitle;
    public boolean mIsPaused;
    public boolean mIsTabShown;
    public int mGesType;
    public int mRightPadding;
    public int mSetIndex;
    public DialogSeekBright mDialogBright;
    public boolean mIsPrinted;
    public boolean mIsSwipeLeft;
    public boolean mIsHandShown;
    public String mFaceImage;
    public boolean mIsFocused;
    public int mTabCount;
    public String mGesText;
    public int mBarColor;
    public DialogCapture mDialogCapture;
    public DialogSeekWebText mDialogWebText;
    public PayHelper mPayHelper;
    public GestureDetector mGestureDetector;
    public boolean mIsHandMoved;
    public MainUri.UriItem mUriItem;
    public boolean mIsVisible;
    public WebNestFrame mMiniFrame;
    public String mGesUrl;
    public int mTextColor;
    public DialogDownPage mDialogDownPage;
    public DialogSetFull mDialogSetFull;
    public PrintJob mPrintJob;
    public boolean mIsLongPress;
    public String mHandUrl;
    public String mUriPath;
    public boolean mIsFinishing;
    public boolean mIsMiniShown;
    public String mGesTitle;
    public int mIconColor;
    public DialogPrintPage mDialogPrintPage;
    public DialogSetDark mDialogSetDark;
    public boolean mIsPipMode;
    public boolean mIsLongDone;
    public String mHandTitle;
    public boolean mIsUriLoaded;
    public boolean mIsIntentLoaded;
    public FrameLayout mTabBarFrame;
    public boolean mIsGesShown;
    public int mBackColor;
    public DialogSetTrans mDialogSetTrans;
    public DialogSetUseTts mDialogSetTts;
    public boolean mIsPipReady;
    public String mLongUrl;
    public WebHandView mHandView;
    public boolean mIsUriSaved;
    public MyAddrView mAddrView;
    public RecyclerView mTabBarList;
    public boolean mIsGesMoved;
    public boolean mIsColorSet;
    public boolean mIsTransShown;
    public DialogSetGesture mDialogSetGesture;
    public int mPipWidth;
    /**
     * Raw ArrayList; element type is not checked at compile time.
     */
    public ArrayList mLongList;
    public RelativeLayout mHandLayout;
    public boolean mIsUriShown;
    public boolean mIsAddrShown;
    public MyButtonImage mTabBarAdd;
    public int mGesCount;
    public String mColorUrl;
    public DialogTranslate mDialogTranslate;
    public DialogViewRead mDialogViewRead;
    public boolean mIsPipShown;
    public String mLongTitle;
    public View mHandCover;
    public boolean mIsUriDone;
    public boolean mIsAddrFocus;
    public int mTabBarHeight;
    public int mGesStartX;
    public int mColorIndex;
    public DialogSetDesk mDialogSetDesk;
    public WebReadTask mReadTask;
    /**
     * PictureInPictureParams exists only from API 26, so this builder is usable only on such
     * devices.
     */
    public PictureInPictureParams.Builder mPipBuilder;
    public String mLongImage;
    public TextView mHandText;
    public boolean mIsIntentNew;
    public boolean mIsLoading;
    public WebTabBarAdapter mTabBarAdapter;
    public int mGesStartY;
    public boolean mIsColorDark;
    public DialogSetUrl mDialogSetUrl;
    public DialogViewSrc mDialogViewSrc;
    public boolean mIsPipAuto;
    public String mLongText;
    public ValueAnimator mHandAnim;
    public boolean mIsIntentBack;
    public boolean mIsAddrEdit;
    public boolean mIsTabBarMoving;
    public int mGesEndX;
    public boolean mIsBackKey;
    public DialogOpenType mDialogOpenType;
    public DialogSetPrivacy mDialogSetPrivacy;
    public boolean mIsPipEnd;
    public String mLongType;
    public ValueAnimator mHandHideAnim;
    public boolean mIsIntentDone;
    public MyAdNative mAdTop;
    public WebTabBarSubView mTabBarSub;
    public boolean mIsGesLeft;
    public int mBackCount;
    public DialogPopupMenu mDialogPopupMenu;
    public DialogSetVpn mDialogSetVpn;
    public boolean mIsPrivate;
    public WebPassView mPassView;
    public int mHandHeight;
    public boolean mIsRestored;
    public boolean mIsAdTopShown;
    public PopupWindow mTabBarPopup;
    public int mGesEndY;
    public boolean mIsForwardKey;
    public String mOpenUrl;
    public DialogSetCookie mDialogSetCookie;
    public boolean mIsDesktop;
    public PopupMenu mPassMenu;
    public boolean mIsHandDrag;
    public boolean mIsSaved;
    public MyAdNative mAdBot;
    public TabDragHelper mTabDragHelper;
    public int mGesDist;
    public boolean mIsMenuKey;
    public boolean mIsOpenNew;
    public DialogSetScrFil mDialogSetScrFil;
    public boolean mIsJsEnabled;
    public String mPassUrl;
    public String mWebTitle;
    public int mSaveCount;
    public boolean mIsAdBotShown;
    public ItemTouchHelper mTabTouchHelper;
    public int mGesLimit;
    public boolean mIsSearchKey;
    public DialogWebView mDialogWebView;
    public MyDialogBottom mDialogRemove;
    public String mFindText;
    public boolean mIsPassShown;
    public String mWebUrl;
    public int mSaveIndex;
    public KeyHelper mKeyHelper;
    public boolean mIsTabDragging;
    public String mFullUrl;
    public boolean mIsFileChoose;
    public String mPopupUrl;
    public DialogWebCerti mDialogWebCerti;
    public boolean mIsFindShown;
    /**
     * The TextToSpeech instance keeps its engine connection until shutdown() is called.
     * mIsTtsReady tracks whether it can speak yet.
     */
    public TextToSpeech mTextToSpeech;
    /**
     * Current page scale factor. It is a float, so fractional zoom levels are kept.
     */
    public float mWebScale;
    public String mSaveUrl;
    public MyBrightRelative mMainLayout;
    public int mTabDragFrom;
    public String mFullTitle;
    public boolean mIsFileMulti;
    public DialogAllowPopup mDialogAllowPopup;
    public boolean mIsCertError;
    public MyCoverView mFindCover;
    public boolean mIsTtsReady;
    public WebView mTempWebView;
    public String mSaveTitle;
    public MyWebCoord mWebCoord;
    public int mTabDragTo;
    public int mFullColor;
    /**
     * WebView file-chooser callback. Per the WebChromeClient contract it must receive a result,
     * null for a cancel, before a new chooser request can be served.
     */
    public ValueCallback<Uri[]> mFileCallback;
    public DialogBlockImage mDialogBlockImage;
    public boolean mIsCertShown;
    public EventReceiver mEventReceiver;
    public boolean mIsTtsPlaying;
    public String mTempUrl;
    public String mSavePath;
    public AppBarLayout mAppBar;
    public boolean mIsTabDragged;
    public String mFullImage;
    public Uri mFileUri;
    public MyDialogBottom mDialogJsAlert;
    public String mPageTitle;
    public ListTask mListTask;
    public String mTtsText;
    public WebNestView mTempNestView;
    public String mSaveName;
    public MyBarFrame mTopBar;
    public int mTabScrollX;
    public String mFullText;
    public boolean mIsCameraFile;
    /**
     * A pending JavaScript alert or confirm. The page's script stays blocked until confirm() or
     * cancel() is called on it.
     */
    public JsResult mJsResult;
    public String mPageUrl;
    public int mListCount;
    public float mTtsRate;
    public String mSaveType;
    public boolean mIsInited;
    public MyBarFrame mBotBar;
    public WebNestFrame mDragFrame;
    public int mFullPos;
    public int mVideoState;
    public MyDialogBottom mDialogJsPrompt;
    public String mPageHost;
    public int mListIndex;
    public float mTtsPitch;
    public int mTempIndex;
    public String mSaveMime;
    public boolean mIsStarted;
    public MyBehaviorTop mBehaviorTop;
    public MySnackbar mSnackTab;
    public boolean mIsFullSaved;
    public WebVideoFrame mVideoFrame;
    /**
     * A pending JavaScript prompt. Like mJsResult, the page waits until it is confirmed with a
     * value or cancelled.
     */
    public JsPromptResult mJsPromptResult;
    public List<String> mPageList;
    public int mListType;
    public String mTtsLang;
    public int mTempCount;
    public String mSaveRefer;
    public boolean mIsHomePage;
    public MyBehaviorBot mBehaviorBot;
    public WebNestView mUndoWebView;
    public boolean mIsFullBack;
    public boolean mIsVideoFull;
    public DialogEditAuth mDialogEditAuth;
    public String mPageRefer;
    public boolean mIsListDone;
    public String mTtsVoice;
    public long mTempTime;
    public String mSaveAgent;
    public boolean mIsNewTab;
    public MyBarView mTopBarView;
    public int mUndoIndex;
    public boolean mIsFullExit;
    public PopupMenu mVideoMenu;
    public MyDialogBottom mDialogPerm;
    public boolean mIsPageDone;
    public boolean mIsListLoading;
    public String mTtsEngine;
    public String mTempTitle;
    public String mSaveCookie;
    public boolean mIsFromIntent;
    public MyBarView mBotBarView;
    public WebNestView mCloseWebView;
    public boolean mIsFullRotate;
    public View mMenuAnchor;
    public DialogPassInfo mDialogPassInfo;
    public String mPageImage;
    public float mListScale;
    public boolean mIsTtsShown;
    public Bitmap mTempIcon;
    public boolean mIsSaveDone;
    /**
     * Handler used to post delayed work such as mDelayedRunnable.
     */
    public Handler mHandler;
    public int mTopBarHeight;
    public boolean mIsUndoShown;
    public int mFullCount;
    public MyPopupMenu mMyPopupMenu;
    /**
     * A pending web permission request. It stays unresolved until grant() or deny() is called on
     * it.
     */
    public PermissionRequest mPermRequest;
    public String mPageDesc;
    public float mListOffset;
    public WebTtsView mTtsView;
    public boolean mIsTempDone;
    public boolean mIsSaveShown;
    public Context mContext;
    public int mBotBarHeight;
    public MySnackbar mSnackClose;
    public boolean mIsFullAuto;
    public PopupMenu mAddrMenu;
    /**
     * Origin the pending geolocation callback refers to. It must be the origin passed to
     * mGeoCallback.
     */
    public String mGeoOrigin;
    public boolean mIsPageSaved;
    public boolean mIsListShown;
    public WebZoomView mZoomView;
    /**
     * Action code consumed by mDelayedRunnable. It is read at run time, so setting it after
     * posting still takes effect.
     */
    public int mDelayedAction;
    public String mSaveText;
    public int mThemeColor;
    public MyAddrView mAddrTop;
    public String mCloseUrl;
    public boolean mIsFullSet;
    public PopupMenu mTabMenu;
    /**
     * Geolocation answer callback. It is invoked with an origin, kept alongside in mGeoOrigin.
     */
    public GeolocationPermissions.Callback mGeoCallback;
    public boolean mIsPageError;
    public boolean mIsListMoved;
    public WebFltView mFltView;
    /**
     * Context used for themed inflation, separate from mContext so theme changes do not affect
     * other uses of mContext.
     */
    public Context mThemeContext;
    public MyIconView mIconSearch;
    public boolean mIsCloseShown;
    public int mFullWidth;
    public PopupMenu mTabBarMenu;
    public int mSelectType;
    public boolean mIsPageSecure;
    public boolean mIsListEnd;
    public WebFltView mFltViewLeft;
    public boolean mIsTempShown;
    /**
     * Raw ArrayList; element type is not checked at compile time.
     */
    public ArrayList mSaveList;
    public boolean mIsThemeDark;
    public MyIconView mIconClear;
    public MySnackbar mSnackDown;
    public int mFullLeft;
    public PopupMenu mLinkMenu;
    public int mSelectIndex;
    public boolean mIsPageBack;
    /**
     * Per-item X positions for the list. Its length must cover every index it is read with.
     */
    public float[] mListPosX;
    public WebFltView mFltViewRight;
    public String mTempText;
    public int mSaveSize;
    public boolean mIsThemeSet;
    public MyEditAuto mAddrEdit;
    public String mDownName;
    public int mFullTop;
    public PopupMenu mImageMenu;
    public DialogWebSelect mDialogWebSelect;
    public String mPageAgent;
    /**
     * Y positions matching mListPosX, index for index.
     */
    public float[] mListPosY;
    public WebManaView mManaView;
    public int mTempType;
    public long mSaveTime;
    public MyFadeRelative mFadeLayout;
    public int mAddrColor;
    public MyScrollBar mScrollBar;
    public int mFullRight;
    public DialogNewsSearch mDialogNewsSearch;
    public DialogMenuMain mDialogMenuMain;
    public boolean mIsPageLocked;
    public boolean mIsListTouch;
    public WebNewsView mNewsView;
    public boolean mIsTempSet;
    public String mSaveSrc;
    public ViewPager mViewPager;
    public int mAddrHeight;
    public int mScrollMode;
    public int mFullBottom;
    public PopupMenu mNewsMenu;
    public DialogMenuList mDialogMenuList;
    public String mPageLang;
    public float mListStartX;
    public boolean mIsNewsShown;
    public String mTempLink;
    public Bundle mSavedState;
    public MyButtonImage mButtonPrev;
    public int mAddrWidth;
    public WebLoadView mLoadView;
    public boolean mIsFullFixed;
    public MyFadeFrame mFadeTop;
    public View mMenuView;
    public boolean mIsPageZoom;
    public float mListStartY;
    public Runnable mHideRunnable;
    public int mTempPos;
    public List<View> mViewList;
    public MyButtonImage mButtonNext;
    public MyAddrView mAddrBot;
    public WebEmgLoad mEmgLoad;
    public boolean mIsFullNavi;
    public MyFadeFrame mFadeBot;
    public boolean mIsMenuShown;
    public boolean mIsPageFit;
    public boolean mIsListDrag;
    public boolean mIsHideSet;
    public String mTempMime;
    public TextView mPageText;
    public MyIconView mIconMenu;
    public WebHmgLoad mHmgLoad;
    public boolean mIsFullStatus;
    public MyFadeFrame mFadeLeft;
    public boolean mIsMenuMoved;
    public int mPageZoom;
    public int mListHeight;
    public boolean mIsHideRun;
    public int mTempSize;
    /**
     * Final, so every thread synchronizing on it always sees the same monitor.
     */
    public final Object mLock = new Object();
    /**
     * Page-cleaning callbacks. Each one acts on whatever page mWebView holds when it is invoked.
     */
    public final WebClean.WebCleanListener mCleanListener = new WebClean.WebCleanListener() {
        // Adds a style rule hiding any element whose type attribute contains "flash". The
        // document.head test skips the injection on a page with no head element rather than
        // throwing in the page.
        @Override
        public final void onHideFlash() {
            // Hides flash embeds on the page
            MainUtil.runJavascript(WebViewActivity.this.mWebView,
                    "if(document.head){var ele=document.createElement('style');ele.innerText='*[type*=\"flash\"]{display:none !important;}';document.head.appendChild(ele);}",
                    true);
        }

        // Injects user scripts only into a settled page. It does nothing while loading, while
        // paused, or when the userScript preference is off. It returns silently if either the web
        // view or the progress bar is missing.
        @Override
        public final void onInjectScript() {
            WebViewActivity activity = WebViewActivity.this;
            if (!activity.mIsLoading && PrefWeb.useUserScript && !activity.mIsPaused) {
                WebNestView view = activity.mWebView;
                if (view != null) {
                    MyProgressBar bar = activity.mProgressBar;
                    // The progress bar is required because its progress state is passed to
                    // loadUserScript along with the page title and URL.
                    if (bar != null) {
                        view.loadUserScript(activity.mPageTitle, activity.mPageUrl, bar.mProgressState);
                    }
                }
            }
        }

        // Host-scoped script entry point. Both checks return early without side effects, so
        // refreshScripts only follows a script that actually ran on the matching host.
        @Override
        public final void onHostScript(String host, String script) {
            WebViewActivity activity = WebViewActivity.this;
            // Checked before host matching, since the script needs a view to run in.
            if (activity.mWebView == null) {
                return;
            }
            // Runs the script only when it belongs to the current page's host
            if (!MainUtil.matchHost(host, MainUtil.getUrlHost(activity.mPageUrl))) {
                return;
            }
            MainUtil.runJavascript(WebViewActivity.this.mWebView, script, true);
            // Refreshes with false once the host script has been run.
            WebViewActivity.this.refreshScripts(false);
        }
    };
    /**
     * Reads mDelayedAction when the runnable executes, not when it is posted. If the field changes
     * between posting and running, the newer value wins. For example, posting with 3 and then
     * setting it to 5 runs action 5.
     */
    public final Runnable mDelayedRunnable = new Runnable() {
        @Override
        public final void run() {
            WebViewActivity activity = WebViewActivity.this;
            activity.doDelayedAction(activity.mDelayedAction);
        }
    };
}
