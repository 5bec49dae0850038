/*
 * Hosts a stack of WebNestView pages as children of one FrameLayout, with pageIndex choosing which
 * child is current, and paints slide, fade and bounce effects over them in dispatchDraw. The
 * fields tabX, tabY, fadeAlpha, fadeNeed and bounceOffset are shared state: animators and setters
 * write them, dispatchDraw reads them in a fixed priority order, and dispatchTouchEvent swallows
 * touches while any of them is active. Page methods such as setPageList, trimPages, setAddPage and
 * removeAllPages add or destroy children and must keep pageIndex on the same page. savePrefs
 * records bar sizes and preference flags, and checkPrefChanged compares against them later.
 */
package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;

import java.util.ArrayList;
import java.util.List;

public class WebNestFrame extends FrameLayout {
    /**
     * Mirrors PrefZtwo.mAddPage. When it turns false, setAddPage cuts the children down to the
     * current page alone.
     */
    public boolean addPage;
    public boolean external;

    /**
     * Child index of the current page. getWebView returns null when it is out of range, so it can
     * be stale without crashing callers.
     */
    public int pageIndex;
    public WebTabAdapter.WebTabItem backItem;
    /**
     * lastMainF, lastMainD2 and lastMainV, together with the flags below, are snapshots taken by
     * savePrefs and compared and refreshed by checkPrefChanged.
     */
    public int lastMainF;
    public int lastMainD2;
    public int lastMainV;
    public boolean snapshotPrefV;
    public boolean snapshotPrefW;
    public boolean snapshotX3;
    public boolean lastPrefV;
    public boolean lastPrefW;

    /**
     * While true, dispatchDraw paints nothing and touches are swallowed. It is cleared when a
     * delayed fade starts, and also by prepareDraw and cancelFade.
     */
    public boolean fadeNeed;
    /**
     * Fade progress, from 100 down to 0. Any value above 0 selects the zoom branch of
     * dispatchDraw.
     */
    public int fadeAlpha;
    /**
     * Horizontal slide position in pixels. dispatchDraw uses the slide path only for 0 < tabX <
     * width.
     */
    public float tabX;
    public float tabY;
    /**
     * Set to the running slide type and back to 0 when it ends. dispatchDraw treats 1 as covering
     * the children in place and any other value as moving them.
     */
    public int animType;
    public float bounceOffset;
    /**
     * Painted behind the children when nonzero. It is set from getBgColor by setDarkMode or
     * applyDarkColor.
     */
    public int bgColor;
    public WebNestView.WebAnimListener animListener;

    /**
     * Shared by both animateSlideX and animateSlideY, so only one slide on either axis can run at
     * a time.
     */
    public ValueAnimator slideYAnimator;
    public ValueAnimator bounceAnimator;
    public ValueAnimator fadeAnimator;
    /**
     * Null means no effect has been prepared and dispatchDraw takes the plain path. It is created
     * lazily and cleared by removeAllPages.
     */
    public Paint paint;

    public boolean isRtl;

    @Override
    public void setVisibility(int visibility) {
        // Hiding the frame also hides the current page view itself.
        super.setVisibility(visibility);
        View view = getWebView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Joins page URLs with "!@!". A WebNestView adds its URL, skipped when empty, and any other
     * activated view, the placeholder getPageList puts at the current index, adds the marker
     * setPageList looks for. For [page a, placeholder, page b] the result is
     * "a!@!sb_curr_page!@!b". It returns null for a null or empty list, or when nothing was added.
     */
    public static String joinUrls(List<View> viewList) {
        if (viewList == null || viewList.isEmpty()) {
            return null;
        }
        StringBuilder joinedUrl = null;
        for (View view : viewList) {
            if (view == null) {
                continue;
            }
            if (view instanceof WebNestView) {
                String url = ((WebNestView) view).getWebUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (joinedUrl == null) {
                    joinedUrl = new StringBuilder();
                } else {
                    joinedUrl.append("!@!");
                }
                joinedUrl.append(url);
            } else if (view.isActivated()) {
                if (joinedUrl == null) {
                    joinedUrl = new StringBuilder();
                } else {
                    joinedUrl.append("!@!");
                }
                joinedUrl.append("sb_curr_page");
            }
        }
        if (joinedUrl == null) {
            return null;
        }
        return joinedUrl.toString();
    }

    public WebNestFrame(Context context) {
        // addPage and the preference snapshot are taken at creation, so refreshPages and
        // checkPrefChanged can later detect changes made after this point.
        super(context);
        isRtl = MainUtil.isRtl(context);
        addPage = PrefZtwo.mAddPage;
        savePrefs();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops every animator so none keeps writing offsets or invalidating a detached view.
        cancelAnims();
        super.onDetachedFromWindow();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // While a fade waits for its delayed start, the frame stays completely blank.
        if (fadeNeed) {
            return;
        }
        // Without paint no effect was ever set up, so only the background and the children are
        // drawn.
        if (paint == null) {
            if (bgColor != 0) {
                canvas.drawColor(bgColor);
            }
            super.dispatchDraw(canvas);
            return;
        }
        // Zoom fade: scale climbs from 0 to 1 as fadeAlpha falls, and the children are drawn
        // shrunk by ratio around the centre, over a darkening layer and a rect in the paint colour
        // of the same size. For fadeAlpha 50: scale is 0.5, ratio is 0.95, each side is inset by
        // 2.5%, and the dim alpha is 80.
        if (fadeAlpha > 0) {
            int viewWidth = getWidth();
            if (viewWidth == 0) {
                return;
            }
            int viewHeight = getHeight();
            if (viewHeight == 0) {
                return;
            }
            float scale = (100 - (float) fadeAlpha) / 100;
            final float RATE_ZOOM = 0.1f;
            float ratio = RATE_ZOOM * scale + 0.9f;
            float startX = (float) (viewWidth - (viewWidth * ratio)) / 2.0f;
            float startY = (float) (viewHeight - (viewHeight * ratio)) / 2.0f;
            final int MAX_ALPHA = 161;
            int colorAlpha = (int) (scale * MAX_ALPHA);
            canvas.drawColor(MainUtil.withAlpha(Color.BLACK, colorAlpha));
            canvas.drawRect(startX, startY, viewWidth - startX, viewHeight - startY, paint);
            canvas.scale(ratio, ratio, viewWidth / 2.0f, viewHeight / 2.0f);
            super.dispatchDraw(canvas);
            return;
        }
        // Slides take precedence over the vertical offset and the bounce. Each branch shades its
        // uncovered side black with alpha scaled to 161 by how far the slide has gone.
        if (tabX > 0f) {
            // Type 1 keeps the children in place and covers them. In LTR the part from tabX to the
            // right edge gets a solid page colour and the left part a black shade. For width 1000
            // and tabX 250, the left 250 px are shaded with alpha 120 and the rest is solid.
            if (animType == 1) {
                if (bgColor != 0) {
                    canvas.drawColor(bgColor);
                }
                super.dispatchDraw(canvas);
                int viewWidth = getWidth();
                // When tabX reaches the width, the children are shown with no cover.
                if (viewWidth == 0 || tabX >= viewWidth) {
                    return;
                }
                // RTL mirrors this: the shade is on the right, with alpha growing with tabX, and
                // the solid colour is on the left.
                if (isRtl) {
                    final int MAX_ALPHA = 161;
                    int colorAlpha = (int) ((tabX / (float) viewWidth) * MAX_ALPHA);
                    // A shade that truncates to 0 returns before the covers are drawn, leaving the
                    // children uncovered.
                    if (colorAlpha == 0) {
                        return;
                    }
                    int viewHeight = getHeight();
                    paint.setColor(MainUtil.withAlpha(Color.BLACK, colorAlpha));
                    canvas.drawRect(tabX, 0.0f, viewWidth, viewHeight, paint);
                    paint.setColor(MainApp.isDarkWeb ? Color.BLACK : MainApp.lightBackColor);
                    canvas.drawRect(0.0f, 0.0f, tabX, viewHeight, paint);
                } else {
                    final int MAX_ALPHA = 161;
                    int colorAlpha = (int) ((viewWidth - tabX) / (float) viewWidth * MAX_ALPHA);
                    if (colorAlpha == 0) {
                        return;
                    }
                    int viewHeight = getHeight();
                    paint.setColor(MainUtil.withAlpha(Color.BLACK, colorAlpha));
                    canvas.drawRect(0.0f, 0.0f, tabX, viewHeight, paint);
                    paint.setColor(MainApp.isDarkWeb ? Color.BLACK : MainApp.lightBackColor);
                    canvas.drawRect(tabX, 0.0f, viewWidth, viewHeight, paint);
                }
            } else {
                int viewWidth = getWidth();
                if (viewWidth == 0 || tabX >= viewWidth) {
                    return;
                }
                if (isRtl) {
                    final int MAX_ALPHA = 161;
                    int colorAlpha = (int) ((tabX / (float) viewWidth) * MAX_ALPHA);
                    // Here a zero alpha returns before the children are drawn, so this frame
                    // paints nothing.
                    if (colorAlpha == 0) {
                        return;
                    }
                    int viewHeight = getHeight();
                    paint.setColor(bgColor != 0 ? bgColor : MainApp.lightBackColor);
                    canvas.drawRect(0.0f, 0.0f, tabX, viewHeight, paint);
                    // In RTL the children shift left so that their right edge lands on tabX. The
                    // second translate undoes the first so the shade is placed in view
                    // coordinates.
                    canvas.translate(tabX - viewWidth, 0.0f);
                    super.dispatchDraw(canvas);
                    canvas.translate(viewWidth - tabX, 0.0f);
                    paint.setColor(MainUtil.withAlpha(Color.BLACK, colorAlpha));
                    canvas.drawRect(tabX, 0.0f, viewWidth, viewHeight, paint);
                } else {
                    final int MAX_ALPHA = 161;
                    int colorAlpha = (int) ((viewWidth - tabX) / (float) viewWidth * MAX_ALPHA);
                    if (colorAlpha == 0) {
                        return;
                    }
                    int viewHeight = getHeight();
                    paint.setColor(bgColor != 0 ? bgColor : MainApp.lightBackColor);
                    canvas.drawRect(tabX, 0.0f, viewWidth, viewHeight, paint);
                    canvas.translate(tabX, 0.0f);
                    super.dispatchDraw(canvas);
                    canvas.translate(-tabX, 0.0f);
                    paint.setColor(MainUtil.withAlpha(Color.BLACK, colorAlpha));
                    canvas.drawRect(0.0f, 0.0f, tabX, viewHeight, paint);
                }
            }
            return;
        }
        // Vertical slide: the children shift down by tabY over a background fill and the band
        // above them is shaded. For height 2000 and tabY 500 the alpha is 120.
        if (tabY > 0f) {
            int viewHeight = getHeight();
            if (viewHeight == 0 || tabY >= viewHeight) {
                return;
            }
            final int MAX_ALPHA = 161;
            int colorAlpha = (int) ((viewHeight - tabY) / (float) viewHeight * MAX_ALPHA);
            if (colorAlpha == 0) {
                return;
            }
            int viewWidth = getWidth();
            paint.setColor(bgColor != 0 ? bgColor : MainApp.lightBackColor);
            canvas.drawRect(0.0f, tabY, viewWidth, viewHeight, paint);
            canvas.translate(0, tabY);
            super.dispatchDraw(canvas);
            canvas.translate(0, -tabY);
            paint.setColor(MainUtil.withAlpha(Color.BLACK, colorAlpha));
            canvas.drawRect(0.0f, 0.0f, viewWidth, tabY, paint);
            return;
        }
        // Bounce: the children shift sideways by bounceOffset. A positive offset shades the left
        // strip it uncovers, a negative one the right strip. The alpha falls as the offset grows.
        if (bounceOffset > 0f || bounceOffset < 0f) {
            int viewWidth = getWidth();
            if (viewWidth == 0 || bounceOffset >= viewWidth || bounceOffset <= -viewWidth) {
                return;
            }
            final int MAX_ALPHA = 161;
            int colorAlpha = (int) ((viewWidth - Math.abs(bounceOffset)) / (float) viewWidth * MAX_ALPHA);
            if (colorAlpha == 0) {
                return;
            }
            canvas.translate(bounceOffset, 0.0f);
            if (bgColor != 0) {
                canvas.drawColor(bgColor);
            }
            super.dispatchDraw(canvas);
            canvas.translate(-bounceOffset, 0.0f);
            paint.setColor(MainUtil.withAlpha(Color.BLACK, colorAlpha));
            if (bounceOffset > 0.0f) {
                canvas.drawRect(0.0f, 0.0f, bounceOffset, getHeight(), paint);
            } else {
                canvas.drawRect(viewWidth + bounceOffset, 0.0f, viewWidth, getHeight(), paint);
            }
            return;
        }
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are consumed without reaching the pages while any effect is active or a fade is
        // pending.
        if (fadeNeed || fadeAlpha != 0 || tabX > 0f || tabY > 0f || bounceOffset > 0f || bounceOffset < 0f) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null when pageIndex is out of range or names a child that is not a WebNestView, so
     * every caller must check for null.
     */
    public WebNestView getWebView() {
        if (pageIndex < 0 || pageIndex >= getChildCount()) {
            return null;
        }
        View view = getChildAt(pageIndex);
        if (view == null) {
            return null;
        }
        if (!(view instanceof WebNestView)) {
            return null;
        }
        return (WebNestView) view;
    }

    public final WebNestView getWebViewAt(int index) {
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        View view = getChildAt(index);
        if (view == null) {
            return null;
        }
        if (!(view instanceof WebNestView)) {
            return null;
        }
        return (WebNestView) view;
    }

    /**
     * Removes every child from last to first, destroying each WebNestView after it is detached.
     * Animations, the listener, paint and backItem are cleared even when there are no children,
     * but pageIndex is left as it was. Returns true only if exceptionView was among the destroyed
     * views.
     */
    public final boolean removeAllPages(WebNestView exceptionView) {
        cancelAnims();
        animListener = null;
        paint = null;
        backItem = null;
        int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }
        boolean check = false;
        // Walking backward keeps the indices still to visit valid while children are removed.
        for (int i = childCount - 1; i >= 0; --i) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            removeView(view);
            if (view instanceof WebNestView) {
                ((WebNestView) view).destroy();
                if (exceptionView != null && !check && exceptionView.equals(view)) {
                    check = true;
                }
            }
        }
        return check;
    }

    /**
     * Turning the mode on only records it. Turning it off with two or more children keeps just the
     * current page, at index 0, and destroys the others. With no current view nothing is trimmed.
     */
    public void setAddPage(boolean add) {
        if (addPage == add) {
            return;
        }
        addPage = add;
        if (add) {
            return;
        }
        if (getChildCount() < 2) {
            return;
        }
        WebNestView curView = getWebView();
        if (curView == null) {
            return;
        }
        List<WebNestView> oldList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view instanceof WebNestView && view != curView) {
                oldList.add((WebNestView) view);
            }
        }
        // This also detaches curView, which is why it was found first and is added back at index 0
        // afterwards.
        removeAllViewsInLayout();
        for (WebNestView oldView : oldList) {
            oldView.destroy();
        }
        addView(curView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageIndex = 0;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public WebTabAdapter.WebTabItem getBackItem() {
        return backItem;
    }

    public void setBackItem(WebTabAdapter.WebTabItem backItem) {
        this.backItem = backItem;
    }

    /**
     * lastPrefV and snapshotPrefV start out equal, as do lastPrefW and snapshotPrefW. The two
     * pairs are compared against the same preferences.
     */
    public final void savePrefs() {
        lastPrefV = PrefWeb.v;
        lastPrefW = PrefWeb.w;
        lastMainF = MainUtil.getTopBarHeight();
        lastMainD2 = MainUtil.getBotBarHeight();
        lastMainV = MainUtil.getTabBarHeight();
        snapshotPrefV = PrefWeb.v;
        snapshotPrefW = PrefWeb.w;
        snapshotX3 = MainUtil.isTopBarScroll();
    }

    /**
     * Reports each change once: if any bar height or flag differs from the snapshot, all snapshots
     * are refreshed and true is returned. A repeated call then returns false until something
     * changes again.
     */
    public final boolean checkPrefChanged() {
        int mainF = MainUtil.getTopBarHeight();
        int mainD2 = MainUtil.getBotBarHeight();
        int mainV = MainUtil.getTabBarHeight();
        boolean prefV = PrefWeb.v;
        boolean prefW = PrefWeb.w;
        boolean mainX3 = MainUtil.isTopBarScroll();
        if (lastPrefV == PrefWeb.v && lastPrefW == PrefWeb.w && lastMainF == mainF && lastMainD2 == mainD2
                && lastMainV == mainV && snapshotPrefV == prefV && snapshotPrefW == prefW && snapshotX3 == mainX3) {
            return false;
        }
        lastPrefV = PrefWeb.v;
        lastPrefW = PrefWeb.w;
        lastMainF = mainF;
        lastMainD2 = mainD2;
        lastMainV = mainV;
        snapshotPrefV = prefV;
        snapshotPrefW = prefW;
        snapshotX3 = mainX3;
        return true;
    }

    public void setAnimListener(WebNestView.WebAnimListener listener) {
        animListener = listener;
    }

    /**
     * Starts a horizontal slide and returns true only if an animator actually started. Any fade is
     * cancelled first. Before layout the parent's width is used, and without either width nothing
     * happens.
     */
    public final boolean animateSlideX(int type, boolean isCancel) {
        if (type == 0) {
            return false;
        }
        if (slideYAnimator != null) {
            return false;
        }
        cancelFade();
        int viewWidth = getWidth();
        if (viewWidth == 0) {
            ViewParent parent = getParent();
            if (parent == null) {
                return false;
            }
            viewWidth = ((View) parent).getWidth();
            if (viewWidth == 0) {
                return false;
            }
        }
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
        // Type 1 always starts from the far edge: tabX becomes the width in LTR and 0 in RTL.
        if (type == 1) {
            tabX = isRtl ? 0 : viewWidth;
        }
        // Target choice: in LTR, type 3 goes to the full width and every other type goes to 0, and
        // isCancel swaps the two. RTL mirrors this.
        int targetX;
        if (isRtl) {
            if (isCancel) {
                targetX = type == 3 ? viewWidth : 0;
            } else {
                targetX = type == 3 ? 0 : viewWidth;
            }
        } else {
            if (isCancel) {
                targetX = type == 3 ? 0 : viewWidth;
            } else {
                targetX = type == 3 ? viewWidth : 0;
            }
        }
        // If the slide is already at its target, the listener is told at once and no animator is
        // created.
        if (Float.compare(tabX, targetX) == 0) {
            animType = 0;
            if (animListener != null) {
                animListener.onAnim(type, isCancel);
            }
            return false;
        }
        animType = type;
        slideYAnimator = ValueAnimator.ofFloat(tabX, targetX);
        // The duration scales with the distance, 300 ms for a full width. For width 1000, tabX 400
        // and target 0, the slide takes 120 ms.
        slideYAnimator.setDuration((long) (Math.abs(targetX - tabX) / viewWidth * 300.0f));
        slideYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (slideYAnimator == null) {
                    return;
                }
                Float animVal = (Float) valueAnimator.getAnimatedValue();
                // Repeated values are skipped so each frame invalidates only on real movement.
                if (Float.compare(tabX, animVal) == 0) {
                    return;
                }
                tabX = animVal;
                invalidate();
            }
        });
        slideYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() reports both cancel and end. Nulling the field in whichever callback
                // runs first makes onAnim fire only once.
                if (slideYAnimator != null) {
                    slideYAnimator = null;
                    if (animListener != null) {
                        animListener.onAnim(type, isCancel);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (slideYAnimator != null) {
                    slideYAnimator = null;
                    if (animListener != null) {
                        animListener.onAnim(type, isCancel);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideYAnimator.start();
        return true;
    }

    /**
     * Only types 2 and 3 are handled: type 3 slides tabY to 0, and type 2 slides it to the full
     * height. It shares the slide guard and the fade cancel with animateSlideX.
     */
    public final boolean animateSlideY(int type) {
        if (type != 2 && type != 3) {
            return false;
        }
        if (slideYAnimator != null) {
            return false;
        }
        cancelFade();
        int viewHeight = getHeight();
        if (viewHeight == 0) {
            ViewParent parent = getParent();
            if (parent == null) {
                return false;
            }
            viewHeight = ((View) parent).getHeight();
            if (viewHeight == 0) {
                return false;
            }
        }
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
        int targetY = (type == 3) ? 0 : viewHeight;
        if (Float.compare(tabY, targetY) == 0) {
            animType = 0;
            if (animListener != null) {
                animListener.onAnim(type, false);
            }
            return false;
        }
        animType = type;
        slideYAnimator = ValueAnimator.ofFloat(tabY, targetY);
        // For height 2000 and tabY 500 sliding to 0, the duration is 75 ms.
        slideYAnimator.setDuration((long) (Math.abs(targetY - tabY) / viewHeight * 300.0f));
        slideYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (slideYAnimator == null) {
                    return;
                }
                Float animVal = (Float) valueAnimator.getAnimatedValue();
                if (Float.compare(tabY, animVal) == 0) {
                    return;
                }
                tabY = animVal;
                invalidate();
            }
        });
        slideYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideYAnimator != null) {
                    slideYAnimator = null;
                    if (animListener != null) {
                        animListener.onAnim(type, false);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (slideYAnimator != null) {
                    slideYAnimator = null;
                    if (animListener != null) {
                        animListener.onAnim(type, false);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideYAnimator.start();
        return true;
    }

    /**
     * Fade and bounce return to zero through their cancel paths, but tabX and tabY keep their last
     * values, which resetOffsets clears. Each slide's listener still gets its one onAnim call.
     */
    public final void cancelAnims() {
        cancelFade();
        if (slideYAnimator != null) {
            slideYAnimator.cancel();
            slideYAnimator = null;
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        animType = 0;
    }

    /**
     * Visibility changes only on a transition, so onResume and onPause run once per switch rather
     * than on every call.
     */
    public final void showCurrentPage() {
        int pageCount = getChildCount();
        if (pageCount == 0) {
            return;
        }
        View view;
        for (int i = 0; i < pageCount; ++i) {
            view = getChildAt(i);
            if (view == null) {
                continue;
            }
            if (!(view instanceof WebNestView)) {
                continue;
            }
            if (i == pageIndex) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    ((WebNestView) view).onResume();
                }
            } else {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                    ((WebNestView) view).onPause();
                }
            }
        }
    }

    public final void refreshPages(boolean showPage) {
        // A mode change made in the preferences since the last call is applied first, which may
        // trim the children.
        if (addPage != PrefZtwo.mAddPage) {
            setAddPage(PrefZtwo.mAddPage);
        }
        WebNestView curView = getWebView();
        if (curView == null) {
            return;
        }
        if (showPage) {
            curView.onResume();
        }
        trimPages();
    }

    /**
     * Keeps a window of PrefZtwo.I children around the current page and destroys the rest. This is
     * skipped when PrefZtwo.I is below 3 or the child count is within it. The window starts half
     * of PrefZtwo.I before the current page and is clamped to both ends.
     */
    public final void trimPages() {
        if (PrefZtwo.I < 3) {
            return;
        }
        if (getChildCount() <= PrefZtwo.I) {
            return;
        }
        int pageMax = getChildCount();
        int startIdx = pageIndex - (PrefZtwo.I / 2);
        if (startIdx < 0) {
            startIdx = 0;
        }
        // Example: PrefZtwo.I 5, 9 children, pageIndex 7. The start is 5 and the end is 9, so the
        // end is clamped to 8 and the start moves to 4. Children 0 to 3 are removed and pageIndex
        // becomes 3.
        int endIdx = startIdx + PrefZtwo.I - 1;
        if (endIdx >= pageMax) {
            endIdx = pageMax - 1;
            startIdx = pageMax - PrefZtwo.I;
        }
        // Views are collected first and removed afterwards, because removing while indexing would
        // shift the positions still to be read.
        List<View> viewList = null;
        if (startIdx > 0) {
            for (int i = 0; i < startIdx; ++i) {
                View view = getChildAt(i);
                if (view == null) {
                    continue;
                }
                if (viewList == null) {
                    viewList = new ArrayList<>();
                }
                viewList.add(view);
            }
        }
        for (int i = endIdx + 1; i < pageMax; ++i) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            if (viewList == null) {
                viewList = new ArrayList<>();
            }
            viewList.add(view);
        }
        if (viewList == null) {
            return;
        }
        int viewCount = viewList.size();
        if (viewCount == 0) {
            return;
        }
        for (int i = 0; i < viewCount; ++i) {
            View view = viewList.get(i);
            if (view == null) {
                continue;
            }
            removeView(view);
            if (view instanceof WebNestView) {
                ((WebNestView) view).destroy();
            }
        }
        // The current page keeps its identity because every child before the window was removed.
        pageIndex -= startIdx;
    }

    public final void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        // Clearing fadeNeed here makes the frame drawable again even if the fade never started.
        fadeNeed = false;
        fadeAlpha = 0;
    }

    public final boolean isBouncing() {
        return bounceAnimator != null;
    }

    /**
     * True while a fade, slide or bounce runs. Taps and tab actions wait for it to end.
     */
    public final boolean isAnimating() {
        return fadeAnimator != null || slideYAnimator != null || bounceAnimator != null;
    }

    /**
     * Brings a hidden frame back to rest before it is shown: no slide, fade or bounce left over
     * from the swipe that hid it. A frame restored by undo (true) also shows its current page again.
     */
    public void setRestore(boolean restore) {
        cancelAnims();
        // cancelAnims leaves tabX and tabY where they were, so this step zeroes them and redraws.
        resetOffsets();
        if (restore) {
            showCurrentPage();
        }
    }

    /**
     * Called before the frame is drawn into a tab thumbnail, so that a fade still waiting to start
     * does not leave the thumbnail blank.
     */
    public final void prepareDraw() {
        fadeNeed = false;
    }

    /**
     * Setting this to true blanks the frame and blocks touches until a fade starts or the flag is
     * cleared.
     */
    public void setFadeNeed(boolean need) {
        fadeNeed = need;
    }

    /**
     * Prepares a 300 ms zoom fade from 100 to 0 but starts it 200 ms later. fadeAlpha is already
     * 100 in the meantime, so unless fadeNeed blanks the frame, the first step is drawn at once.
     * The call is ignored while a fade exists. The paint colour set here fills the shrunk rect.
     */
    public void setFadeAnim(boolean showWhite) {
        if (fadeAnimator != null) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(getBgColor(showWhite));
        fadeAlpha = 100;
        fadeAnimator = ValueAnimator.ofInt(100, 0);
        fadeAnimator.setDuration(300L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (fadeAnimator == null) {
                    return;
                }
                Integer animVal = (Integer) valueAnimator.getAnimatedValue();
                if (fadeAlpha == animVal) {
                    return;
                }
                // The first real frame clears any pending blank state.
                fadeNeed = false;
                fadeAlpha = animVal;
                invalidate();
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeNeed = false;
                fadeAlpha = 0;
                // The listener is told the fade ended with type 1, once, through the same
                // null-the-field guard the slides use.
                if (fadeAnimator != null) {
                    fadeAnimator = null;
                    if (animListener != null) {
                        animListener.onAnim(1, false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fadeNeed = false;
                fadeAlpha = 0;
                if (fadeAnimator != null) {
                    fadeAnimator = null;
                    if (animListener != null) {
                        animListener.onAnim(1, false);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // If cancelFade ran during the delay, fadeAnimator is null and the fade never starts,
        // though fadeNeed is still cleared.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeNeed = false;
                if (fadeAnimator != null) {
                    fadeAnimator.start();
                }
            }
        }, 200);
    }

    /**
     * With PrefWeb.L set and isWhite true, the result is a translucent black. Otherwise it is
     * opaque black or white, following MainApp.isDarkWeb.
     */
    public final int getBgColor(boolean isWhite) {
        if (PrefWeb.L && isWhite) {
            return 0x51000000;
        }
        return MainApp.isDarkWeb ? Color.BLACK : Color.WHITE;
    }

    /**
     * Redraws only when the colour actually changes. applyDarkColor sets it without redrawing.
     */
    public void setDarkMode(boolean isWhite) {
        int bgColor = getBgColor(isWhite);
        if (this.bgColor == bgColor) {
            return;
        }
        this.bgColor = bgColor;
        invalidate();
    }

    public final void applyDarkColor(boolean isWhite) {
        bgColor = getBgColor(isWhite);
    }

    /**
     * The early return avoids an invalidate when nothing is offset.
     */
    public final void resetOffsets() {
        if (fadeAlpha == 0 && Float.compare(tabX, 0.0f) == 0 && Float.compare(tabY, 0.0f) == 0
                && Float.compare(bounceOffset, 0.0f) == 0) {
            return;
        }
        fadeAlpha = 0;
        tabX = 0.0f;
        tabY = 0.0f;
        bounceOffset = 0.0f;
        invalidate();
    }

    /**
     * In RTL, values are clamped 0.1 inside the view, so dispatchDraw keeps its slide path even at
     * the ends. For width 1080, -5 becomes 0.1 and 1200 becomes 1079.9. LTR values are stored as
     * given.
     */
    public void setTabX(float tabX) {
        if (isRtl) {
            if (tabX <= 0) {
                tabX = 0.1f;
            } else if (tabX >= getWidth()) {
                tabX = getWidth() - 0.1f;
            }
        }
        if (Float.compare(this.tabX, tabX) == 0) {
            return;
        }
        this.tabX = tabX;
        // Creating paint is what moves dispatchDraw off its plain path.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    public void setTabY(float tabY) {
        if (Float.compare(this.tabY, tabY) == 0) {
            return;
        }
        this.tabY = tabY;
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    public float getTabX() {
        return tabX;
    }

    public float getTabY() {
        return tabY;
    }

    /**
     * Builds the list joinUrls reads: up to 10 entries ending two past the current page, with the
     * current page replaced by a new activated placeholder view. For 15 children and pageIndex 12,
     * this covers indices 5 to 14 with the placeholder at 12. Returns null when adding pages is
     * off, there are no children, or only the placeholder would remain.
     */
    public List<View> getPageList() {
        if (!PrefZtwo.mAddPage) {
            return null;
        }
        final int WEB_PREVIEW_MAX = 10;
        int endIndex = Math.min(pageIndex + 3, getChildCount());
        if (endIndex <= 0) {
            return null;
        }
        int startIndex = endIndex - WEB_PREVIEW_MAX;
        if (startIndex < 0) {
            startIndex = 0;
        }
        List<View> pageList = null;
        boolean check = false;
        for (int i = startIndex; i < endIndex; ++i) {
            if (i == pageIndex) {
                View view = new View(getContext());
                view.setActivated(true);
                if (pageList == null) {
                    pageList = new ArrayList<>();
                }
                pageList.add(view);
                check = true;
            } else {
                View view = getChildAt(i);
                if (view == null) {
                    continue;
                }
                if (pageList == null) {
                    pageList = new ArrayList<>();
                }
                pageList.add(view);
            }
        }
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        if (pageList.size() == 1 && check) {
            return null;
        }
        return pageList;
    }

    /**
     * Rebuilds pages around the current view from a URL list. Entries before the last sb_curr_page
     * marker go in front of the current page, entries after it go behind, and the marker's slot is
     * the existing view. It only acts while pageIndex is 0. New pages are hidden, paused and added
     * without requesting layout.
     */
    public void setPageList(List<String> webUrls) {
        if (webUrls == null || webUrls.isEmpty()) {
            return;
        }
        if (pageIndex != 0) {
            return;
        }
        WebNestView curView = getWebView();
        if (curView == null) {
            return;
        }
        Context context = curView.getContext();
        boolean deskMode = curView.deskMode;
        String webUrl;
        int urlSize = webUrls.size();
        int idx;
        // The search runs from the end, so the last marker wins if there are several.
        for (idx = urlSize - 1; idx > -1; --idx) {
            webUrl = webUrls.get(idx);
            if ("sb_curr_page".equals(webUrl)) {
                break;
            }
        }
        // without a current-page marker, every url goes before the current page
        if (idx <= -1) {
            idx = urlSize;
        }
        // Inserting at index 0 while walking backward keeps the URLs in list order. For ["a",
        // "sb_curr_page", "b"] the children become [a, current, b] and pageIndex becomes 1.
        for (int i = idx - 1; i > -1; --i) {
            webUrl = webUrls.get(i);
            if (TextUtils.isEmpty(webUrl)) {
                webUrl = "about:blank";
            }
            WebNestView webView = new WebNestView(context);
            webView.setBlankPage(webUrl);
            webView.setDeskMode(deskMode);
            webView.setScrollPos(PrefZone.scrollPos);
            webView.setVisibility(View.GONE);
            webView.onPause();
            addViewInLayout(webView, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        for (int i = idx + 1; i < urlSize; ++i) {
            webUrl = webUrls.get(i);
            if (TextUtils.isEmpty(webUrl)) {
                webUrl = "about:blank";
            }
            WebNestView webView = new WebNestView(context);
            webView.setBlankPage(webUrl);
            webView.setDeskMode(deskMode);
            webView.setScrollPos(PrefZone.scrollPos);
            webView.setVisibility(View.GONE);
            webView.onPause();
            addViewInLayout(webView, getChildCount(), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        // The original view now sits after the idx pages inserted before it. For ["a", "b"] with
        // no marker, the children become [a, b, current] and pageIndex becomes 2.
        int curIdx = getChildCount() - 1;
        if (idx > curIdx) {
            pageIndex = curIdx;
        } else {
            pageIndex = idx;
        }
    }

    /**
     * Back is possible through the page's own history or, failing that, through an earlier page in
     * this frame. canGoForward does the same with a later page.
     */
    public final boolean canGoBack() {
        WebNestView curView = getWebView();
        if (curView != null && curView.canGoBack()) {
            return true;
        }
        return pageIndex > 0;
    }

    public final boolean canGoForward() {
        WebNestView curView = getWebView();
        if (curView != null && curView.canGoForward()) {
            return true;
        }
        int viewCount = getChildCount();
        return pageIndex < viewCount - 1;
    }
}
