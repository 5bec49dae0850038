package com.mycompany.app.web;

import helper.PrefixUtil;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebNewsView;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;

    public boolean isBackHome;

    public int lastTabIndex;

    
    public QuickSearch quickSearch;


    public QuickEdit quickEdit;
    
    public MediaRouteButton mediaRouteButton;
    
    public WebNestFrame nestFrame;
    
    public WebNestFrame nestFrameAlt;
    
    public MyBarFrame bottomBarFrame;
    
    public MyBarFrame topBarFrame;
    
    public WebTabBarSubView tabBarSubView;

 
    public TextToSpeech tts;

    
    public Handler handler2;

    
    public MyCoverView coverView;

    
    public float[] swipeXPositions;

    
    public MyWebCoord webCoord;
    
    public FrameLayout bottomFrame;
    
    public MyBrightRelative brightLayout2;
    
    public AppBarLayout appBar;
    
    public MyScrollNavi scrollNavi;
    
    public MyScrollNavi scrollNaviBottom;
    
    public MyBarView barView2;
    
    public MyBarView topBarView;
    
    public MyButtonImage backButton;
    
    public SearchTask searchTask;
    public MyIconView closeIcon;
    
    public EditText addressEdit;
    
    public MyIconView downIcon;
    
    public MyIconView findDownIcon;
    
    public MyIconView backIcon;
    
    public MyAddrView addrView3;
    
    public MyGLView glView;
    
    public DialogVideoList videoListDialog;
    
    public DialogPrintPage printDialog;
    
    public DialogAllowPopup allowPopupDialog;
    
    public DialogPreImage preImageDialog;
    
    public DialogPreview previewDialog;
    
    public MyDialogBottom bottomDialog6;
    
    public DialogMenuMain menuMainDialog;
    
    public DialogMenuList menuListDialog;
    public WebDownView downView;
    
    public MyProgressBar progressBar;
    public WebNewsView newsView;
    
    public MyTextFast titleText;
    
    public WebNestView nestView;
    
    public String pendingText;
    
    public String currentUrl3;
    
    public String baseUrl;
    
    public String dialogUrl;
    
    public List<String> blockedUrls;
    
    public List<WebTabAdapter.WebTabItem> tabItems;
    
    public SettingListAdapter settingAdapter;
    
    public View overlayView;
    
    public Context appContext;
    
    public boolean isSwipeEnabled;
    
    public boolean isSpeechRefresh;
    
    public boolean isCacheReady;
    
    public int orientationMode;
    public int lastPageState;
    public int scrollState;
    public int tabIndex;
    public int otherSiteCount;
    public int resultCount3;
    public int resultIndex;
    public boolean isBookmarked;
    public boolean isAdBlock;
    public boolean isDownloadNeed;
    public boolean appBarFlag;
    public boolean fullscreenFlag;
    public boolean isBottomScroll;
    public boolean isDisplayTab;
    public boolean autoSearchEnabled;
    public boolean hasVideo;
    public boolean firstResume;
    public boolean isPaused4;
    public boolean gestureOn;
    public boolean darkMode;
    public boolean isScrolling;
    
    public float[] swipeYPositions;

    /**
     * Builds the find-in-page bar once; a non-null addrView3 means it already exists, so later
     * calls return early. It replaces the address bar on the same edge: the top frame when
     * isAddrBarTop() is true, otherwise the bottom frame.
     */
    public final void initFindBar() {
        if (this.addrView3 != null) {
            return;
        }
        this.isBackHome = isAddrBarTop();
        this.lastTabIndex = 1234;
        MyAddrView myAddrView = (MyAddrView) View.inflate(this, com.mycompany.app.soulbrowses.R.layout.web_view_find, null);
        this.addrView3 = myAddrView;
        this.backIcon = (MyIconView) myAddrView.findViewById(com.mycompany.app.soulbrowses.R.id.find_close);
        this.closeIcon = (MyIconView) this.addrView3.findViewById(com.mycompany.app.soulbrowses.R.id.find_clear);
        this.findDownIcon = (MyIconView) this.addrView3.findViewById(com.mycompany.app.soulbrowses.R.id.find_up);
        this.downIcon = (MyIconView) this.addrView3.findViewById(com.mycompany.app.soulbrowses.R.id.find_dn);
        this.addressEdit = (EditText) this.addrView3.findViewById(com.mycompany.app.soulbrowses.R.id.find_edit);
        this.titleText = (MyTextFast) this.addrView3.findViewById(com.mycompany.app.soulbrowses.R.id.find_count);
        if (this.isBackHome) {
            // The bar is never shorter than MainApp.minBarHeight, even when the configured address
            // bar height is smaller.
            int height = MainUtil.getAddrTopHeight();
            int i = MainApp.minBarHeight;
            if (height < i) {
                height = i;
            }
            MyBarView myBarView = this.topBarView;
            if (myBarView != null && myBarView.getVisibility() != 8) {
                myBarView.setVisibility(8);
            }
            if (MainUtil.isTabBarTop()) {
                FrameLayout frameLayout = this.bottomFrame;
                if (frameLayout != null) {
                    frameLayout.setVisibility(8);
                }
            }
            // Width -1 is MATCH_PARENT, so the bar spans the frame at the height worked out above.
            this.topBarFrame.addView(this.addrView3, -1, height);
            this.topBarFrame.setVisibility(0);
            this.bottomBarFrame.setVisibility(8);
            AppBarLayout appBarLayout = this.appBar;
            if (appBarLayout != null) {
                ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                if (layoutParams != null) {
                    if (layoutParams.height != height) {
                        layoutParams.height = height;
                        this.appBar.requestLayout();
                    }
                    WebNestFrame webNestFrame = this.nestFrame;
                    if (webNestFrame != null) {
                        if (PrefWeb.barOverlay) {
                            // With an overlaid bar the content already sits under the top bar, so
                            // it moves down only by the difference. For example, a find bar of 56
                            // and a top bar of 48 give a shift of 8. Without overlay it moves by
                            // the full find bar height.
                            webNestFrame.setTranslationY(height - MainUtil.getTopBarHeight());
                        } else {
                            webNestFrame.setTranslationY(height);
                        }
                    }
                }
            }
        } else {
            int height = MainUtil.getAddrBotHeight();
            int i2 = MainApp.minBarHeight;
            if (height < i2) {
                height = i2;
            }
            MyBarView myBarView2 = this.barView2;
            if (myBarView2 != null && myBarView2.getVisibility() != 8) {
                myBarView2.setVisibility(8);
            }
            if (MainUtil.isTabBarBottom()) {
                FrameLayout frameLayout = this.bottomFrame;
                if (frameLayout != null) {
                    frameLayout.setVisibility(8);
                }
            }
            // On the bottom edge the appBar height and the content offset are left as they are.
            this.bottomBarFrame.addView(this.addrView3, -1, height);
            this.topBarFrame.setVisibility(0);
            this.bottomBarFrame.setVisibility(0);
        }
        // The counter starts dimmed at "0 / 0" with both arrows disabled. The find listener
        // enables them only after a search reports at least one match.
        this.backIcon.initIcon(false, true);
        this.closeIcon.initIcon(false, true);
        this.findDownIcon.initIcon(false, true);
        this.downIcon.initIcon(false, true);
        this.titleText.setText("0 / 0");
        this.titleText.setAlpha(0.4f);
        this.findDownIcon.setEnabled(false);
        this.downIcon.setEnabled(false);
        applyThemeColors(getDarkThemeColor(), getLightThemeColor());
        this.addrView3.setOnClickListener(new WebViewActivity$38());
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                WebViewActivity webViewActivity = WebViewActivity.this;
                int i3 = WebViewActivity.defaultTabId;
                webViewActivity.hideFindBar();
            }
        });
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                MyIconView myIconView = WebViewActivity.this.closeIcon;
                if (myIconView == null) {
                    return;
                }
                myIconView.setVisibility(8);
                WebViewActivity.this.addressEdit.setText((CharSequence) null);
                WebViewActivity.this.titleText.setText("0 / 0");
                WebViewActivity.this.titleText.setAlpha(0.4f);
                WebViewActivity.this.findDownIcon.setEnabled(false);
                WebViewActivity.this.downIcon.setEnabled(false);
                WebNestView webNestView = WebViewActivity.this.nestView;
                if (webNestView != null) {
                    webNestView.clearMatches();
                }
            }
        });
        this.findDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                WebNestView webNestView = WebViewActivity.this.nestView;
                if (webNestView != null) {
                    webNestView.findNext(false);
                }
            }
        });
        this.downIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                WebNestView webNestView = WebViewActivity.this.nestView;
                if (webNestView != null) {
                    webNestView.findNext(true);
                }
            }
        });
        this.nestView.setFindListener(new WebView.FindListener() {
            @Override // android.webkit.WebView.FindListener
            public final void onFindResultReceived(int i3, int i4, boolean z) {
                // Only the final callback of a search (isDoneCounting) updates the counter, so
                // partial counts never flicker on screen.
                if (z && WebViewActivity.this.titleText != null) {
                    if (i4 == 0) {
                        WebViewActivity.this.titleText.setText("0 / 0");
                        WebViewActivity.this.titleText.setAlpha(0.4f);
                        WebViewActivity.this.findDownIcon.setEnabled(false);
                        WebViewActivity.this.downIcon.setEnabled(false);
                        return;
                    }
                    // The active match index is zero-based, so the first of 5 matches shows as "1
                    // / 5".
                    WebViewActivity.this.titleText.setText((i3 + 1) + " / " + i4);
                    WebViewActivity.this.titleText.setAlpha(1.0f);
                    WebViewActivity.this.findDownIcon.setEnabled(true);
                    WebViewActivity.this.downIcon.setEnabled(true);
                }
            }
        });
        MainUtil.initEditText(this.addressEdit);
        this.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence charSequence, int i3, int i4, int i5) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence charSequence, int i3, int i4, int i5) {
            }

            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                // The views may have been released while the bar was closing, so the watcher does
                // nothing once closeIcon is null.
                if (WebViewActivity.this.closeIcon == null) {
                    return;
                }
                // Emptying the field resets the counter and clears the page highlights instead of
                // searching for an empty string.
                if (TextUtils.isEmpty(editable)) {
                    WebViewActivity.this.closeIcon.setVisibility(8);
                    WebViewActivity.this.titleText.setText("0 / 0");
                    WebViewActivity.this.titleText.setAlpha(0.4f);
                    WebViewActivity.this.findDownIcon.setEnabled(false);
                    WebViewActivity.this.downIcon.setEnabled(false);
                    WebNestView webNestView = WebViewActivity.this.nestView;
                    if (webNestView != null) {
                        webNestView.clearMatches();
                        return;
                    }
                    return;
                }
                WebViewActivity.this.closeIcon.setVisibility(0);
                WebNestView webNestView2 = WebViewActivity.this.nestView;
                if (webNestView2 != null) {
                    // Every edit starts a new asynchronous search. Results arrive through the
                    // FindListener set above.
                    webNestView2.findAllAsync(editable.toString());
                }
            }
        });
        this.addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override // android.widget.TextView.OnEditorActionListener
            public final boolean onEditorAction(TextView textView, int i3, KeyEvent keyEvent) {
                // The IME action moves to the next match and is always consumed, so the keyboard
                // action goes no further even when there is no page.
                WebNestView webNestView = WebViewActivity.this.nestView;
                if (webNestView != null) {
                    webNestView.findNext(true);
                    return true;
                }
                return true;
            }
        });
        // Focus is taken at once, but the keyboard is requested 200 ms later so the newly added
        // view can attach first. Flag 1 is SHOW_IMPLICIT.
        this.addressEdit.requestFocus();
        this.addressEdit.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                WebViewActivity webViewActivity = WebViewActivity.this;
                // The bar may have been torn down during the delay.
                if (webViewActivity.addressEdit == null) {
                    return;
                }
                ((InputMethodManager) webViewActivity.getSystemService("input_method")).showSoftInput(WebViewActivity.this.addressEdit, 1);
            }
        }, 200L);
    }

    /**
     * Restores the normal app bar height and content offset. When z is false the new height is
     * only stored and applies on the next layout pass. When z is true a layout pass is requested
     * at once.
     */
    public final void updateBarHeight(boolean z) {
        ViewGroup.LayoutParams layoutParams;
        AppBarLayout appBarLayout = this.appBar;
        if (appBarLayout != null && (layoutParams = appBarLayout.getLayoutParams()) != null) {
            int height = MainUtil.getAppBarHeight();
            if (layoutParams.height != height) {
                layoutParams.height = height;
                if (z) {
                    this.appBar.requestLayout();
                }
            }
            WebNestFrame webNestFrame = this.nestFrame;
            if (webNestFrame == null) {
                return;
            }
            if (PrefWeb.barOverlay) {
                // An overlaid bar draws over the content, so the content is not shifted. Otherwise
                // it moves down by the top bar height.
                webNestFrame.setTranslationY(0.0f);
            } else {
                webNestFrame.setTranslationY(MainUtil.getTopBarHeight());
            }
        }
    }

    /**
     * Runs only once per request: isSpeechRefresh is cleared before anything else, so a failure
     * below is not retried until the flag is set again.
     */
    public final void applyTtsLocale() {
        Locale locale;
        if (this.isSpeechRefresh) {
            this.isSpeechRefresh = false;
            // A stored preference is split on "_" (for example "en_US"). Without one, pendingText
            // is split on "-" (for example "en-US").
            if (!TextUtils.isEmpty(PrefTts.ttsLang)) {
                locale = parseLocale(PrefTts.ttsLang, "_");
            } else {
                locale = parseLocale(this.pendingText, "-");
            }
            if (locale == null) {
                locale = Locale.getDefault();
            } else {
                // The start value -2 (LANG_NOT_SUPPORTED) means an exception from the engine
                // counts as unsupported.
                int i = -2;
                try {
                    i = this.tts.isLanguageAvailable(locale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only LANG_AVAILABLE (0) and LANG_COUNTRY_AVAILABLE (1) are accepted. A
                // country-and-variant match (2), missing data (-1) or no support (-2) all fall
                // back to the device locale.
                if (i != 0 && i != 1) {
                    locale = Locale.getDefault();
                }
            }
            try {
                this.tts.setLanguage(locale);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * z true counts a forward step, false a back step. Nothing is counted unless counts are shown
     * or a count mode is set.
     */
    public final void updateBackForwardCount(boolean z) {
        if (PrefWeb.showCount || PrefWeb.countMode != 0) {
            WebNestView webNestView = this.nestView;
            if (webNestView == null) {
                return;
            }
            if (z) {
                webNestView.forwardCount++;
            } else {
                webNestView.backCount++;
            }
            // The sum of both counts goes to the main menu dialog if it exists, otherwise to the
            // list dialog. Only one of them is updated.
            int i3 = webNestView.backCount + webNestView.forwardCount;
            DialogMenuMain dialogMenuMain = this.menuMainDialog;
            if (dialogMenuMain != null) {
                dialogMenuMain.setCount(i3);
                return;
            }
            DialogMenuList dialogMenuList = this.menuListDialog;
            if (dialogMenuList != null) {
                dialogMenuList.setCount(i3);
            }
        }
    }

    // Horizontal move of the first pointer, or 0 when two pointers move in opposite directions.
    public final float getSwipeDeltaX(MotionEvent motionEvent) {
        // swipeXPositions holds the start x of pointers 0 and 1. A single-pointer event returns 0,
        // and so does any failure such as a shorter array. With moves of +30 and +20 the result is
        // 30. With +30 and -10 the product is negative, as in a pinch, so the result is 0. A
        // pointer that has not moved gives a product of 0 and does not block the swipe.
        if (this.swipeXPositions == null) {
            return 0.0f;
        }
        try {
            if (motionEvent.getPointerCount() < 2) {
                return 0.0f;
            }
            float x = motionEvent.getX(0) - this.swipeXPositions[0];
            if ((motionEvent.getX(1) - this.swipeXPositions[1]) * x < 0.0f) {
                return 0.0f;
            }
            return x;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * The reference is dropped even when the dialog is not showing, so the next preview always
     * builds a new dialog.
     */
    public final void dismissPreview() {
        Dialog dialog = this.previewDialog;
        if (dialog != null && dialog.isShowing()) {
            this.previewDialog.dismiss();
        }
        this.previewDialog = null;
    }

    /**
     * Adds the two scroll navigators at most once each. They start INVISIBLE rather than GONE, so
     * their square naviSize space is already laid out when they are shown. Hard LEFT/RIGHT gravity
     * keeps their sides fixed in right-to-left layouts, which is why the RTL lint check is
     * suppressed.
     */
    @SuppressLint({"RtlHardcoded"})
    public final void initScrollNavi() {
        if (this.webCoord == null) {
            return;
        }
        try {
            if (this.scrollNavi == null) {
                MyScrollNavi myScrollNavi = new MyScrollNavi(this.appContext);
                this.scrollNavi = myScrollNavi;
                myScrollNavi.initNavi(this.isPaused4, true);
                this.scrollNavi.setVisibility(4);
                int i = MainApp.naviSize;
                CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(i, i);
                // Left | center vertical
                layoutParams.gravity = 19;
                this.webCoord.addView(this.scrollNavi, layoutParams);
            }
            if (this.scrollNaviBottom == null) {
                MyScrollNavi myScrollNavi2 = new MyScrollNavi(this.appContext);
                this.scrollNaviBottom = myScrollNavi2;
                myScrollNavi2.initNavi(this.isPaused4, false);
                this.scrollNaviBottom.setVisibility(4);
                int i2 = MainApp.naviSize;
                CoordinatorLayout.LayoutParams layoutParams2 = new CoordinatorLayout.LayoutParams(i2, i2);
                // Right | center vertical
                layoutParams2.gravity = 21;
                this.webCoord.addView(this.scrollNaviBottom, layoutParams2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateBarIcons(String str) {
        String urlPath = getUrlPath();
        int urlType = getUrlType(str);
        MyBarView myBarView = this.topBarView;
        if (myBarView != null) {
            // The top bar tints against the dark theme color, while the bottom bar passes 0 as the
            // base color. Both bars share the same URL type and path.
            int iconColor = MainUtil.getIconColor(this.darkMode, getDarkThemeColor());
            MyIconView urlIcon = myBarView.urlIcon;
            if (urlIcon != null) {
                urlIcon.setIcon(this, str, urlPath, urlType, iconColor);
            }
        }
        MyBarView myBarView2 = this.barView2;
        if (myBarView2 != null) {
            int iconColor2 = MainUtil.getIconColor(this.darkMode, 0);
            MyIconView urlIcon2 = myBarView2.urlIcon;
            if (urlIcon2 != null) {
                urlIcon2.setIcon(this, str, urlPath, urlType, iconColor2);
            }
        }
    }

    public final void updateBackButtonIcon() {
        if (this.backButton == null) {
            return;
        }
        if (MainApp.nightMode) {
            // The background is opaque black (-16777216) in the dark theme and opaque white (-1)
            // in the light theme, each with the preference alpha applied.
            this.backButton.setBgColor(PrefEditor.applyAlpha(-16777216, PrefEditor.mBarAlpha), MainApp.darkPressColor);
            this.backButton.setLineColor(-1066044043, MainApp.lineWidth);
            this.backButton.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_arrow_upward_dark_web_24);
            return;
        }
        this.backButton.setBgColor(PrefEditor.applyAlpha(-1, PrefEditor.mBarAlpha), MainApp.pressColor);
        this.backButton.setLineColor(-2139785867, MainApp.lineWidth);
        this.backButton.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_arrow_upward_black_web_24);
    }

    public final void initCastButton() {
        MediaRouteButton mediaRouteButton = this.mediaRouteButton;
        if (mediaRouteButton == null) {
            return;
        }
        // Setup errors are logged and ignored, and the menu icon is still refreshed.
        try {
            CastButtonFactory.setUpMediaRouteButton(this.appContext, mediaRouteButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The refresh is posted so it runs after the current UI work, once the button setup above
        // has been applied.
        this.mediaRouteButton.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                WebViewActivity webViewActivity = WebViewActivity.this;
                int i = WebViewActivity.defaultTabId;
                webViewActivity.updateMenuIcon(webViewActivity.getDarkThemeColor());
            }
        });
    }

    // Vertical move of the first pointer, or 0 when two pointers move in opposite directions.
    public final float getSwipeDeltaY(MotionEvent motionEvent) {
        // Same rules as getSwipeDeltaX, applied to the start y of pointers 0 and 1.
        if (this.swipeYPositions == null) {
            return 0.0f;
        }
        try {
            if (motionEvent.getPointerCount() < 2) {
                return 0.0f;
            }
            float y = motionEvent.getY(0) - this.swipeYPositions[0];
            if ((motionEvent.getY(1) - this.swipeYPositions[1]) * y < 0.0f) {
                return 0.0f;
            }
            return y;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    public final void dismissPrintPage() {
        // The reference is cleared whether or not the dialog was showing.
        Dialog dialog = this.printDialog;
        if (dialog != null && dialog.isShowing()) {
            this.printDialog.dismiss();
        }
        this.printDialog = null;
    }

    /**
     * Creates views that are not needed for the first frame. Each step is skipped when its view
     * already exists or its preference is off, so repeated calls add nothing twice.
     */
    public final void initDeferredViews() {
        if (this.webCoord == null) {
            return;
        }
        // The GL view is created only while PrefPdf.textureSize is not positive. It sits at index
        // 0 with a 1×1 size, beneath the other children and taking almost no space.
        if (PrefPdf.textureSize <= 0 && this.glView == null && this.brightLayout2 != null) {
            MyGLView myGLView = new MyGLView(this.appContext, new WebViewActivity$25(this));
            this.glView = myGLView;
            ViewGroup layout = this.brightLayout2;
            if (layout != null) {
                layout.addView(myGLView, 0, new ViewGroup.LayoutParams(1, 1));
            }
        }
        // The pending list is handed to the frame once and then dropped, so a later call does not
        // apply it again.
        List<String> list = this.blockedUrls;
        if (list != null) {
            WebNestFrame webNestFrame = this.nestFrame;
            if (webNestFrame != null) {
                webNestFrame.setPageList(list);
            }
            this.blockedUrls = null;
        }
        if (this.quickSearch == null) {
            // The inflated view is not attached by the inflater. The callback gets null if
            // inflation produced nothing, and passes that on unchanged.
            new AsyncLayoutInflater(this.appContext).inflate(com.mycompany.app.soulbrowses.R.layout.quick_search, this.webCoord, new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override // androidx.asynclayoutinflater.view.AsyncLayoutInflater.OnInflateFinishedListener
                public final void a(View view) {
                    QuickSearch quickSearch = view != null ? (QuickSearch) view : null;
                    WebViewActivity webViewActivity = WebViewActivity.this;
                    int i = WebViewActivity.defaultTabId;
                    webViewActivity.showQuickSearch(quickSearch);
                }
            });
        }
        if (PrefZone.showDown && this.downView == null) {
            new AsyncLayoutInflater(this.appContext).inflate(com.mycompany.app.soulbrowses.R.layout.web_down_view, this.brightLayout2, new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override // androidx.asynclayoutinflater.view.AsyncLayoutInflater.OnInflateFinishedListener
                public final void a(View view) {
                    WebDownView webDownView = view != null ? (WebDownView) view : null;
                    WebViewActivity webViewActivity = WebViewActivity.this;
                    int i = WebViewActivity.defaultTabId;
                    webViewActivity.initDownView(webDownView);
                }
            });
        }
        if (hasUnsetZone()) {
            initScrollNavi();
        }
        if (PrefZone.mBotButton != 0) {
            updateBotButton();
        }
        if (PrefZtri.handMode) {
            initHandView();
        }
        if (PrefZtri.zoomMode) {
            initZoomView();
        }
        updateFltView(0);
        updateFltView(1);
        updateFltView(2);
       
        // The news view is built in a posted task, and only when news is enabled in both
        // preferences and no quick view is active.
        if (PrefZtwo.mNewsOn && PrefZtri.mNewsHome && !QuickView.isActive() && this.newsView == null) {
            Handler handler = this.handler2;
            if (handler != null) {
                handler.post(new WebViewActivity$331(this));
            }
        }
        if (hasZoneMargin()) {
            initGestureNotice();
        }
    }

    /**
     * The state is stored even when neither bar exists, so bars created later can read it.
     */
    public final void updateBookmarkState(boolean z) {
        this.isBookmarked = z;
        MyBarView myBarView = this.topBarView;
        if (myBarView != null) {
            myBarView.setBookmark(z, MainUtil.getIconColor(this.darkMode, getDarkThemeColor()));
        }
        MyBarView myBarView2 = this.barView2;
        if (myBarView2 != null) {
            myBarView2.setBookmark(z, MainUtil.getIconColor(this.darkMode, 0));
        }
    }

    /**
     * Looks for a video 1.5 s after the call, only when video scanning is on. Both the delayed
     * task and the result callback stop if the page URL has changed in the meantime.
     */
    public final void scanVideos() {
        if (!PrefWeb.mVideoDetect) {
            return;
        }
        WebNestView webNestView = this.nestView;
        if (webNestView == null) {
            return;
        }
        webNestView.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                WebViewActivity webViewActivity = WebViewActivity.this;
                if (!MainUtil.isSameUrl(webViewActivity.baseUrl, webViewActivity.currentUrl3)) {
                    return;
                }
                // Returns the markup around the first video; the load listener is attached only once.
                StringBuilder script = PrefixUtil.newBuilder("(function(){var ele=document.querySelector(\"video\");if(ele){");
                WebViewActivity webViewActivity2 = WebViewActivity.this;
                // hasVideo is set as soon as the listener code is added, whether or not a video
                // exists. Later scans, including the retries below, never attach a second
                // listener.
                if (!webViewActivity2.hasVideo) {
                    webViewActivity2.hasVideo = true;
                    script.append("ele.addEventListener(\"loadeddata\",function(evt){var ele=evt.target||evt.srcElement;if(ele){var par=ele.parentNode;if(par){android.onVideoLoaded(par.innerHTML);}}});");
                }
                script.append("return ele.parentNode.innerHTML;}else{return null;}})();");
                WebNestView webNestView2 = WebViewActivity.this.nestView;
                if (webNestView2 == null) {
                    return;
                }
                webNestView2.evaluateJavascript(script.toString(), new ValueCallback() {
                    @Override // android.webkit.ValueCallback
                    public final void onReceiveValue(Object obj) {
                        // evaluateJavascript returns the result JSON-encoded, so a script null
                        // arrives as the text "null", not as a Java null.
                        String str = (String) obj;
                        WebViewActivity webViewActivity3 = WebViewActivity.this;
                        if (!MainUtil.isSameUrl(webViewActivity3.baseUrl, webViewActivity3.currentUrl3)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(str) && !str.equals("null")) {
                            new WebViewActivity$117$1$1(this, str).start();
                            return;
                        }
                        WebViewActivity webViewActivity4 = WebViewActivity.this;
                        // With no video found, the scan repeats at most until otherSiteCount
                        // reaches 2, each time 1.5 s later. The counter is not reset here.
                        int i2 = webViewActivity4.otherSiteCount;
                        if (i2 < 2) {
                            webViewActivity4.otherSiteCount = i2 + 1;
                            webViewActivity4.scanVideos();
                        }
                    }
                });
            }
        }, 1500L);
    }
}
