package com.mycompany.app.web;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity
{
     public static final int tabIdBase = MainApp.tabIdBase;
     /**
      * Holds the same value as tabIdBase, so choosing between the two by backPressCount gives the
      * same threshold either way. A two-finger swipe needs twice this distance.
      */
     public static final int swipeSlopMax = WebViewActivity.tabIdBase;
     /**
      * Touch zone picked on ACTION_DOWN: 0 none, 1 top, 2 bottom, 3 left, 4 right, 5 center or a
      * locked two-finger swipe. Every cancel path writes 0 here together with backPressCount = 2.
      */
     public int backPressState;
     /**
      * Locked swipe direction: 0 not decided yet, 1 finger moving right, 2 moving left, 3
      * two-finger swipe downward. It must stay 0 for a stroke gesture to be recognised or run.
      */
     public int dragStartY;
     public View topGuideView;
     public DialogEditText editTextDialog;
     public boolean fixedBar;
     public float downX;
     public View bottomGuideView;
     public QuickEdit quickEdit;
     public DialogWebBookEdit webBookEditDialog;
     public float downY;
     public DialogWebBookList bookListDialog;
     /**
      * Last stroke direction of a gesture: 1 up, 2 down, 3 left, 4 right, 0 none.
      */
     public int dragDeltaX;
     public boolean pageDone;
     public DialogListBook listBookDialog;
     public boolean longClicked;
     /**
      * Selected gesture action: 1 up-left, 2 up-right, 3 down-left, 4 down-right, 0 none. The same
      * number is passed to gestureNoti.show.
      */
     public int dragDeltaY;
     public int loadState;
     public DialogEditShort editShortDialog;
     public boolean linkClicked;
     public boolean isLongPressPending;
     public DialogUrlLink urlLinkDialog;
     public boolean imageClicked;
     public int cachedTabIndex;
     public MyDialogBottom actionDialog;
     public String clickedUrl;
     public View barItemView;
     public MyDialogBottom optionDialog;
     public String clickedSrc;
     public int barItemType;
     public WebNestFrame nestFrame;
     public boolean barHidden;
     public String clickedTitle;
     public boolean isEdgeSwipe;
     public int[] bottomColors;
     public WebNestView nestView;
     public boolean isEdgeTouch;
     public boolean isAddrLoaded;
     public int edgeCount;
     public MySwipeRefreshLayout swipeRefresh;
     public WebDownView downView;
     public int edgeResetCount;
     public List<WebTabAdapter.WebTabItem> tabItems;
     public MyScrollNavi scrollNavi;
     public boolean isEdgeExceeded;
     public int tabIndex;
     public MyScrollNavi scrollNaviBottom;
     public boolean frameMoving;
     public WebNestFrame pendingFrame;
     public MyGesNoti gestureNoti;
     public boolean swipeMoved;
     public boolean isDownloadShown;
     public int barMode;
     public boolean isPendingSwipe;
     public int dragState;
     public GestureDetector gestureDetector;
     public FrameLayout bottomFrame;
     public WebHandView handView;
     public MyButtonImage actionButton;
     public WebTabBarSubView tabBarSubView;
     public int loadCount;
     public boolean pageShown;
     public boolean pageReady;
     public KeyHelper keyHelper;
     public boolean isDragging;
     public MyBrightRelative brightLayout;
     public MyWebCoord webCoord;
     public boolean showBarFlag;
     public String lastTitle;
     public Uri fileUri;
     public MyDialogBottom confirmDialog;
     public String pageUrl;
     public ListTask listTask;
     public String pendingUrl;
     public WebNestView nestViewAlt;
     public int zoneFactor;
     public WebNestFrame prevFrame;
     public MyBehaviorTop behaviorTop;
     public WebVideoFrame videoFrame;
     public DialogEditAuth editAuthDialog;
     public MyBarView topBarView;
     public int pendingCount;
     public MyDialogBottom selectDialog;
     public MyBarView bottomBarView;
     public Handler handler;
     public WebTtsView ttsView;
     public WebZoomView zoomView;
     public PopupMenu tabPopup;
     public WebFltView fltView1;
     public Context appContext;
     public PopupMenu overflowPopup;
     public int dialogType;
     public boolean edgeSwipe;
     public WebFltView centerFloatView;
     public boolean darkMode;
     public float[] swipeXPositions;
     public WebFltView fltView3;
     public float[] swipeYPositions;
     public WebManaView managerView;
     public MyScrollBar scrollBar;
     public boolean floatShown;
     public boolean isTouchActive;
     public WebNewsView newsView;
     public int barHeight;
     public DialogMenuList menuListDialog;
     public String searchText;
     public float startX;
     public float startY;
     public MyAddrView addrView;
     public boolean adUseFlag;
     public int zoomLevel;
     /**
      * Swipe mode for the current touch: 0 steps back or forward through page history, 1 switches
      * tabs, 2 idle. The zone mode preference (0 or 1) maps straight onto it.
      */
     public int backPressCount;

     /**
      * Per-touch state machine. ACTION_DOWN picks a zone (backPressState) and a mode
      * (backPressCount). ACTION_MOVE locks a direction into dragStartY once the finger passes a
      * threshold, then drives the page or tab drag. ACTION_UP or ACTION_CANCEL finishes the drag
      * and restores the idle values. The return value is always the superclass's, except while
      * dispatchMenuTouch takes over.
      */
     @Override
     public final boolean dispatchTouchEvent(MotionEvent e)
     {
         float clampY;
         if (e == null) {
             return super.dispatchTouchEvent(e);
         }
         int action = e.getActionMasked();
         // Click results are cleared on every ACTION_DOWN before any early return, so a menu or
         // overlay touch never carries link or image data from a previous gesture.
         if (action == MotionEvent.ACTION_DOWN) {
             longClicked = false;
             linkClicked = false;
             imageClicked = false;
             clickedUrl = null;
             clickedSrc = null;
             clickedTitle = null;
         }
         // While the menu list dialog is open it receives every event, ahead of the overlays and
         // the gesture detector.
         if (menuListDialog != null) {
             return dispatchMenuTouch(e);
         }
         // overlays that handle their own touches
         if (videoFrame != null) {
             return super.dispatchTouchEvent(e);
         }
         if (tabBarSubView != null) {
             return super.dispatchTouchEvent(e);
         }
         // Returning here also skips the switch below, so the swipe fields keep their values until
         // an event reaches it.
         if (downView != null && downView.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (ttsView != null && ttsView.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (handView != null && handView.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (zoomView != null && zoomView.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (fltView1 != null && fltView1.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (centerFloatView != null && centerFloatView.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (fltView3 != null && fltView3.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (managerView != null && managerView.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         if (newsView != null && newsView.isTouched()) {
             return super.dispatchTouchEvent(e);
         }
         // Reached only when no overlay claimed the touch, so the detector never sees an overlay
         // drag. It runs before the switch, so it still sees events that the cases below return
         // early on.
         if (gestureDetector != null) {
             gestureDetector.onTouchEvent(e);
         }
         switch (action) {
           case MotionEvent.ACTION_POINTER_DOWN:
                 // A second finger calls resetNaviState when hasUnsetZone() holds, and zeroes the
                 // pull-to-refresh offset.
                 if (hasUnsetZone()) {
                     resetNaviState(false, false);
                 }
                 if (PrefZone.pullRefresh && swipeRefresh != null) {
                     swipeRefresh.setDragOffset(0f);
                 }
                 // a second finger may start a two-finger tab swipe
                 if (PrefWeb.multiSwipe && !adUseFlag && dragStartY == 0) {
                     if (!fixedBar && nestView != null && !nestView.isLocked()) {
                         // getPointerCount() > 1 guarantees that pointer index 1 exists. Only
                         // pointers 0 and 1 are recorded; a further finger arriving before a
                         // direction locks records them again as the new start.
                         if ((quickEdit == null) && tabItems != null && tabItems.size() > 0 && e.getPointerCount() > 1) {
                             edgeSwipe = true;
                             swipeXPositions = new float[2];
                             swipeYPositions = new float[2];
                             for (int j = 0; j < 2; j++) {
                                 swipeXPositions[j] = e.getX(j);
                                 swipeYPositions[j] = e.getY(j);
                             }
                         }
                     }
                 }
                 break;

           case MotionEvent.ACTION_DOWN:
                 // Idle values for a fresh touch.
                 swipeMoved = false;
                 isPendingSwipe = false;
                 showBarFlag = false;
                 zoneFactor = -1;
                 edgeSwipe = false;
                 swipeXPositions = null;
                 swipeYPositions = null;
                 isTouchActive = true;
                 backPressCount = 2;
                 backPressState = 0;
                 dragStartY = 0;
                 dragDeltaX = 0;
                 dragDeltaY = 0;
                 isLongPressPending = false;
                 cachedTabIndex = -1;
                 barItemView = null;
                 barItemType = -1;
                 // Fullscreen state is sampled once per touch; the center-zone and edge-count
                 // rules read this snapshot.
                 isEdgeSwipe = isFullscreenMode();
                 isEdgeTouch = false;
                 edgeCount = 0;
                 edgeResetCount = 0;
                 isEdgeExceeded = false;
                 frameMoving = false;

                 // Zone detection needs an unlocked view with no frame movement, drag or pending
                 // work. Otherwise the state stays idle and all moves pass straight through.
                 if (!fixedBar && nestView != null && !nestView.isLocked()) {
                     if (!nestFrame.isMoving() && dragState == 0 && pendingCount == 0) {
                         if (quickEdit == null) {
                             startX = e.getX();
                             startY = e.getY();
                             downX = startX;
                             downY = startY;
                             // A touch on the bottom tab frame never starts a zone swipe.
                             if ((PrefWeb.bottomTab != 0) && MainUtil.isTouchInView(bottomFrame, (int) downX, (int) downY, MainApp.barMargin)) {
                                 // Long press is armed only when a bar action lies in 1..69; 0,
                                 // negatives and 70 or more count as none. For example,
                                 // barLeftAction 5 arms it and caches the tab under the finger,
                                 // while 0 or 75 does not.
                                 if ((PrefWeb.barLeftAction < 0 || PrefWeb.barLeftAction >= 70 || PrefWeb.barLeftAction == 0)
                                         && (PrefWeb.barRightAction < 0 || PrefWeb.barRightAction >= 70 || PrefWeb.barRightAction == 0)) {
                                     isLongPressPending = false;
                                 } else {
                                     isLongPressPending = true;
                                     cachedTabIndex = findTabAtPosition();
                                 }
                             } else {
                                 int barVisible = 0;
                                 if (webCoord != null) {
                                     int touchX = (int) startX;
                                     int touchY = (int) startY;
                                     boolean landscape = MainUtil.isLandscape(appContext);
                                     boolean atBottomEdge = false;
                                     // With the bar hidden the bottom zone is never hit, and the
                                     // touch is tested against the top and side zones instead.
                                     if (!barHidden) {
                                         boolean hitBar = MainUtil.isTouchInView(bottomBarView, touchX, touchY, MainApp.barMargin);
                                         // Portrait example: bottomZone 60 and barMargin 10 give
                                         // extraZone 70. On a 2000 px layout any startY above 1930
                                         // is the bottom zone, and so is a touch near the bar
                                         // within 70 minus bottomBarHeight. Landscape accepts only
                                         // touches on the bar itself or in that strip.
                                         int extraZone = landscape ? PrefZone.bottomZoneLand : PrefZone.bottomZone;
                                         extraZone += MainApp.barMargin;
                                         boolean hitExtra = landscape ? hitBar : MainUtil.isTouchInView(bottomBarView, touchX, touchY, extraZone - PrefPdf.bottomBarHeight);
                                         if (hitBar) {
                                             findBarItem(touchX, touchY);
                                         }
                                         atBottomEdge = hitExtra || (startY > brightLayout.getHeight() - extraZone);
                                         barVisible = atBottomEdge ? 1 : 0;
                                     }
                                     if (barVisible != 0) {
                                         // bottom zone
                                         if (PrefZone.bottomMode == 0) {
                                             backPressCount = 0;
                                             backPressState = 2;
                                             isEdgeTouch = true;
                                         } else {
                                             if (PrefZone.bottomMode == 1) {
                                                 // With fewer than two tabs, a tab-mode zone touch is
                                                 // dropped at once. This also skips the download
                                                 // auto-hide check at the end of this case.
                                                 if (tabItems == null || tabItems.size() < 2) return super.dispatchTouchEvent(e);
                                                 backPressCount = 1;
                                                 backPressState = 2;
                                                 isEdgeTouch = true;
                                             }
                                         }
                                     } else {
                                         // The top zone runs from the top edge down to the status
                                         // bar height (when shown) plus topZone. In portrait the
                                         // top bar also counts, widened by topZone minus
                                         // topBarHeight.
                                         int topInset = PrefWeb.showStatus ? MainUtil.getStatusHeight(appContext, getWindow()) : 0;
                                         int statusHeight = PrefZone.topZone;
                                         if (landscape) {
                                             statusHeight = PrefZone.topZoneLand;
                                         }
                                         if ((startY < topInset + statusHeight) || MainUtil.isTouchInView(topBarView, (int) startX, (int) startY, landscape ? 0 : PrefZone.topZone - PrefPdf.topBarHeight)) {
                                             // top zone
                                             if (PrefZone.topMode == 0) {
                                                 backPressCount = 0;
                                                 backPressState = 1;
                                                 isEdgeTouch = true;
                                             } else {
                                                 if (PrefZone.topMode == 1) {
                                                     if (tabItems == null || tabItems.size() < 2) return super.dispatchTouchEvent(e);
                                                     backPressCount = 1;
                                                     backPressState = 1;
                                                     isEdgeTouch = true;
                                                 }
                                             }
                                         } else if (nestView != null) {
                                             int rightEdge;
                                             int leftEdge;
                                             int inset = 0;
                                             // In landscape each side zone uses the larger of its
                                             // PrefZone and PrefTts widths, adjusted by the side
                                             // inset.
                                             if (landscape) {
                                                 inset = MainUtil.getSideInset(brightLayout);
                                                 leftEdge = Math.max(PrefZone.leftZoneLand, PrefTts.leftZoneTts) + inset;
                                             } else {
                                                 leftEdge = PrefZone.leftZone;
                                             }
                                             // Touches within touchSlop past the left zone fall
                                             // into a dead band. They set no zone and are not
                                             // tested for the right or center zones, so a touch
                                             // just beside an edge zone can never start a center
                                             // swipe. The right side has the same band.
                                             if (startX < MainApp.touchSlop + leftEdge) {
                                                 // left zone
                                                 if (startX < leftEdge) {
                                                     if (PrefZone.leftMode == 0) {
                                                         backPressCount = 0;
                                                         backPressState = 3;
                                                         isEdgeTouch = true;
                                                     } else {
                                                         if (PrefZone.leftMode == 1) {
                                                             if (tabItems == null || tabItems.size() < 2) return super.dispatchTouchEvent(e);
                                                             // Without tabLoop the first tab has no left
                                                             // neighbour, so a left-zone tab swipe does not start
                                                             // there. The right zone applies the same rule to the
                                                             // last tab.
                                                             if (!PrefZtwo.tabLoop && tabIndex <= 0) return super.dispatchTouchEvent(e);
                                                             backPressCount = 1;
                                                             backPressState = 3;
                                                             isEdgeTouch = true;
                                                         }
                                                     }
                                                 }
                                             } else {
                                                 if (landscape) {
                                                     rightEdge = Math.max(PrefZone.rightZoneLand, PrefTts.rightZoneTts) - inset;
                                                 } else {
                                                     rightEdge = PrefZone.rightZone;
                                                 }
                                                 if (startX > brightLayout.getWidth() - (MainApp.touchSlop + rightEdge)) {
                                                     // right zone
                                                     if (startX > brightLayout.getWidth() - rightEdge) {
                                                         if (PrefZone.rightMode == 0) {
                                                             backPressCount = 0;
                                                             backPressState = 4;
                                                             isEdgeTouch = true;
                                                         } else {
                                                             if (PrefZone.rightMode == 1) {
                                                                 if (tabItems == null || tabItems.size() < 2) return super.dispatchTouchEvent(e);
                                                                 if (!PrefZtwo.tabLoop && tabIndex >= tabItems.size() - 1) return super.dispatchTouchEvent(e);
                                                                 backPressCount = 1;
                                                                 backPressState = 4;
                                                                 isEdgeTouch = true;
                                                             }
                                                         }
                                                     }
                                                 } else if (!adUseFlag) {
                                                     // center zone
                                                     if (PrefZone.centerMode == 0) {
                                                         backPressCount = 0;
                                                         backPressState = 5;
                                                         // isEdgeTouch makes the move handler decide by
                                                         // distance alone instead of by the page's scroll
                                                         // position. For the center zone it is set only while
                                                         // the download view is shown or there is no page
                                                         // URL.
                                                         isEdgeTouch = isDownloadShown || TextUtils.isEmpty(pageUrl);
                                                     } else {
                                                         if (PrefZone.centerMode == 1) {
                                                             if (tabItems == null || tabItems.size() < 2) return super.dispatchTouchEvent(e);
                                                             backPressCount = 1;
                                                             backPressState = 5;
                                                             isEdgeTouch = isDownloadShown || TextUtils.isEmpty(pageUrl);
                                                         }
                                                     }
                                                 }
                                             }
                                         } else {
                                             return super.dispatchTouchEvent(e);
                                         }
                                     }
                                     // Outside the top and bottom zones, an open download view
                                     // that is not moving is marked so that moves and the release
                                     // call updateDownloadView.
                                     if (PrefZone.downAutoHide && !barHidden && backPressState != 1 && backPressState != 2 && downView != null && downView.isOpened()) {
                                         if (!downView.isMoving()) {
                                             isPendingSwipe = true;
                                         }
                                     }
                                 }
                             }
                         }
                     }
                 }
                 break;

           case MotionEvent.ACTION_MOVE:
                 if (isAddrLoaded) {
                     return super.dispatchTouchEvent(e);
                 } else if (edgeSwipe) {
                     // two-finger swipe: pick the direction first
                     if (dragStartY == 0) {
                         float dx = getDeltaX(e);
                         float dy = getDeltaY(e);
                         float absDx = Math.abs(dx);
                         float absDy = Math.abs(dy);
                         if (absDx > absDy) {
                             if (tabItems == null || tabItems.size() < 2) {
                                 edgeSwipe = false;
                                 return super.dispatchTouchEvent(e);
                             }
                             // A two-finger horizontal swipe needs more than twice swipeSlopMax,
                             // for example 48 px when it is 24. It always switches tabs
                             // (backPressCount 1), whatever the center zone mode.
                             if (absDx > swipeSlopMax * 2) {
                                 // Clearing edgeSwipe hands later moves to the single-finger path,
                                 // which continues with dragStartY already locked.
                                 edgeSwipe = false;
                                 backPressCount = 1;
                                 backPressState = 5;
                                 dragStartY = (dx > 0.0f) ? 1 : 2;
                                 if (swipeXPositions != null) {
                                     swipeXPositions[0] = e.getX(0);
                                     swipeXPositions[1] = e.getX(1);
                                 }
                             }
                         } else if (dy > 0.0f && absDy > swipeSlopMax * 2) {
                             backPressCount = 1;
                             backPressState = 5;
                             dragStartY = 3;
                             if (swipeYPositions != null) {
                                 swipeYPositions[0] = e.getY(0);
                                 swipeYPositions[1] = e.getY(1);
                             }
                         }
                         if (dragStartY == 0) {
                             return super.dispatchTouchEvent(e);
                         }
                     }
                     if (webCoord == null) {
                         return super.dispatchTouchEvent(e);
                     } else if (nestView == null) {
                         return super.dispatchTouchEvent(e);
                     } else {
                         nestView.setSwipeMode(true);
                         webCoord.stopNested();
                         if (dragStartY == 1) {
                             showNextPage(getDeltaX(e), 4, false);
                         } else if (dragStartY == 2) {
                             // A leftward drag is offset from the full content width, so the value
                             // falls from the width toward 0: a width of 1080 and a delta of -200
                             // give 880. The leftward single-finger branches use the same form.
                             clampY = getContentWidth();
                             showTabFrame(clampY + getDeltaX(e), false);
                         } else if (dragStartY == 3) {
                             clampY = getDeltaY(e);
                             WebNestFrame frame = pendingFrame;
                             // A zero delta is replaced by the pending frame's current tab Y
                             // instead of being passed on as 0.
                             if (frame != null && Float.compare(clampY, 0) == 0) {
                                 clampY = frame.getTabY();
                             }
                             updateTabPosition(clampY, false);
                         }
                         swipeMoved = true;
                     }
                 } else {
                     float cx = e.getX();
                     float cy = e.getY();
                     // Open tab or overflow popups close once a drag moves beyond touchSlop from
                     // where it began.
                     if (isDragging && (tabPopup != null || overflowPopup != null)) {
                         float dx = Math.abs(cx - startX);
                         float dy = Math.abs(cy - startY);
                         if (dx > MainApp.touchSlop || dy > MainApp.touchSlop) {
                             dismissTabPopup();
                             dismissOverflowMenu();
                         }
                     }
                     // vertical then horizontal stroke selects a gesture action
                     if (dragStartY == 0) {
                         // Each stroke must pass gestureSlop on one axis while staying under it on
                         // the other. A value of exactly gestureSlop on the other axis counts as
                         // diagonal and clears the gesture. After each qualifying step the anchor
                         // moves to the current point, so strokes are measured piece by piece.
                         float dx = Math.abs(cx - downX);
                         float dy = Math.abs(cy - downY);
                         if (dx > MainApp.gestureSlop || dy > MainApp.gestureSlop) {
                             // A vertical step always clears the action, so only the last
                             // vertical-then-horizontal turn counts.
                             if (dx < MainApp.gestureSlop && dy > MainApp.gestureSlop) {
                                 if (cy < downY) {
                                     dragDeltaX = 1;
                                     dragDeltaY = 0;
                                     backPressCount = 2;
                                     backPressState = 0;
                                     if (gestureNoti != null) {
                                         gestureNoti.hide();
                                     }
                                 } else {
                                     dragDeltaX = 2;
                                     dragDeltaY = 0;
                                     backPressCount = 2;
                                     backPressState = 0;
                                     if (gestureNoti != null) {
                                         gestureNoti.hide();
                                     }
                                 }
                             } else if (dx > MainApp.gestureSlop && dy < MainApp.gestureSlop) {
                                 // A horizontal step after a vertical one picks the action for
                                 // that corner, if its preference is nonzero and adUseFlag is off.
                                 // Reversing the horizontal direction clears the action;
                                 // continuing the same way keeps it.
                                 if (cx < downX) {
                                     if (dragDeltaX == 1) {
                                         if (!adUseFlag && PrefZone.gestureUpLeft != 0) {
                                             dragDeltaY = 1;
                                             backPressCount = 2;
                                             backPressState = 0;
                                             if (gestureNoti != null) {
                                                 gestureNoti.show(1);
                                             }
                                         }
                                     } else if (dragDeltaX == 2) {
                                         if (!adUseFlag && PrefZone.gestureDownLeft != 0) {
                                             dragDeltaY = 3;
                                             backPressCount = 2;
                                             backPressState = 0;
                                             if (gestureNoti != null) {
                                                 gestureNoti.show(3);
                                             }
                                         }
                                     } else if (dragDeltaX == 4) {
                                         dragDeltaY = 0;
                                         if (gestureNoti != null) {
                                             gestureNoti.hide();
                                         }
                                     }
                                     dragDeltaX = 3;
                                 } else {
                                     if (dragDeltaX == 1) {
                                         if (!adUseFlag && PrefZone.gestureUpRight != 0) {
                                             dragDeltaY = 2;
                                             backPressCount = 2;
                                             backPressState = 0;
                                             if (gestureNoti != null) {
                                                 gestureNoti.show(2);
                                             }
                                         }
                                     } else if (dragDeltaX == 2) {
                                         if (!adUseFlag && PrefZone.gestureDownRight != 0) {
                                             dragDeltaY = 4;
                                             backPressCount = 2;
                                             backPressState = 0;
                                             if (gestureNoti != null) {
                                                 gestureNoti.show(4);
                                             }
                                         }
                                     } else if (dragDeltaX == 3) {
                                         dragDeltaY = 0;
                                         if (gestureNoti != null) {
                                             gestureNoti.hide();
                                         }
                                     }
                                     dragDeltaX = 4;
                                 }
                             } else {
                                 dragDeltaX = 0;
                                 dragDeltaY = 0;
                                 if (gestureNoti != null) {
                                     gestureNoti.hide();
                                 }
                             }
                             downX = cx;
                             downY = cy;
                         }
                     }
                     // Runs on every move past touchSlop and posts a new runnable each time. The
                     // work runs after this dispatch returns, and isPendingSwipe is read again
                     // when it runs.
                     if (isPendingSwipe || PrefZtri.handMode || PrefZtri.zoomMode || fltView1 != null || centerFloatView != null || fltView3 != null || managerView != null) {
                         if (Math.abs(cx - startX) > MainApp.touchSlop || Math.abs(cy - startY) > MainApp.touchSlop) {
                             if (nestView == null) {
                                 return super.dispatchTouchEvent(e);
                             }
                             nestView.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (isPendingSwipe) {
                                         updateDownloadView(true);
                                     }
                                     if (PrefZtri.handMode) {
                                         updateHandView(true);
                                     }
                                     if (PrefZtri.zoomMode) {
                                         updateZoom(WebViewActivity.this, true);
                                     }
                                     updateFloatingButtons(true, true);
                                     if (managerView != null) {
                                         updateManagerView();
                                     }
                                 }
                             });
                         }
                     }
                     // A touch with no zone still records stroke gestures above but is otherwise
                     // passed through.
                     if (backPressState == 0) {
                         return super.dispatchTouchEvent(e);
                     }
                     boolean edgeZone = backPressState == 3 || backPressState == 4 || backPressState == 5;
                     if (edgeZone) {
                         if (dragStartY == 0) {
                             if (webCoord == null) {
                                 return super.dispatchTouchEvent(e);
                             }
                             if (nestView == null) {
                                 return super.dispatchTouchEvent(e);
                             } else if (nestView.isLocked()) {
                                 backPressCount = 2;
                                 backPressState = 0;
                                 return super.dispatchTouchEvent(e);
                             } else if (!isEdgeTouch) {
                                 if (nestView.isScrollableX()) {
                                     if (backPressState == 5) {
                                         backPressCount = 2;
                                         backPressState = 0;
                                         return super.dispatchTouchEvent(e);
                                     } else {
                                         edgeResetCount++;
                                         if (edgeResetCount > 2) {
                                             backPressCount = 2;
                                             backPressState = 0;
                                             return super.dispatchTouchEvent(e);
                                         }
                                     }
                                 } else if (isEdgeSwipe && backPressState == 5) {
                                     backPressCount = 2;
                                     backPressState = 0;
                                     return super.dispatchTouchEvent(e);
                                 }
                             } else if (scrollBar != null && scrollBar.isDragging()) {
                                 backPressCount = 2;
                                 backPressState = 0;
                                 return super.dispatchTouchEvent(e);
                             }
                             // For a regular page the swipe arms only at the page edge. A side
                             // zone needs one move with isAtEdge, and the center needs three such
                             // moves in a row; any move away from the edge resets the count. In
                             // fullscreen, a side zone counts every move on a page that cannot
                             // scroll sideways. All other touches arm once the finger is more than
                             // the slop away from startX.
                             if (!isEdgeExceeded) {
                                 if (!isEdgeTouch && !webCoord.isScrolling() && nestView.getContentHeight() != 0) {
                                     if (!nestView.isAtEdge() && (!isEdgeSwipe || nestView.isScrollableX() || backPressState == 5)) {
                                         edgeCount = 0;
                                     } else {
                                         edgeCount++;
                                         edgeResetCount = 0;
                                     }
                                     if (backPressState == 5) {
                                         isEdgeExceeded = edgeCount > 2;
                                     } else {
                                         isEdgeExceeded = edgeCount > 0;
                                     }
                                 } else {
                                     int slop = (backPressCount == 0) ? tabIdBase : swipeSlopMax;
                                     if (Math.abs(cx - startX) > slop) {
                                         isEdgeExceeded = true;
                                         edgeResetCount = 0;
                                     }
                                 }
                             } else {
                                 // After arming, the first move decides the side. Rightward
                                 // applies to the left and center zones, leftward to the right and
                                 // center zones. darkMode mirrors the history check, so a
                                 // rightward swipe tests forward instead of back. In history mode
                                 // with no earlier page, swipeToTab plus a tab to the left turn
                                 // the swipe into a tab switch; otherwise the touch is dropped.
                                 if (cx > startX) {
                                     if (backPressState == 3 || backPressState == 5) {
                                         if (backPressCount == 0) {
                                             if (darkMode) {
                                                 if (PrefZtwo.swipeNavi ? !nestFrame.canNext() : !nestView.canGoForward()) {
                                                     backPressCount = 2;
                                                     backPressState = 0;
                                                     return super.dispatchTouchEvent(e);
                                                 }
                                             } else {
                                                 if (PrefZtwo.swipeNavi ? !nestFrame.canPrev() : !nestView.canGoBack()) {
                                                     if (PrefZtri.swipeToTab && tabIndex > 0 && tabItems != null && tabItems.size() > 1) {
                                                         frameMoving = true;
                                                         backPressCount = 1;
                                                     } else {
                                                         backPressCount = 2;
                                                         backPressState = 0;
                                                         return super.dispatchTouchEvent(e);
                                                     }
                                                 }
                                             }
                                         } else if (backPressCount == 1) {
                                             // A tab swipe is dropped when there is no neighbour
                                             // tab in that direction and tabLoop is off.
                                             if (tabItems == null || tabItems.size() < 2 || (!PrefZtwo.tabLoop && tabIndex <= 0)) {
                                                 backPressCount = 2;
                                                 backPressState = 0;
                                                 return super.dispatchTouchEvent(e);
                                             }
                                         }
                                     }
                                 } else {
                                     if (backPressState == 4 || backPressState == 5) {
                                         if (backPressCount == 0) {
                                             if (darkMode) {
                                                 if (PrefZtwo.swipeNavi ? !nestFrame.canPrev() : !nestView.canGoBack()) {
                                                     if (PrefZtri.swipeToTab && tabIndex > 0 && tabItems != null && tabItems.size() > 1) {
                                                         frameMoving = true;
                                                         backPressCount = 1;
                                                     } else {
                                                         backPressCount = 2;
                                                         backPressState = 0;
                                                         return super.dispatchTouchEvent(e);
                                                     }
                                                 }
                                             } else {
                                                 if (PrefZtwo.swipeNavi ? !nestFrame.canNext() : !nestView.canGoForward()) {
                                                     backPressCount = 2;
                                                     backPressState = 0;
                                                     return super.dispatchTouchEvent(e);
                                                 }
                                             }
                                         } else if (backPressCount == 1) {
                                             if (tabItems == null || tabItems.size() < 2 || (!PrefZtwo.tabLoop && tabIndex >= tabItems.size() - 1)) {
                                                 backPressCount = 2;
                                                 backPressState = 0;
                                                 return super.dispatchTouchEvent(e);
                                             }
                                         }
                                     }
                                 }
                                 // Locking rebases startX and startY, so the drag offsets below
                                 // measure from the lock point, not from the first touch.
                                 dragStartY = (cx > startX) ? 1 : 2;
                                 startX = cx;
                                 startY = cy;
                             }
                         }
                     } else {
                         if (dragStartY == 0) {
                             float dx = Math.abs(cx - startX);
                             float dy = Math.abs(cy - startY);
                             // Top and bottom zone touches lock as soon as horizontal movement
                             // dominates and passes the slop; only startX is rebased.
                             int slop = (backPressCount == 0) ? tabIdBase : swipeSlopMax;
                             if (dx > dy && dx > slop) {
                                 dragStartY = (cx > startX) ? 1 : 2;
                                 startX = cx;
                             }
                         }
                         if (dragStartY == 0) {
                             // leaving the top or bottom zone cancels the swipe
                             if (backPressState == 1) {
                                 int statusBar = 0;
                                 if (PrefWeb.showStatus) {
                                     statusBar = MainUtil.getStatusHeight(appContext, getWindow());
                                 }
                                 boolean landscape = MainUtil.isLandscape(appContext);
                                 if (cy > statusBar + (landscape ? PrefZone.topZoneLand : PrefZone.topZone)
                                         && !MainUtil.isTouchInView(topBarView, (int) cx, (int) cy, landscape ? 0 : PrefZone.topZone - PrefPdf.topBarHeight)) {
                                     backPressCount = 2;
                                     backPressState = 0;
                                 }
                                 return super.dispatchTouchEvent(e);
                             } else if (backPressState == 2) {
                                 if (webCoord == null) {
                                     return super.dispatchTouchEvent(e);
                                 }
                                 boolean landscape = MainUtil.isLandscape(appContext);
                                 int barMetric;
                                 if (landscape) {
                                     barMetric = PrefZone.bottomZoneLand + MainApp.barMargin;
                                 } else {
                                     barMetric = PrefZone.bottomZone + MainApp.barMargin;
                                 }
                                 // The bottom strip is the layout height minus bottomZone (or
                                 // bottomZoneLand) plus barMargin. Moving above it and off the bar
                                 // cancels the swipe.
                                 if (cy < brightLayout.getHeight() - barMetric) {
                                     int offset = landscape ? MainApp.barMargin : (barMetric - PrefPdf.bottomBarHeight);
                                     if (!MainUtil.isTouchInView(bottomBarView, (int) cx, (int) cy, offset)) {
                                         backPressCount = 2;
                                         backPressState = 0;
                                     }
                                     return super.dispatchTouchEvent(e);
                                 }
                                 return super.dispatchTouchEvent(e);
                             }
                         }
                     }
                     if (dragStartY == 0) {
                         return super.dispatchTouchEvent(e);
                     }
                     if (webCoord == null) {
                         return super.dispatchTouchEvent(e);
                     }
                     if (nestView == null) {
                         return super.dispatchTouchEvent(e);
                     }
                     nestView.setSwipeMode(true);
                     webCoord.stopNested();
                     // canNavigate is true only when swipeNavi is on and the web view has no
                     // history entry in this direction; then showPreviousPage or animateNextPage
                     // follows the finger. Otherwise scrollNavi follows the finger, but only if it
                     // is already moving, or if the drag goes rightward and stays within tabIdBase
                     // vertically.
                     if (dragStartY == 1) {
                         if (backPressCount == 0) {
                             boolean canNavigate = false;
                             if (darkMode) {
                                 canNavigate = PrefZtwo.swipeNavi && !nestView.canGoForward();
                             } else {
                                 canNavigate = PrefZtwo.swipeNavi && !nestView.canGoBack();
                             }
                             if (canNavigate) {
                                 if (darkMode) {
                                     animateNextPage(cx - startX, false);
                                 } else {
                                     showPreviousPage(cx - startX, false);
                                 }
                             } else if (scrollNavi != null && (scrollNavi.isMoving() || cx > startX && Math.abs(cy - startY) < tabIdBase)) {
                                 scrollNavi.moveTo(startX, cx);
                             }
                         } else if (backPressCount == 1) {
                             // In tab mode, darkMode swaps which of showTabFrame and showNextPage
                             // follows a rightward drag. The leftward branch below mirrors this.
                             if (darkMode) {
                                 showTabFrame(cx - startX, false);
                             } else {
                                 showNextPage(cx - startX, 4, false);
                             }
                         }
                     } else {
                         if (backPressCount == 0) {
                             boolean canNavigate = false;
                             if (darkMode) {
                                 canNavigate = PrefZtwo.swipeNavi && !nestView.canGoBack();
                             } else {
                                 canNavigate = PrefZtwo.swipeNavi && !nestView.canGoForward();
                             }
                             if (canNavigate) {
                                 if (darkMode) {
                                     showPreviousPage(getContentWidth() + cx - startX, false);
                                 } else {
                                     animateNextPage(getContentWidth() + cx - startX, false);
                                 }
                             } else if (scrollNaviBottom != null && (scrollNaviBottom.isMoving() || cx < startX && Math.abs(cy - startY) < tabIdBase)) {
                                 scrollNaviBottom.moveTo(startX, cx);
                             }
                         } else if (backPressCount == 1) {
                             if (darkMode) {
                                 showNextPage(getContentWidth() + cx - startX, 4, false);
                             } else {
                                 showTabFrame(getContentWidth() + cx - startX, false);
                             }
                         }
                     }
                     // swipes from the side and center zones do not count as a swipe move
                     if (!edgeZone) {
                         swipeMoved = true;
                     }
                 }
                 break;

           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_CANCEL:
                 // Release handling only runs when a web view is present; without one the state
                 // stays as it is until the next ACTION_DOWN. ACTION_CANCEL shares this path, so a
                 // cancelled touch also runs a selected gesture and finishes any swipe.
                 if (nestView != null) {
                     boolean gestureRun = false;
                     // A gesture action runs only when no swipe direction was locked.
                     if (dragStartY == 0 && dragDeltaY != 0) {
                         gestureRun = true;
                         if (gestureNoti != null) {
                             gestureNoti.apply();
                         }
                         if (PrefZone.pullRefresh && swipeRefresh != null) {
                             swipeRefresh.setDragOffset(0f);
                         }
                         if (!adUseFlag) {
                             if (dragDeltaY == 1) {
                                 runGestureAction(PrefZone.gestureUpLeft, null);
                             } else if (dragDeltaY == 2) {
                                 runGestureAction(PrefZone.gestureUpRight, null);
                             } else if (dragDeltaY == 3) {
                                 runGestureAction(PrefZone.gestureDownLeft, null);
                             } else if (dragDeltaY == 4) {
                                 runGestureAction(PrefZone.gestureDownRight, null);
                             }
                         }
                     } else if (dragStartY == 3) {
                         finishTabSwipe(dragStartY);
                     } else if (backPressCount == 0) {
                         // canNavigate uses the same formula as in the move handler, so the
                         // release finishes the same drag that was shown. Change both together.
                         if (dragStartY == 1) {
                             boolean canNavigate = darkMode ? PrefZtwo.swipeNavi && !nestView.canGoForward()
                                     : PrefZtwo.swipeNavi && !nestView.canGoBack();
                             if (canNavigate) {
                                 finishPageSwipe(dragStartY);
                             } else if (scrollNavi != null && scrollNavi.isActivated()) {
                                 if (darkMode) {
                                     naviForward();
                                 } else {
                                     naviBack();
                                 }
                             } else {
                                 resetNaviState(false, false);
                             }
                         } else if (dragStartY == 2) {
                             boolean canNavigate = darkMode ? PrefZtwo.swipeNavi && !nestView.canGoBack()
                                     : PrefZtwo.swipeNavi && !nestView.canGoForward();
                             if (canNavigate) {
                                 finishPageSwipe(dragStartY);
                             } else if (scrollNaviBottom != null && scrollNaviBottom.isActivated()) {
                                 if (darkMode) {
                                     naviBack();
                                 } else {
                                     naviForward();
                                 }
                             } else {
                                 resetNaviState(false, false);
                             }
                         }
                     } else {
                         finishTabSwipe(dragStartY);
                     }
                     // isPendingSwipe is not cleared on release, so the posted check still sees
                     // it.
                     if (isPendingSwipe) {
                         nestView.post(new Runnable() {
                             @Override
                             public void run() {
                                 if (isPendingSwipe) {
                                     updateDownloadView(true);
                                 }
                             }
                         });
                     }
                     // Restores the ACTION_DOWN idle values. swipeMoved, isPendingSwipe,
                     // showBarFlag, zoneFactor, isLongPressPending, cachedTabIndex and the bar
                     // item fields keep their last values until the next ACTION_DOWN.
                     edgeSwipe = false;
                     swipeXPositions = null;
                     swipeYPositions = null;
                     isTouchActive = false;
                     backPressCount = 2;
                     backPressState = 0;
                     dragStartY = 0;
                     dragDeltaX = 0;
                     dragDeltaY = 0;
                     isEdgeSwipe = false;
                     isEdgeTouch = false;
                     edgeCount = 0;
                     edgeResetCount = 0;
                     isEdgeExceeded = false;
                     frameMoving = false;
                     if (hasUnsetZone()) {
                         if (scrollNavi != null) {
                             scrollNavi.reset();
                         }
                         if (scrollNaviBottom != null) {
                             scrollNaviBottom.reset();
                         }
                     }
                     // The notification stays up only when a gesture was applied.
                     if (!gestureRun) {
                         if (gestureNoti != null) {
                             gestureNoti.hide();
                         }
                     }
                     if (PrefZone.scrollFade != 0 && scrollBar != null) {
                         scrollBar.startFade();
                     }
                     if (webCoord != null) {
                         // Called after the state reset, with the releasing event.
                         webCoord.setTouchReleased(e);
                     }
                 }
                 break;

           // Other actions, including ACTION_POINTER_UP, pass through without touching the swipe
           // state.
           default:
                 return super.dispatchTouchEvent(e);
         }
         // Every handled case still forwards the event, so the page and child views see all
         // touches, even during a swipe.
         return super.dispatchTouchEvent(e);
     }
}
