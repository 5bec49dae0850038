package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.vpn.VpnTrans;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity
{
	public Context appContext;
	public Context baseContext;
	public MyBehaviorTop behaviorTop;
	public MyIconView backIcon;
	public MyProgressBar progressBar;
	public MyEditAuto editAuto;
	public MediaRouteButton mediaRouteButton;
	public MyIconView iconView;
	public MyButtonImage tabButton;
	public SettingListAdapter settingAdapter;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public ItemTouchHelper itemTouchHelper;
	public PopupMenu optionsMenu;
	public ActionMode actionMode;
	public WebNestView nestView;
	public WebNestFrame nestFrame;
	public MyWebCoord webCoord;
	public MyAdNative adView;
	public MySnackbar snackbar;
	public AppBarLayout appBar;
	public MyFadeFrame topFadeFrame;
	public MyScrollNavi scrollNaviBottom;
	public RecyclerView tabRecycler;
	public MyBarView barView2;
	public MyCoverView coverView;
	public WebZoomView zoomView;
	public MyBrightRelative brightLayout2;
	public PopupWindow popupWindow;
	public View overlayView;
	public MyDialogBottom bottomDialog6;
	public MyDialogBottom bottomDialog7;
	public MyDialogBottom bookmarkDialog;
	public DialogQuickSub quickSubDialog;
	public DialogSetCookie cookieDialog;
	public DialogPrintPage printDialog;
	public DialogDownPage downPageDialog;
	public DialogSetGesture gestureDialog;
	public DialogSetTrans setTransDialog;
	public DialogViewSrc viewSrcDialog;
	public DialogSeekWebText seekTextDialog;
	public DialogSetPrivacy privacyDialog;
	public DialogSetVpn vpnDialog;
	public DialogPassInfo passInfoDialog;
	public DialogEditShort editShortDialog;
	public DialogSetUseTts ttsDialog;
	public DialogSetScrFil scrFilDialog;
	public DialogSeekBright brightDialog;
	public DialogSetFull setFullDialog;
	public DialogSetDesk setDeskDialog;
	public DialogSetDark darkDialog;
	public DialogWebBookList bookListDialog;
	public DialogWebCerti certiDialog;
	public WebEmgDialog emgDialog;
	public DialogOpenType openTypeDialog;
	public DialogLoadHmg loadHmgDialog;
	public DialogEditText editTextDialog;
	public DialogSetUrl setUrlDialog;
	public WebGridDialog gridDialog;
	public WebReadTask readTask;
	public String anchorSrc;
	public int lastTabIndex;
	public boolean isAddrBarHidden;
	public boolean isDragging;
	public int dragState2;
	public boolean isFullScreen;
	public boolean isNavBarDark;
	public boolean isPaused2;
	public boolean isOrientationLocked;
	public String currentUrl3;
	public String lastHost;
	public String lastUrl3;
	public boolean isNightMode;
	public int fontSizeStep;
	public boolean isSwipeEnabled;
	public boolean isAdShown;
	public boolean isBookmarkAdded;
	public boolean activeFlag;
	public boolean isCastReady;
	public String pageHost;
	public String blockedUrl;
	public Uri pendingUri;
	public int lastTouchX;
	public int lastFloatMode;
	public int downloadCount;
	public int lastLayoutWidth;
	public int lastLayoutHeight;
	public boolean dayNightFlag;
	public boolean isBackSkipped;
	public boolean isHomeOnly;
	public int pendingCount;
	public int contentScroll;
	public WebNestFrame pendingFrame;
	public int barPosition;
	public int actionMode2;
	public String lastEncodedUrl;
	public int progressValue;
	public int dragState;
	public boolean isScrolling;
	public boolean hlsFound;
	public String currentUrl;
	public boolean isPaused;
	public int lastMenuId;
	public String pendingUrl2;
	public String pendingUrl4;
	public int scrollOffset;
	public int scrollOffset2;
	public int findMode;
	public String pendingDownloadUrl;
	public int foundMatchIndex;
	public boolean isAlbumOpened;
	public boolean isPlayBusy;
	public boolean isSearchRunning;
	public boolean isDestroyed;
	public boolean isNightPref;
	public boolean isLocalFile;
	public boolean isBookmarked;
	public boolean isDialogShown;
	public int tabIndex;
	public boolean castActive;
	public boolean darkMode;
	public String defaultUrl;
	public String currentTitle2;
	public String fallbackUrl;

	/**
	 * Runs the action bound to a menu or bar item id; view is the item's anchor, if any.
	 */
	public final void handleMenuItem(int itemId, View view)
	{
		// Each id runs one action and returns. Ids with no case, such as 68, fall to default and
		// do nothing. Most cases call dismissMenuDialogs() first so that open menus close even
		// when a later guard rejects the action.
		switch (itemId) {
			case 1:
				dismissMenuDialogs();
				if (nestView == null) {
					return;
				}
				// isBackSkipped swallows exactly one request to enter address edit mode. It is
				// cleared here, so the next request goes through.
				if (isBackSkipped) {
					isBackSkipped = false;
					return;
				}
				setAddrEditMode(true);
				return;
			case 2:
				showDownMenu(view);
				return;
			case 3:
				dismissMenuDialogs();
				showHistoryDialog();
				return;
			case 4:
				dismissMenuDialogs();
				launchRequest(MainUtil.createIntent(this.appContext), 8);
				return;
			case 5:
				dismissMenuDialogs();
				addNewTab(loadWebFrame(null, getNewTabUrl(currentUrl3), true, false));
				return;
			case 6:
				if (nestView == null) {
					return;
				}
				dismissMenuDialogs();
				// Flips the in-memory setting, persists it, refreshes the bar button and applies
				// it to the view. The reload is needed because the current page already loaded
				// with the old image setting.
				PrefZone.showImage = !PrefZone.showImage;
				PrefSet.putBoolean(this.appContext, 15, "mShowImage", PrefZone.showImage);
				updateBarState(6);
				nestView.setShowImage(PrefZone.showImage);
				nestView.reloadPage();
				return;
			case 7:
				{
					if (nestView == null) {
						return;
					}
					String url = nestView.getUrl();
					// Pages with nothing to load from are refused with a toast: an empty URL, the
					// bundled shortcut page, or about:blank. No menu is dismissed in that case.
					if (TextUtils.isEmpty(url)
							|| "file:///android_asset/shortcut.html".equals(url)
							|| "about:blank".equals(url)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.page_no_image);
						return;
					}
					dismissMenuDialogs();
					// Ignored while the frame is bouncing, a drag is in progress or pendingCount
					// is non-zero. Starting a load during a tab transition would act on the wrong
					// frame.
					if (nestFrame.isBouncing() || dragState != 0 || pendingCount != 0) {
						return;
					}
					loadByType(url, false);
					return;
				}
			case 8:
				{
					if (nestView == null) {
						return;
					}
					String url = nestView.getUrl();
					if (TextUtils.isEmpty(url)
							|| "file:///android_asset/shortcut.html".equals(url)
							|| "about:blank".equals(url)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.page_no_image);
						return;
					}
					dismissMenuDialogs();
					if (nestFrame.isBouncing() || dragState != 0 || pendingCount != 0) {
						return;
					}
					showLoadDialog(url, false);
					return;
				}
			case 9:
				dismissMenuDialogs();
				// Only one dialog may be open at a time, and none may open once the activity is
				// destroyed. Android cannot show a dialog for a finished activity.
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				// Any leftover instance is dismissed before a new one replaces the field.
				// Otherwise the old dialog would lose its only reference while still showing.
				dismissSettingDialog();
				View dialogView = View.inflate(this, com.mycompany.app.soulbrowses.R.layout.dialog_set_list, null);
				ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
				items.add(new SettingListAdapter.SettingItem(0, com.mycompany.app.soulbrowses.R.string.normal_mode, null, 0));
				items.add(new SettingListAdapter.SettingItem(1, com.mycompany.app.soulbrowses.R.string.scroll_mode, null, 0));
				LinearLayoutManager layoutManager = new LinearLayoutManager(1);
				settingAdapter = new SettingListAdapter(items, true, layoutManager, new WebViewActivity$177(this));
				RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(com.mycompany.app.soulbrowses.R.id.list_view);
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setAdapter(settingAdapter);
				bottomDialog6 = new MyDialogBottom(this);
				bottomDialog6.setContentView(dialogView);
				bottomDialog6.setOnDismissListener(new WebViewActivity$178(this));
				bottomDialog6.show();
				return;
			case 10:
				dismissMenuDialogs();
				launchRequest(new Intent(this.appContext, EditorActivity.class), 11);
				return;
			case 11:
				dismissMenuDialogs();
				if (nestView == null || isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissTransDialog();
				// The address bar is marked visible before the translate dialog opens.
				isAddrBarHidden = false;
				setTransDialog = new DialogSetTrans(this, getCurrentUrl(false), new WebViewActivity$188(this));
				setTransDialog.setOnDismissListener(new WebViewActivity$189(this));
				setTransDialog.show();
				return;
			case 12:
				{
					if (nestView == null) {
						return;
					}
					String url = nestView.getUrl();
					if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(nestView.getFileUrl())) {
						url = nestView.getFileUrl();
					}
					if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.blank_page);
						return;
					}
					dismissMenuDialogs();
					isBookmarkAdded = MainUtil.shareUrl(this, url, nestView.getTitle());
					return;
				}
			case 13:
				dismissMenuDialogs();
				showEditShortDialog();
				return;
			case 14:
				if (nestView == null) {
					return;
				}
				if ("file:///android_asset/shortcut.html".equals(nestView.getUrl())) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
					return;
				}
				dismissMenuDialogs();
				addPageShortcut();
				return;
			case 15:
				dismissMenuDialogs();
				if (nestView == null || isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissDownPageDialog();
				// An empty URL is refused before the file substitution. Unlike case 12,
				// about:blank is accepted here.
				String pageUrl = nestView.getUrl();
				if (TextUtils.isEmpty(pageUrl)) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
					return;
				}
				if (pageUrl.startsWith("file:///") && !TextUtils.isEmpty(nestView.getFileUrl())) {
					pageUrl = nestView.getFileUrl();
				}
				downPageDialog = new DialogDownPage(this, pageUrl, getTabTitle(nestView, pageUrl), nestView.getFavicon(), new WebViewActivity$183(this));
				downPageDialog.setOnDismissListener(new WebViewActivity$184(this));
				downPageDialog.show();
				return;
			case 16:
				if (nestView == null) {
					return;
				}
				if ("file:///android_asset/shortcut.html".equals(nestView.getUrl())) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
					return;
				}
				dismissMenuDialogs();
				// Repeats the nestView check because dismissMenuDialogs() runs in between.
				if (nestView == null || isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissPrintDialog();
				printDialog = new DialogPrintPage(this, getTabTitle(nestView, currentUrl3), nestView.getFavicon(), new WebViewActivity$186(this));
				printDialog.setOnDismissListener(new WebViewActivity$187(this));
				printDialog.show();
				return;
			case 17:
				if (nestView == null) {
					return;
				}
				dismissMenuDialogs();
				if (nestView == null || isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissWindowDialog();
				setDeskDialog = new DialogSetDesk(this, nestView.deskMode, new WebViewActivity$192(this));
				setDeskDialog.setOnDismissListener(new WebViewActivity$193(this));
				setDeskDialog.show();
				return;
			case 18:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissSeekBrightDialog();
				brightDialog = new DialogSeekBright(this, getWindow(), 0, null);
				brightDialog.setOnDismissListener(new WebViewActivity$283(this));
				brightDialog.show();
				return;
			case 19:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissSeekDialog();
				// The zoom view is hidden while the text-size dialog is open.
				if (zoomView != null) {
					zoomView.setVisibility(8);
				}
				seekTextDialog = new DialogSeekWebText(this, nestView, new WebViewActivity$284(this));
				seekTextDialog.setOnDismissListener(new WebViewActivity$285(this));
				seekTextDialog.show();
				return;
			case 20:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissFullDialog();
				// Copies the current full-screen settings into fields before the dialog opens and
				// can change the prefs.
				isFullScreen = PrefWeb.mHideStatus;
				isNavBarDark = PrefWeb.mHideNavi;
				isPaused2 = PrefWeb.pauseLayout;
				isOrientationLocked = PrefWeb.lockOrientation;
				setFullDialog = new DialogSetFull(this, new WebViewActivity$286(this));
				setFullDialog.setOnDismissListener(new WebViewActivity$287(this));
				setFullDialog.show();
				return;
			case 21:
				dismissMenuDialogs();
				// Turning secret mode on with a lock type set and lockSecret enabled goes through
				// openSecretPage() instead of switching directly. Turning it off never asks for
				// the lock.
				if (!PrefSync.secretMode) {
					if (PrefSecret.mLockType != 0 && PrefSecret.mPassSecret) {
						openSecretPage();
					} else if (DbBookTab.isBusy()) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.wait_retry);
					} else {
						// Marks the tab store for refresh before the mode flips and is saved.
						// loadPageState() then rebuilds the pages for the new mode.
						DbBookTab.needUpdate = true;
						PrefSync.secretMode = true;
						PrefSync.save(this.appContext, PrefSync.mBackup);
						loadPageState(null, true, false);
					}
				} else if (DbBookTab.isBusy()) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.wait_retry);
				} else {
					DbBookTab.needUpdate = true;
					PrefSync.secretMode = false;
					PrefSync.save(this.appContext, PrefSync.mBackup);
					loadPageState(null, true, false);
				}
				return;
			case 22:
				if (nestView == null) {
					return;
				}
				dismissMenuDialogs();
				// Reads the old UI and web theme state before anything changes, because
				// applyDarkTheme() needs the previous values.
				boolean oldNightPref = MainApp.nightMode;
				int navHeight = PrefWeb.uiTheme;
				int darkUi = PrefWeb.webTheme;
				boolean themeWeb = MainApp.isDarkWeb;
				int themeUi = getNavHeight();
				// Dark ends only when both UI and web are dark. Any mixed state goes fully dark.
				// Example: UI dark, web light gives themeUi = 1 and themeWeb = 1.
				if (oldNightPref && themeWeb) {
					PrefWeb.uiTheme = 0;
					PrefWeb.webTheme = 0;
					MainApp.nightMode = false;
					MainApp.isDarkWeb = false;
				} else {
					PrefWeb.uiTheme = 1;
					PrefWeb.webTheme = 1;
					MainApp.nightMode = true;
					MainApp.isDarkWeb = true;
				}
				// Prefs are written only when a stored int actually changes. Toggling from
				// both-dark to both-light writes 0 and 0. Re-applying the same values writes
				// nothing.
				if (navHeight != PrefWeb.uiTheme || darkUi != PrefWeb.webTheme) {
					if (this.appContext != null) {
						PrefCore prefs = PrefWeb.getInstance(this.appContext, false);
						prefs.putInt("mThemeUi", PrefWeb.uiTheme);
						prefs.putInt("mThemeWeb", PrefWeb.webTheme);
						prefs.apply();
					}
				}
				applyDarkTheme(oldNightPref, themeWeb, themeUi);
				return;
			case 23:
				dismissMenuDialogs();
				Intent albumIntent = new Intent(this.appContext, MainListAlbum.class);
				albumIntent.putExtra("EXTRA_TYPE", PrefList.mViewType);
				startActivity(albumIntent);
				// Set after the album screen starts so that the return to this activity can be
				// recognised.
				isAlbumOpened = true;
				return;
			case 24:
				dismissMenuDialogs();
				startActivity(new Intent(this.appContext, MainListCast.class));
				return;
			case 25:
				dismissMenuDialogs();
				finish();
				return;
			case 26:
				if (nestFrame == null) {
					return;
				}
				dismissMenuDialogs();
				if (nestFrame.isBouncing() || dragState != 0 || pendingCount != 0) {
					return;
				}
				handleBackPress();
				return;
			case 27:
				if (nestFrame == null) {
					return;
				}
				dismissMenuDialogs();
				if (nestFrame.isBouncing() || dragState != 0 || pendingCount != 0) {
					return;
				}
				navigateForward();
				return;
			case 28:
				dismissMenuDialogs();
				if (PrefZone.homeCloseAll) {
					closeAllTabs(true);
					return;
				}
				loadUrl2(MainUtil.getLoadUrl(PrefWeb.homeUrl), null);
				return;
			case 29:
				dismissMenuDialogs();
				if (nestView == null || isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissBookListDialog();
				// The bookmark list path depends on secret mode, so secret and normal bookmarks
				// stay apart.
				String pref = PrefSync.secretMode ? PrefAlbum.secretBookPath : PrefAlbum.bookPath;
				bookListDialog = new DialogWebBookList(this, pref, null, 0, new WebViewActivity$149(this));
				bookListDialog.itemListener = new WebViewActivity$150(this);
				bookListDialog.setOnDismissListener(new WebViewActivity$151(this));
				if (mediaRouteButton != null) {
					initCastMiniControl();
				}
				// Ends any text selection and pauses the WebView while the list dialog covers the
				// page. isDialogShown records that pause.
				finishActionMode();
				isDialogShown = true;
				nestView.onPause();
				bookListDialog.show();
				return;
			case 30:
				if (nestFrame == null) {
					return;
				}
				dismissMenuDialogs();
				// The tab dialog opens only when castActive is set and no tab transition or
				// pending work is under way.
				if (!castActive || nestFrame.isBouncing() || dragState != 0 || pendingCount != 0) {
					return;
				}
				if (PrefZone.mTabMini) {
					showTabMiniDialog();
				} else {
					showTabDialog();
				}
				return;
			case 31:
				{
					String webUrl = getCurrentUrl(false);
					if (TextUtils.isEmpty(webUrl) || "file:///android_asset/shortcut.html".equals(webUrl)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
						return;
					}
					dismissMenuDialogs();
					// When readTaskMode is off, the reader dialog gets the URL directly. Otherwise
					// a WebReadTask fetches the page first.
					if (!PrefZtwo.readTaskMode) {
						showReadDialog(webUrl, null, false);
						return;
					}
					if (nestView == null) {
						return;
					}
					// Only one read task may exist at a time. A second request while one is
					// pending only shows the loading toast.
					if (readTask != null) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.loading);
						return;
					}
					// Only http and https URLs can be fetched by the task. file:, data: and
					// similar pages are refused.
					if (!URLUtil.isNetworkUrl(webUrl)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
						return;
					}
					readTask = new WebReadTask(this.appContext, false, false, new WebViewActivity$295(this));
					String title = getTabTitle(nestView, webUrl);
					// The page fields are filled before the work is posted to the view, so the
					// posted runnable sees a complete task.
					readTask.pageUrl = webUrl;
					readTask.pageTitle = title;
					readTask.pageData = null;
					// Speech is stopped and a running progress bar is reset to 0 before the read
					// starts.
					stopSpeech();
					if (progressBar.isRunning) {
						updateProgress(0);
					}
					nestView.post(new WebViewActivity$296(this));
					return;
				}
			case 32:
				{
					String webUrl = getCurrentUrl(false);
					if (TextUtils.isEmpty(webUrl) || "file:///android_asset/shortcut.html".equals(webUrl)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
						return;
					}
					dismissMenuDialogs();
					if (nestView == null || isDestroyed || hasAnyDialog()) {
						return;
					}
					dismissViewSrcDialog();
					viewSrcDialog = new DialogViewSrc(this, nestView, webUrl, getTabTitle(nestView, webUrl));
					viewSrcDialog.setOnDismissListener(new WebViewActivity$297(this));
					if (mediaRouteButton != null) {
						initCastMiniControl();
					}
					// Same pause sequence as the bookmark list: end the selection, mark the dialog
					// shown, pause the WebView.
					finishActionMode();
					isDialogShown = true;
					nestView.onPause();
					viewSrcDialog.show();
					return;
				}
			case 33:
				dismissMenuDialogs();
				startActivity(new Intent(this.appContext, MainListMemo.class));
				return;
			case 34:
				dismissMenuDialogs();
				launchRequest(new Intent(this.appContext, BarcodeActivity.class), 15);
				return;
			case 35:
				dismissMenuDialogs();
				if (nestView != null) {
					nestView.reloadPage();
				}
				stopSpeech();
				return;
			case 36:
				if (dragState != 0 || webCoord == null) {
					return;
				}
				// Tab paging needs at least two tabs. Without tabLoop, paging stops at the first
				// tab. Example: with 3 tabs and tabIndex 0, nothing happens.
				if (tabItems != null && tabItems.size() >= 2) {
					if (!PrefZtwo.tabLoop) {
						if (tabIndex <= 0) {
							return;
						}
					}
					dismissMenuDialogs();
					// Two calls in this order: first at offset 0.5 with false, then at 0 with
					// true.
					showNextPage(0.5f, 4, false);
					showNextPage(0.0f, 4, true);
					return;
				}
				return;
			case 37:
				if (dragState != 0 || webCoord == null) {
					return;
				}
				if (tabItems != null && tabItems.size() >= 2) {
					if (!PrefZtwo.tabLoop) {
						// Mirror of case 36 at the other end. Example: with 3 tabs, tabIndex 2
						// stops here unless tabLoop is on.
						if (tabIndex >= tabItems.size() - 1) {
							return;
						}
					}
					dismissMenuDialogs();
					// Starts half a unit short of the content width, then settles at 0 with true.
					showTabFrame(getContentWidth() - 0.5f, false);
					showTabFrame(0.0f, true);
					return;
				}
				return;
			case 38:
				if (nestView == null) {
					return;
				}
				// Refused while a pending frame already exists, or when there are no tabs.
				if (pendingFrame != null) {
					return;
				}
				if (tabItems == null) {
					return;
				}
				if (tabItems.size() == 0) {
					return;
				}
				dismissMenuDialogs();
				updateTabPosition(0.0f, false);
				// The first call may set pendingFrame. If it does, the frame is moved again to its
				// own tab Y.
				if (pendingFrame != null) {
					updateTabPosition(pendingFrame.getTabY(), true);
				}
				return;
			case 39:
				dismissMenuDialogs();
				closeAllTabs(false);
				return;
			case 40:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissPrivacyDialog();
				privacyDialog = new DialogSetPrivacy(this, false, true, new WebViewActivity$298(this));
				privacyDialog.setOnDismissListener(new WebViewActivity$299(this));
				privacyDialog.show();
				return;
			case 41:
				dismissMenuDialogs();
				// With the VPN active, the VPN screen opens with the current theme values.
				// Otherwise the setup dialog appears, under the same one-dialog rule.
				if (MainApp.vpnActive) {
					if (nestView == null) {
						return;
					}
					Intent vpnIntent = new Intent(this.appContext, VpnTrans.class);
					vpnIntent.putExtra("quick", darkMode);
					vpnIntent.putExtra("theme", getDarkThemeColor());
					vpnIntent.putExtra("filter", getNavHeight());
					launchRequest(vpnIntent, 34);
					return;
				} else {
					if (isDestroyed || hasAnyDialog()) {
						return;
					}
					dismissVpnDialog();
					vpnDialog = new DialogSetVpn(this, new WebViewActivity$300(this));
					vpnDialog.setOnDismissListener(new WebViewActivity$301(this));
					vpnDialog.show();
					return;
				}
			case 42:
				dismissMenuDialogs();
				startActivity(new Intent(this.appContext, MainListAgent.class));
				return;
			case 43:
				{
					if (nestView == null) {
						return;
					}
					String url = nestView.getUrl();
					if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(nestView.getFileUrl())) {
						url = nestView.getFileUrl();
					}
					if (TextUtils.isEmpty(url)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.blank_page);
						return;
					}
					dismissMenuDialogs();
					MainUtil.copyText(this.appContext, "Copied URL", url);
					return;
				}
			case 44:
				if (nestView == null) {
					return;
				}
				if (isBackSkipped) {
					isBackSkipped = false;
					return;
				}
				dismissMenuDialogs();
				setAddrEditMode(true);
				return;
			case 45:
				dismissMenuDialogs();
				showSetUrlDialog(true);
				return;
			case 46:
				if (!isPortraitLayout()) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_support_land);
					return;
				}
				dismissMenuDialogs();
				if (PrefTts.handMode) {
					animateHandModeOff();
				} else {
					startHandModeAnimation();
				}
				return;
			case 47:
				{
					String webUrl = getCurrentUrl(false);
					if (TextUtils.isEmpty(webUrl) || "file:///android_asset/shortcut.html".equals(webUrl)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
						return;
					}
					dismissMenuDialogs();
					applyTextZoom();
					return;
				}
			case 48:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissCookieDialog();
				cookieDialog = new DialogSetCookie(this, new WebViewActivity$302(this));
				cookieDialog.setOnDismissListener(new WebViewActivity$303(this));
				cookieDialog.show();
				return;
			case 49:
				if (nestView == null) {
					return;
				}
				dismissMenuDialogs();
				PrefWeb.enableJs = !PrefWeb.enableJs;
				PrefSet.putBoolean(this.appContext, 14, "mEnableJs", PrefWeb.enableJs);
				updateBarState(49);
				nestView.setEnableJs(PrefWeb.enableJs);
				if (PrefWeb.enableJs) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.js_enabled);
				} else {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.js_disabled);
				}
				// show the JavaScript guide overlay once JS is turned off
				if (PrefZtwo.mGuideJava && !PrefWeb.enableJs && PrefZtwo.mGuideJava && !hasActiveOverlay()) {
					topFadeFrame = (MyFadeFrame) LayoutInflater.from(this.appContext).inflate(com.mycompany.app.soulbrowses.R.layout.guide_noti_layout, brightLayout2, false);
					View frame = topFadeFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_frame);
					TextView text1 = topFadeFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_1_text);
					TextView text2 = topFadeFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_2_text);
					TextView text3 = topFadeFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_1_info);
					frame.setVisibility(0);
					text2.setVisibility(8);
					text3.setVisibility(0);
					text1.setText(com.mycompany.app.soulbrowses.R.string.java_script_info);
					text3.setText(com.mycompany.app.soulbrowses.R.string.dark_mode_info_2);
					topFadeFrame.setListener(new WebViewActivity$109(this));
					topFadeFrame.setOnTouchListener(new WebViewActivity$110(this));
					frame.setOnClickListener(new WebViewActivity$111(this));
					brightLayout2.addView(topFadeFrame, -1, -1);
				}
				return;
			case 50:
				dismissMenuDialogs();
				startActivity(new Intent(this.appContext, MainTxtView.class));
				return;
			case 51:
				dismissMenuDialogs();
				// With no anchor view there is nothing to attach a popup to, so the set-URL dialog
				// is shown instead.
				if (overlayView == null) {
					showSetUrlDialog(false);
					return;
				}
				// A new menu is built only when none is open. pendingUrl2 is cleared so a result
				// from an earlier menu is not reused.
				if (optionsMenu == null) {
					dismissOptionsMenu();
					pendingUrl2 = null;
					if (MainApp.nightMode) {
						optionsMenu = new PopupMenu(new ContextThemeWrapper(this, com.mycompany.app.soulbrowses.R.style.MenuThemeDark), overlayView);
					} else {
						optionsMenu = new PopupMenu(this, overlayView);
					}
					Menu menu = optionsMenu.getMenu();
					menu.add(0, 0, 0, com.mycompany.app.soulbrowses.R.string.copy_url);
					menu.add(0, 1, 0, com.mycompany.app.soulbrowses.R.string.share_url);
					menu.add(0, 2, 0, com.mycompany.app.soulbrowses.R.string.paste_url);
					menu.add(0, 3, 0, com.mycompany.app.soulbrowses.R.string.open_copied_url);
					menu.add(0, 4, 0, com.mycompany.app.soulbrowses.R.string.open_with);
					if (Build.VERSION.SDK_INT >= 29 && nestView != null) {
						String menuUrl = nestView.getUrl();
						if (!TextUtils.isEmpty(menuUrl) && menuUrl.startsWith("https://")) {
							menu.add(0, 5, 0, com.mycompany.app.soulbrowses.R.string.view_certi);
						}
					}
					optionsMenu.setOnMenuItemClickListener(new WebViewActivity$128(this));
					optionsMenu.setOnDismissListener(new WebViewActivity$129(this));
					optionsMenu.show();
				}
				// The anchor is used once. It is cleared on both paths, so a later call without a
				// fresh anchor falls back to the dialog.
				overlayView = null;
				return;
			case 52:
				{
					String clipboardUrl = MainUtil.getClipText(this.appContext);
					// An empty clipboard is reported and nothing is loaded. Any non-empty text
					// goes to loadUrl2() unchanged.
					if (TextUtils.isEmpty(clipboardUrl)) {
						MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.empty);
						return;
					} else {
						dismissMenuDialogs();
						loadUrl2(clipboardUrl, null);
						return;
					}
				}
			case 53:
				dismissMenuDialogs();
				startVoiceSearch();
				return;
			case 54:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissScrFilDialog();
				scrFilDialog = new DialogSetScrFil(this, new WebViewActivity$304(this));
				scrFilDialog.setOnDismissListener(new WebViewActivity$305(this));
				scrFilDialog.show();
				return;
			case 55:
				dismissMenuDialogs();
				scrollPage(true, true);
				return;
			case 56:
				dismissMenuDialogs();
				scrollPage(false, true);
				return;
			case 57:
				dismissMenuDialogs();
				scrollPage(true, false);
				return;
			case 58:
				dismissMenuDialogs();
				scrollPage(false, false);
				return;
			case 59:
				dismissMenuDialogs();
				keepOnlyTab(tabIndex);
				return;
			case 60:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissTtsDialog();
				ttsDialog = new DialogSetUseTts(this, new WebViewActivity$290(this));
				ttsDialog.setOnDismissListener(new WebViewActivity$291(this));
				ttsDialog.show();
				return;
			case 61:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissGestureDialog();
				gestureDialog = new DialogSetGesture(this, getCurrentUrl(false));
				gestureDialog.setOnDismissListener(new WebViewActivity$292(this));
				gestureDialog.show();
				return;
			case 62:
				if (nestView == null) {
					return;
				}
				dismissMenuDialogs();
				PrefWeb.adsBlock = !PrefWeb.adsBlock;
				PrefSet.putBoolean(this.appContext, 14, "mAdsBlock", PrefWeb.adsBlock);
				updateBarState(62);
				// Rules are applied to the open page only when blocking is turned on and the page
				// is not a local file. Turning blocking off applies nothing here.
				if (!isLocalFile && PrefWeb.adsBlock) {
					new Thread() {
						@Override
						public final void run()
						{
							// Reads the activity fields when the thread runs, not when it starts.
							// nestView may already be null by then.
							WebViewActivity activity = WebViewActivity.this;
							WebNestView webView = activity.nestView;
							if (webView != null) {
								webView.applyAdBlock(activity.currentUrl3, activity.pageHost, true);
							}
						}
					}.start();
				}
				if (PrefWeb.adsBlock) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.adblock_enabled);
				} else {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.adblock_disabled);
				}
				return;
			case 63:
				dismissMenuDialogs();
				// isSearchRunning blocks re-entry while a bookmark action is in progress.
				if (nestView == null || isSearchRunning) {
					return;
				}
				isSearchRunning = true;
				pendingUrl4 = null;
				// The synchronous paths clear the flag themselves. The thread path leaves it set
				// and stores the URL in pendingUrl4.
				if (!isBookmarked) {
					showBookEditDialog();
					isSearchRunning = false;
				} else {
					String webUrl = getCurrentUrl(false);
					// An empty URL marks the page as not bookmarked and reports a failed result.
					if (TextUtils.isEmpty(webUrl)) {
						setBookState(false);
						isSearchRunning = false;
						MainUtil.notifyResult(this.appContext, false);
					} else {
						pendingUrl4 = webUrl;
						new WebViewActivity$154(this).start();
					}
				}
				return;
			case 64:
				dismissMenuDialogs();
				// While the download guide is on, it is shown before the video download.
				if (PrefRead.mGuideDown) {
					showRightDialog();
				} else {
					downloadVideo();
				}
				return;
			case 65:
				dismissMenuDialogs();
				Intent settingIntent = new Intent(this.appContext, SettingMain.class);
				settingIntent.putExtra("EXTRA_PATH", getCurrentUrl(false));
				launchRequest(settingIntent, 1);
				return;
			case 66:
				dismissMenuDialogs();
				if (isDestroyed || hasAnyDialog()) {
					return;
				}
				dismissDarkDialog();
				darkDialog = new DialogSetDark(this, new WebViewActivity$288(this));
				darkDialog.setOnDismissListener(new WebViewActivity$289(this));
				darkDialog.show();
				return;
			case 67:
				{
					if (nestView == null) {
						return;
					}
					String url = nestView.getUrl();
					// Same file URL substitution as case 12, but an empty URL is not refused here.
					// showOpenAppDialog() receives it as it is.
					if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(nestView.getFileUrl())) {
						url = nestView.getFileUrl();
					}
					showOpenAppDialog(url);
					return;
				}
			case 69:
				String webUrl = getCurrentUrl(false);
				if (TextUtils.isEmpty(webUrl) || "file:///android_asset/shortcut.html".equals(webUrl)) {
					MainUtil.showToast(this.appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
					return;
				} else {
					dismissMenuDialogs();
					// Same checks as case 31, but it always opens the reader dialog with true as
					// the last argument.
					showReadDialog(webUrl, null, true);
					return;
				}
			default:
		}
	}
}
