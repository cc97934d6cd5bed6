/*
 * A ScrollView whose only child is a vertical LinearLayout starting with a header FrameLayout,
 * which holds a center-cropped background image and an optional header view. While scrolled to the
 * top, dragging down stretches the header's height, damped and clamped between its base height and
 * a whole-number multiple of it; release or cancel shrinks it back through ZoomAnimator.
 * dispatchTouchEvent records the starting finger position and scale on each ACTION_DOWN,
 * onTouchEvent consumes moves while it resizes the header, and onScrollChanged shifts the
 * background for a parallax effect and forwards the offset to the callback. The constructor casts
 * the context to Activity, so another kind of context throws there.
 */
package com.quavivik.dict.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.SystemUICompatKt;

public class PullToZoomScrollView extends ScrollView {

    /**
     * In dp; initViews converts it to pixels and adds the status bar height.
     */
    public static final int DEFAULT_HEADER_HEIGHT = 156;
    /**
     * Sentinel for touchDownY, scale and maxScale meaning no gesture is being tracked.
     */
    private static final float UNSET = -1f;

    /**
     * A raw change in scale is divided by this; a drag that would take scale 1 to 2 gives 1 + 1 /
     * 2.5 = 1.4.
     */
    private static final float DRAG_RESISTANCE = 2.5f;
    private static final Interpolator ZOOM_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Ease-out curve (t - 1)^5 + 1: 0 at t = 0, 1 at t = 1 and already 0.96875 at t = 0.5,
            // so most of the shrink happens early.
            return (float) (Math.pow(input - 1, 5d) + 1);
        }
    };
    /**
     * Shrinks the header from its current stretched height back toward headerHeight over a set
     * duration, re-posting itself on the view's queue each step until done or finished by a new
     * touch.
     */
    class ZoomAnimator implements Runnable {
        float startScale;
        long startTime;
        long duration;
        boolean finished = true;

        public void finish() {
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }

        public void start(long time) {
            startTime = SystemClock.uptimeMillis();
            duration = time;
            // The header is the first child of rootContainer, so its bottom is its height; a
            // bottom of 600 with a base of 400 gives 1.5.
            startScale = (headerContainer.getBottom()) / (float) headerHeight;
            finished = false;
            post(this);
        }

        @Override
        public void run() {
            if (finished || startScale <= 1) {
                return;
            }

            // Past the duration this exceeds 1, the curve goes above 1, scale drops below 1 and
            // the else branch stops the loop.
            float process = ((float) SystemClock.uptimeMillis() - startTime) / duration;
            // With startScale 1.5 at halfway: 1.5 - 0.96875 * 0.5 = 1.016.
            float scale = startScale - ZOOM_INTERPOLATOR.getInterpolation(process)
                    * (startScale - 1f);

            ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
            if (scale > 1) {
                params.height = (int) (scale * headerHeight);
                headerContainer.setLayoutParams(params);
                post(this);
            } else {
                finished = true;
            }
        }
    }

    private LinearLayout rootContainer;
    private FrameLayout headerContainer;
    private ImageView headerBg;
    private View headerView;

    private float scale = UNSET;
    private int headerHeight;
    private int headerMaxHeight;
    private boolean pullEnabled = true;
    private float touchDownY = UNSET;
    private int screenHeight;
    private float maxScale = UNSET;
    private ZoomAnimator zoomAnimator;

    private ScrollViewCallbacks scrollCallbacks;

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void snapBackIfExpanded() {
        // Runs for 100 ms; at exactly the base height the animator's run returns at once because
        // startScale is not above 1.
        if (headerContainer.getBottom() >= headerHeight) {
            zoomAnimator.start(100);
        }
    }

    private void initViews(Context context) {
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);

        // Screen height from the activity's display sets maxScale and the upper limit on header
        // height during a drag.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;

        headerContainer = new FrameLayout(context);

        //默认的headerView高度
        headerMaxHeight = DictAppUtils.dpToPx(context, DEFAULT_HEADER_HEIGHT) + SystemUICompatKt.getStatusBarHeight(getContext());

        // Also sets headerHeight, so the base height used for every scale starts as
        // headerMaxHeight.
        setHeaderSize(metrics.widthPixels, headerMaxHeight);

        rootContainer.addView(headerContainer);

        headerBg = new ImageView(context);
        headerBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerContainer.addView(headerBg);

        rootContainer.setClipChildren(false);
        headerContainer.setClipChildren(false);

        addView(rootContainer);

        zoomAnimator = new ZoomAnimator();
    }

    private void resetTouchState() {
        touchDownY = UNSET;
        maxScale = UNSET;
        scale = UNSET;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!pullEnabled) {
                return super.dispatchTouchEvent(ev);
            }
            if (!zoomAnimator.isFinished()) {
                zoomAnimator.finish();
            }

            touchDownY = ev.getY();
            // The maxScale division is on ints, so it is a whole number; for example, 1900 /
            // 600 gives 3. A headerHeight of 0 throws.
            maxScale = screenHeight / headerHeight;
            scale = headerContainer.getBottom() / (float) headerHeight;
        }
        // With pull disabled the early return leaves touchDownY, scale and maxScale unset, and
        // onTouchEvent then skips the pull path too.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    public ImageView getHeaderBg() {
        return headerBg;
    }

    public LinearLayout getRootContainer() {
        return rootContainer;
    }

    public void setHeaderSize(int width, int height) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
        headerContainer.setLayoutParams(lp);
        // Replaces the base height that all scale values divide by.
        headerHeight = height;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollCallbacks != null) {
            scrollCallbacks.onScrollViewChanged(t);
        }

        //实现放大及跟随背景
        float bottomHeight = (headerHeight + this.getScrollY()) - headerContainer.getBottom();
        if (bottomHeight > 0 && bottomHeight < headerHeight) {
            headerBg.scrollTo(0, -(int)(bottomHeight * 0.65));
        } else if (headerBg.getScrollY() != 0) {
            headerBg.scrollTo(0, 0);

            // Reset alongside the background once the header is fully scrolled off or back at
            // rest.
            if (headerView != null) {
                headerView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!pullEnabled) {
                    return super.onTouchEvent(ev);
                }
                // Covers a move with no recorded ACTION_DOWN, such as when ACTION_UP already reset
                // the state.
                if (touchDownY == UNSET) {
                    touchDownY = ev.getY();
                }
                if (getScrollY() == 0) {
                    ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
                    // touchDownY is refreshed after every move, so this adds only the finger's
                    // movement since the last event to the current height.
                    float newHeight = ev.getY() - touchDownY + headerContainer.getBottom();
                    float newScale = newHeight / headerHeight;
                    // Base 400, bottom 400, scale 1, finger down 100: newHeight 500, newScale
                    // 1.25, delta 0.1, damped scale 1.1.
                    float newDelta = (newScale - scale) / DRAG_RESISTANCE;
                    newScale = newDelta + scale;
                    //未放大时向上滑动交给 ScrollView 处理
                    if (scale <= 1 && newScale < scale) {
                        params.height = headerHeight;
                        headerContainer.setLayoutParams(params);
                        return super.onTouchEvent(ev);
                    }

                    // With maxScale 3 the scale stays between 1 and 3.
                    scale = Math.min(Math.max(newScale, 1), maxScale);
                    int newHeightInt = (int) (headerHeight * scale);
                    params.height = newHeightInt;
                    // The height is only applied while below the screen height, though scale is
                    // still updated.
                    if (params.height < screenHeight) {
                        headerContainer.setLayoutParams(params);
                    }
                    touchDownY = ev.getY();
                    // Consuming the move keeps ScrollView from also scrolling while the header
                    // stretches.
                    return true;
                }
                // Keeps the reference current while scrolled down, so a pull that starts on return
                // to the top does not jump by the distance scrolled.
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                snapBackIfExpanded();
                break;
            case MotionEvent.ACTION_UP:
                resetTouchState();
                snapBackIfExpanded();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setEnablePullScroll(boolean enabled) {
        this.pullEnabled = enabled;
    }

    /**
     * Rebuilds the header with the background first and the new view drawn on top; null is ignored
     * and keeps the previous header view.
     */
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            this.headerView = headerView;

            headerContainer.removeAllViews();
            headerContainer.addView(headerBg);

            // Resolves to FrameLayout.LayoutParams, inherited through ScrollView, which carries
            // the gravity used to pin the view to the header's bottom.
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, headerMaxHeight);
            params.gravity = Gravity.BOTTOM;

            headerContainer.addView(this.headerView, params);
        }
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        this.scrollCallbacks = callbacks;
    }

    public interface ScrollViewCallbacks {
        public void onScrollViewChanged(int scrollY);
    }
}
