/*
 * Turns touch gestures on the web page into actions of WebViewActivity. A single tap toggles the
 * zoom view when PrefZtri.tapZoom is on. A fling is dispatched first on dragStartY 3, then on
 * backPressCount 0, which runs swipe navigation. Otherwise dragStartY 1 or 2 completes a
 * horizontal tab swipe, and any other case turns a vertical fling into a menu action for a pending
 * long press or a touched bar item. Horizontal flings must beat a threshold derived from a
 * sensitivity preference chosen by backPressState. Flings past the null checks that are not in
 * drag state 3 end by clearing the long-press and bar-item fields shared with the activity.
 */
package com.mycompany.app.web;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.wview.WebZoomView;

class WebViewActivity$337 extends GestureDetector.SimpleOnGestureListener {
    public final WebViewActivity activity;

    public WebViewActivity$337(final WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * backPressState 1 to 4 each select their own preference; any other value, including 0, falls
     * back to swipeSensDefault.
     */
    public final int getSwipeSensitivity() {
        int state = activity.backPressState;
        if (state == 1) {
            return PrefZtwo.swipeSens1;
        }
        if (state == 2) {
            return PrefZtwo.swipeSens2;
        }
        if (state == 3) {
            return PrefZtwo.swipeSens3;
        }
        if (state == 4) {
            return PrefZtwo.swipeSens4;
        }
        return PrefZtwo.swipeSensDefault;
    }

    /**
     * Each sensitivity step lowers the required velocity by 10 px/s. For example, sensitivity 0
     * gives (200 - 0) * 10 + 10 = 2010, 150 gives 510, and 200 gives 10.
     */
    public final int getFlingThreshold() {
        int n = getSwipeSensitivity();
        if (n == 200) {
            return 10;
        }
        return (200 - n) * 10 + 10;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        if (PrefZtri.tapZoom && activity.zoomView != null && activity.nestView != null) {
            if (activity.isBusy()) {
                return false;
            }
            WebZoomView webZoomView = activity.zoomView;
            // Hides only when the view is visible with no animator running. Any other state,
            // including mid-animation, shows it.
            if (webZoomView.getVisibility() == 0 && webZoomView.animator == null) {
                activity.zoomView.hideZoom(true);
            } else {
                activity.zoomView.showZoom(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // Without a nest frame and nest view no fling is handled, and the long-press and bar-item
        // fields keep their values.
        if (activity.nestFrame == null) {
            return false;
        }
        WebView webView = activity.nestView;
        if (webView == null) {
            return false;
        }
        int dragState = activity.dragStartY;
        // Drag state 3: a downward fling faster than 1800 px/s moves to the pending frame's tab y,
        // and a slower one finishes the swipe. This path returns early and skips the reset at the
        // end.
        if (dragState == 3) {
            if (f2 > 1800.0f) {
                WebNestFrame frame = activity.pendingFrame;
                if (frame != null) {
                    activity.updateTabPosition(frame.getTabY(), true);
                }
            } else {
                activity.finishTabSwipe(dragState);
            }
            return super.onFling(motionEvent, motionEvent2, f, f2);
        }
        // The direction of travel depends on dragStartY and isPaused4. With dragStartY 1, a
        // rightward fling goes back, or forward when isPaused4 is set. dragStartY 2 mirrors this
        // with leftward flings.
        if (activity.backPressCount == 0) {
            boolean noBack;
            boolean noForward;
            // With swipeNavi on, a fling toward a side with no history entry is handled first. If
            // the extra web view is bouncing and the fling beats the threshold, the page animates
            // over; otherwise settleSwipe runs. With swipeNavi off, both flags stay false, so the
            // next step may navigate either way.
            if (PrefZtwo.swipeNavi) {
                noBack = !webView.canGoBack();
                noForward = !activity.nestView.canGoForward();
                if (activity.dragStartY == 1) {
                    if (activity.isPaused4) {
                        if (noForward) {
                            WebNestView extraView = activity.extraWebView;
                            if (extraView != null && extraView.isBouncing() && f > getFlingThreshold()) {
                                activity.animateNextPage(0.0f, true);
                            } else {
                                activity.settleSwipe(activity.dragStartY);
                            }
                        }
                    } else if (noBack) {
                        WebNestView extraView = activity.extraWebView;
                        if (extraView != null && extraView.isBouncing() && f > getFlingThreshold()) {
                            activity.showPreviousPage(0.0f, true);
                        } else {
                            activity.settleSwipe(activity.dragStartY);
                        }
                    }
                } else if (activity.dragStartY == 2) {
                    if (activity.isPaused4) {
                        if (noBack) {
                            WebNestView extraView = activity.extraWebView;
                            if (extraView != null && extraView.isBouncing() && f < -getFlingThreshold()) {
                                activity.showPreviousPage(0.0f, true);
                            } else {
                                activity.settleSwipe(activity.dragStartY);
                            }
                        }
                    } else if (noForward) {
                        WebNestView extraView = activity.extraWebView;
                        if (extraView != null && extraView.isBouncing() && f < -getFlingThreshold()) {
                            activity.animateNextPage(0.0f, true);
                        } else {
                            activity.settleSwipe(activity.dragStartY);
                        }
                    }
                }
            } else {
                noBack = false;
                noForward = false;
            }
            // This step runs for any fling when sensitivity exceeds 100, else only for flings more
            // horizontal than vertical. It acts only where the matching history entry exists.
            // Example: threshold 510, velocityX 800, dragStartY 1, isPaused4 clear, back history
            // present and scrollNavi enabled give handleBackPress.
            if (getSwipeSensitivity() > 100 || Math.abs(f) > Math.abs(f2)) {
                if (activity.dragStartY == 1) {
                    if (activity.isPaused4) {
                        if (!noForward) {
                            MyScrollNavi navi = activity.scrollNavi;
                            if (navi != null && navi.isNaviEnabled() && f > getFlingThreshold()) {
                                activity.navigateForward();
                            }
                        }
                    } else if (!noBack) {
                        MyScrollNavi navi = activity.scrollNavi;
                        if (navi != null && navi.isNaviEnabled() && f > getFlingThreshold()) {
                            activity.handleBackPress();
                        }
                    }
                } else if (activity.dragStartY == 2) {
                    if (activity.isPaused4) {
                        if (!noBack) {
                            // dragStartY 2 checks scrollNaviBottom instead of scrollNavi and needs
                            // velocityX below the negative threshold, for example below -510.
                            MyScrollNavi navi = activity.scrollNaviBottom;
                            if (navi != null && navi.isNaviEnabled() && f < -getFlingThreshold()) {
                                activity.handleBackPress();
                            }
                        }
                    } else if (!noForward) {
                        MyScrollNavi navi = activity.scrollNaviBottom;
                        if (navi != null && navi.isNaviEnabled() && f < -getFlingThreshold()) {
                            activity.navigateForward();
                        }
                    }
                }
            }
        } else if (dragState == 1) {
            WebNestFrame frame = activity.pendingFrame;
            if (frame != null && frame.tabX > 0.0f && f > getFlingThreshold()) {
                if (activity.isPaused4) {
                    activity.showTabFrame(0.0f, true);
                } else if (activity.frameMoving) {
                    activity.showNextPage(0.0f, 2, true);
                } else {
                    activity.showNextPage(0.0f, 4, true);
                }
            } else {
                activity.finishTabSwipe(activity.dragStartY);
            }
        } else if (dragState == 2) {
            WebNestFrame frame = activity.pendingFrame;
            if (frame != null && frame.tabX > 0.0f && f < -getFlingThreshold()) {
                if (activity.isPaused4) {
                    if (activity.frameMoving) {
                        activity.showNextPage(0.0f, 2, true);
                    } else {
                        activity.showNextPage(0.0f, 4, true);
                    }
                } else {
                    activity.showTabFrame(0.0f, true);
                }
            } else {
                activity.finishTabSwipe(activity.dragStartY);
            }
        } else if (activity.isLongPressPending) {
            if (Math.abs(f2) > Math.abs(f)) {
                if (f2 < -400.0f) {
                    int action = PrefWeb.swipeUpAction;
                    if (action >= 0 && action < 70 && action != 0
                            && (Math.abs(motionEvent2.getX() - activity.startX) < WebViewActivity.swipeSlopMax
                            || Math.abs(motionEvent2.getY() - activity.startY) > MainApp.density * 2)) {
                        int upAction = PrefWeb.swipeUpAction;
                        // Action 38 goes to handleMenuSelect with the cached tab index and scroll
                        // offset instead of handleMenuItem.
                        if (upAction == 38) {
                            WebViewActivity.handleMenuSelect(activity, activity.cachedTabIndex, activity.scrollOffset);
                        } else {
                            activity.handleMenuItem(upAction, null);
                        }
                    }
                } else if (f2 > 400.0f) {
                    int action = PrefWeb.swipeDownAction;
                    if (action >= 0 && action < 70 && action != 0
                            && (Math.abs(motionEvent2.getX() - activity.startX) < WebViewActivity.swipeSlopMax
                            || Math.abs(motionEvent2.getY() - activity.startY) > MainApp.density * 2)) {
                        int downAction = PrefWeb.swipeDownAction;
                        if (downAction == 38) {
                            WebViewActivity.handleMenuSelect(activity, activity.cachedTabIndex, activity.scrollOffset);
                        } else {
                            activity.handleMenuItem(downAction, null);
                        }
                    }
                }
            }
        } else {
            // With no long press pending, a bar item touched earlier fires its action on an upward
            // fling faster than 400 px/s. The item is cleared before the speed check, so a slower
            // fling drops it.
            View view = activity.barItemView;
            if (view != null) {
                int type = activity.barItemType;
                activity.barItemView = null;
                activity.barItemType = -1;
                if (f2 < -400.0f) {
                    activity.handleMenuItem(type, view);
                }
            }
        }
        // Resets the shared touch fields so the next gesture starts fresh; cachedTabIndex and
        // barItemType use -1 as their reset value.
        activity.isLongPressPending = false;
        activity.cachedTabIndex = -1;
        activity.barItemView = null;
        activity.barItemType = -1;
        return super.onFling(motionEvent, motionEvent2, f, f2);
    }
}
