/*
 * Draws a pull-to-refresh spinner that a host drives by passing raw touch samples to handleTouch,
 * moving and shaping the progress arc as the finger pulls down. A mostly vertical downward drag
 * past the touch slop starts tracking. Each move then sets the arc length, arrow size, rotation
 * and a vertical translation, and fades the spinner between dim and full alpha around the trigger
 * distance. On release, finishDrag runs moveToRefreshAnimation, whose end starts the spinner,
 * calls OnRefreshListener and schedules a fade-out; otherwise it runs returnToStartAnimation
 * followed by the same fade-out. The touch code, the animations and reset() share the fields
 * refreshing, isTouching, isBeingDragged, startingOffset and currentOffset, and reset() returns
 * everything to the hidden rest state.
 */
package com.mycompany.app.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

public class MySwipeRefreshLayout extends MyCircleImageView
{
    public static final int ZERO = 0;
    public MyMaterialProgressDrawable progressDrawable;
    /**
     * Set by a release past the trigger distance and cleared by the 600 ms delay, a short release
     * or stopRefresh. While it is set, handleTouch refuses all input.
     */
    public boolean refreshing;

    public float initialDownX;
    public float initialDownY;
    /**
     * Minimum downward travel in pixels before a press counts as a drag, taken from the platform's
     * scaled touch slop.
     */
    public int touchSlop;
    /**
     * Pull distance, measured in half-speed finger pixels, that a release must exceed to start a
     * refresh. The constructor makes it equal to spinnerFinalOffset.
     */
    public float refreshTriggerDistance;
    public boolean isBeingDragged;
    public boolean isTouching;
    /**
     * Finger Y that drag distance counts from. It is the down position plus touchSlop, so the
     * spinner starts at zero offset instead of jumping by the slop.
     */
    public float startDragY;
    public float spinnerFinalOffset;
    public DecelerateInterpolator decelerateInterpolator;
    public int currentColor;
    /**
     * Offset captured when a release animation starts; both returnToStartAnimation and
     * moveToRefreshAnimation interpolate from it.
     */
    public int startingOffset;
    /**
     * Spinner offset last applied, not counting the top offset; finishDrag copies it into
     * startingOffset.
     */
    public int currentOffset;
    public Animation alphaDownAnimation;
    public Animation alphaUpAnimation;
    public Animation resetAnimation;
    public OnRefreshListener refreshListener;

    public MySwipeRefreshLayout(Context context)
    {
        super(context);

        // The circle and the ring background share this colour, chosen by the same night-mode test
        // that updateColors uses.
        int colorState = -328966;
        if (MainApp.nightMode) {
            colorState = MainApp.nightColor;
        }
        setCircleColor(colorState);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        decelerateInterpolator = new DecelerateInterpolator(2);

        // Both distances start at 64dp, so a refresh parks the spinner at the same distance a pull
        // must exceed.
        refreshTriggerDistance = spinnerFinalOffset = MainUtil.dpToPx(context, 64f);

        progressDrawable = new MyMaterialProgressDrawable(context, this);
        progressDrawable.ring.backgroundColor = colorState;
        setImageDrawable(progressDrawable);
        // Hidden until a drag makes it visible.
        setVisibility(GONE);
    }

    /**
     * Added to every translation so that offset zero sits at the spinner top from MainUtil, minus
     * the app's top inset when that top is not fixed.
     */
    private int getTopOffset()
    {
        int topOffset = MainUtil.getSpinnerTop();
        if (!MainUtil.isSpinnerTopFixed()) {
            topOffset -= MainApp.spinnerTopInset;
        }
        return topOffset;
    }

    public void setListener(OnRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    /**
     * Consumes one touch sample and returns true while a drag is being tracked, so the caller can
     * tell whether it owns the gesture. During a refresh every event is refused and the touch
     * state is cleared.
     */
    public boolean handleTouch(int action, float x, float y)
    {
        if (refreshing || progressDrawable == null)
        {
            isTouching = false;
            isBeingDragged = false;
            return false;
        }

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                isTouching = true;
                initialDownX = x;
                initialDownY = y;
                isBeingDragged = false;
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // A move with no prior down is treated as the down itself.
                if (!isTouching)
                {
                    isTouching = true;
                    initialDownX = x;
                    initialDownY = y;
                    isBeingDragged = false;
                }

                if (!isBeingDragged)
                {
                    float xDiff = Math.abs(x - initialDownX);
                    float yDiff = Math.abs(y - initialDownY);

                    // Only a mostly vertical gesture moving downward by more than touchSlop starts
                    // a drag; upward or sideways motion never does.
                    if (yDiff > xDiff)
                    {
                        if ((y - initialDownY) > touchSlop)
                        {
                            isBeingDragged = true;
                            startDragY = initialDownY + touchSlop;
                            // Starts dim (76 of 255) until the pull passes the trigger distance.
                            progressDrawable.setAlpha(76);
                        }
                    }
                }

                if (isBeingDragged)
                {
                    // The spinner moves at half the finger speed. A finger back above startDragY
                    // leaves the spinner where it last was.
                    float rawDistance = (y - startDragY) * 0.5f;
                    if (progressDrawable == null || rawDistance <= 0f)
                    {
                        break;
                    }

                    // The spinner follows the finger, with extra tension once past the trigger distance
                    float progress = Math.min(1f, Math.abs(rawDistance / refreshTriggerDistance));
                    float extraDistance = Math.abs(rawDistance) - refreshTriggerDistance;
                    float slingshotDist = this.spinnerFinalOffset;
                    // Tension grows with the overshoot past the trigger and caps at twice
                    // slingshotDist, where tensionPercent reaches 0.5 and extraMove equals
                    // slingshotDist, so targetDistance never exceeds twice slingshotDist. Example
                    // with both distances 128 and touchSlop 16: down at 100 and move to 400 give
                    // startDragY 116, rawDistance 142, progress 1, overshoot 14,
                    // tensionSlingshotPercent 0.109, tensionPercent 0.053, extraMove 13.6 and
                    // targetDistance 141.
                    float tensionSlingshotPercent = Math.max(0f, Math.min(extraDistance, slingshotDist * 2) / slingshotDist);
                    float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
                    float extraMove = slingshotDist * tensionPercent * 2;
                    int targetDistance = (int) ((slingshotDist * progress) + extraMove);

                    // Zero until the pull reaches 40% of the trigger distance, then rises to 1 at
                    // the trigger. In the example it is 1, which gives strokeEnd 0.8 and a
                    // rotation of about 0.128.
                    float adjustedPercent = (float) Math.max(progress - 0.4, 0.0) * 5f / 3f;

                    {
                        progressDrawable.ring.setShowArrow(true);
                        if (getVisibility() != VISIBLE)
                        {
                            setVisibility(VISIBLE);
                        }
                        setScaleX(1f);
                        setScaleY(1f);

                        // Below the trigger the alpha heads back to 76; at or past it, it heads to
                        // 255. The running check keeps each move from restarting the same fade.
                        if (rawDistance < refreshTriggerDistance)
                        {
                            if (progressDrawable.getAlpha() > 76 && !isAnimationRunning(alphaDownAnimation))
                            {
                                alphaDownAnimation = animateAlpha(progressDrawable.getAlpha(), 76);
                            }
                        }
                        else if (progressDrawable.getAlpha() < 255 && !isAnimationRunning(alphaUpAnimation))
                        {
                            alphaUpAnimation = animateAlpha(progressDrawable.getAlpha(), 255);
                        }

                        float strokeEnd = Math.min(0.8f, adjustedPercent * 0.8f);

                        MyMaterialProgressDrawable.Ring ring = progressDrawable.ring;
                        {
                            ring.setStartTrim(0f);
                            ring.setEndTrim(strokeEnd);
                        }

                        MyMaterialProgressDrawable.Ring ring2 = progressDrawable.ring;
                        {
                            float arrowScale = Math.min(1f, adjustedPercent);
                            if (arrowScale != ring2.arrowScale)
                            {
                                ring2.arrowScale = arrowScale;
                                ring2.invalidateSelf();
                            }
                            float rotation = (-0.25f + 0.4f * adjustedPercent + tensionPercent * 2) * 0.5f;
                            ring2.setRotation(rotation);
                        }

                        this.currentOffset = targetDistance;
                        // Only the translation moves the spinner; its layout position stays as it
                        // is.
                        this.setTranslationY((targetDistance + getTopOffset()));
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            {
                if (isBeingDragged)
                {
                    isBeingDragged = false;
                    // Passes a distance of 0, which finishDrag handles like a short pull and
                    // animates back to start.
                    finishDrag(0f);
                }
                isTouching = false;
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                if (isBeingDragged)
                {
                    isBeingDragged = false;
                    // Uses the same half-speed distance as the move handling, so the release is
                    // compared with the trigger on the same scale.
                    float pointerIndex = (y - startDragY) * 0.5f;
                    finishDrag(pointerIndex);
                }
                // This comes after finishDrag because finishDrag returns at once unless isTouching
                // is still true; clearing it first would leave the spinner where the finger left
                // it.
                isTouching = false;
                break;
            }
        }

        return isBeingDragged;
    }

    /**
     * Ends a drag given its half-speed pull distance. Only a pull strictly beyond
     * refreshTriggerDistance starts a refresh; anything else animates back to zero offset. Nothing
     * happens unless a touch is active, so a second call for the same gesture is ignored.
     */
    public void finishDrag(float raw)
    {
        if (!isTouching || progressDrawable == null)
        {
            return;
        }

        isTouching = false;
        isBeingDragged = false;
        if (raw > refreshTriggerDistance)
        {
            if (progressDrawable != null && !refreshing)
            {
                refreshing = true;
                // The move animation runs over 200 ms, from where the finger left the spinner to
                // spinnerFinalOffset. Its end listener starts the actual refresh.
                startingOffset = currentOffset;
                moveToRefreshAnimation.reset();
                moveToRefreshAnimation.setDuration(200);
                moveToRefreshAnimation.setInterpolator(decelerateInterpolator);
                if (refreshEndListener != null)
                {
                    setAnimationListener(refreshEndListener);
                }
                // Cancels any alpha fade still running so that the move animation replaces it.
                clearAnimation();
                startAnimation(moveToRefreshAnimation);
            }
        }
        else
        {
            refreshing = false;

            MyMaterialProgressDrawable ring = progressDrawable;
            {
                // The arc collapses at once while the spinner slides back.
                ring.ring.setStartTrim(0f);
                ring.ring.setEndTrim(0f);
            }

            startingOffset = currentOffset;
            returnToStartAnimation.reset();
            returnToStartAnimation.setDuration(200);
            returnToStartAnimation.setInterpolator(decelerateInterpolator);
            setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // refreshing is false here, so refreshEndListener calls reset() when the fade ends.
                    startResetAnimation(MySwipeRefreshLayout.this, refreshEndListener);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            clearAnimation();
            startAnimation(returnToStartAnimation);
            progressDrawable.ring.setShowArrow(false);
        }
    }

    /**
     * True only for a non-null animation that has started and has not yet ended.
     */
    private boolean isAnimationRunning(Animation animation)
    {
        return !(animation == null || !animation.hasStarted() || animation.hasEnded());
    }

    /**
     * Fades the drawable's alpha linearly over 300 ms and returns the animation so the caller can
     * check whether it is still running. It clears the view's listener and current animation
     * first, so it replaces whatever the view was animating.
     */
    public Animation animateAlpha(final int startingAlpha, final int endingAlpha)
    {
        Animation animation = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t)
            {
                if (progressDrawable == null)
                {
                    return;
                }
                // Example: from 76 to 255 at time 0.5 gives 76 + 89.5, which truncates to 165.
                int targetAlpha = (int) (startingAlpha + (endingAlpha - startingAlpha) * interpolatedTime);
                progressDrawable.setAlpha(targetAlpha);
            }
        };
        animation.setDuration(300);
        setAnimationListener(null);
        clearAnimation();
        startAnimation(animation);
        return animation;
    }

    /**
     * Reapplies the circle and ring colours after a night-mode change, and returns early when the
     * chosen colour equals the one last applied. currentColor starts at 0, so the first call
     * applies unless the chosen colour is 0.
     */
    public void updateColors()
    {
        if (progressDrawable == null)
        {
            return;
        }

        int colorState = -328966;
        if (MainApp.nightMode) {
            colorState = MainApp.nightColor;
        }

        if (currentColor == colorState)
        {
            return;
        }

        currentColor = colorState;
        setCircleColor(currentColor);

        MyMaterialProgressDrawable.Ring ring = progressDrawable.ring;
        if (ring != null)
        {
            ring.setColors(MainApp.nightMode ? new int[] {MainApp.DARK_TEXT} : new int[] {-16777216});
            // Resets the index onto the single colour just set.
            ring.setColorIndex(0);
            ring.backgroundColor = colorState;
        }
    }

    public final Animation returnToStartAnimation = new Animation()
    {
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            if (progressDrawable == null)
            {
                return;
            }

            // Linear slide to zero; for example, startingOffset 141 at time 0.5 gives 141 - 70 =
            // 71.
            int targetOffset = startingOffset - (int) (startingOffset * interpolatedTime);
            MySwipeRefreshLayout.this.currentOffset = targetOffset;
            setTranslationY((targetOffset + getTopOffset()));
        }
    };

    /**
     * Fades the spinner and its background to 0 over 150ms and clears the arc. The listener runs
     * at the end: refreshEndListener after a return to start or a refresh.
     */
    public static void startResetAnimation(final MySwipeRefreshLayout view, final Animation.AnimationListener listener)
    {
        if (view.progressDrawable != null)
        {
            view.resetAnimation = new Animation()
            {
                public void applyTransformation(float interpolatedTime, Transformation t)
                {
                    if (view.progressDrawable == null)
                    {
                        return;
                    }

                    view.progressDrawable.setAlpha((int) (255 * (1 - interpolatedTime)));

                    MyMaterialProgressDrawable.Ring ring = view.progressDrawable.ring;
                    {
                        ring.setStartTrim(0f);
                        ring.setEndTrim(0f);
                    }

                    MyMaterialProgressDrawable.Ring ring2 = view.progressDrawable.ring;
                    {
                        ring2.setRotation(0f);
                    }

                    // The background fades together with the spinner; reset() restores both alphas
                    // to 255.
                    view.getBackground().setAlpha((int) (255 * (1 - interpolatedTime)));
                }
            };
            view.resetAnimation.setDuration(150);
            view.setAnimationListener(listener);
            view.clearAnimation();
            view.startAnimation(view.resetAnimation);
        }
    }

    public final Animation moveToRefreshAnimation = new Animation()
    {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            if (progressDrawable == null)
            {
                return;
            }

            {
                // The arrow shrinks from full size to nothing during the move.
                float arrowScale = 1 - interpolatedTime;
                MyMaterialProgressDrawable.Ring ring = progressDrawable.ring;
                if (arrowScale != ring.arrowScale)
                {
                    ring.arrowScale = arrowScale;
                    ring.invalidateSelf();
                }
            }

            // Example: starting at 141 with spinnerFinalOffset 128, time 0.5 gives 141 + (int)
            // -6.5 = 135, so an overshot spinner slides back up.
            int targetOffset = startingOffset + (int) ((spinnerFinalOffset - startingOffset) * interpolatedTime);
            currentOffset = targetOffset;
            setTranslationY((targetOffset + getTopOffset()));
        }
    };

    /**
     * Ends both the move to refresh and the fade-out. With refreshing set it starts the refresh;
     * otherwise it hides the spinner through reset().
     */
    public final Animation.AnimationListener refreshEndListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (!refreshing)
            {
                reset();
                return;
            }

            if (progressDrawable == null)
            {
                return;
            }

            // Full alpha and start() keep the spinner turning while the refresh shows.
            progressDrawable.setAlpha(255);
            progressDrawable.start();
            if (refreshListener != null)
            {
                refreshListener.onRefresh();
            }

            // The spinner fades 600 ms after onRefresh, whatever the listener does. If stopRefresh
            // runs first it clears refreshing and this runnable does nothing. Because refreshing
            // is already false when the fade ends, refreshEndListener then calls reset().
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!refreshing)
                    {
                        return;
                    }
                    refreshing = false;
                    startResetAnimation(MySwipeRefreshLayout.this, refreshEndListener);
                }
            }, 600);
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
    };

    /**
     * Returns to the rest state: stops and hides the spinner, cancels animations, restores both
     * alphas and places the spinner at zero offset below the top offset. It leaves refreshing as
     * it is.
     */
    public void reset()
    {
        if (progressDrawable == null)
            return;

        isTouching = false;
        isBeingDragged = false;
        progressDrawable.stop();
        progressDrawable.setAlpha(255);
        clearAnimation();
        setVisibility(GONE);
        getBackground().setAlpha(255);
        currentOffset = ZERO;
        setTranslationY((ZERO + getTopOffset()));
    }

    /**
     * Ends a refresh still running and hides the spinner.
     */
    public void stopRefresh()
    {
        refreshing = false;
        reset();
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Stops the spinner and clears animations before the view detaches.
        reset();
        super.onDetachedFromWindow();
    }

    public interface OnRefreshListener
    {
        void onRefresh();
    }
}
