/*
 * Bottom sheet container that slides a content panel up over a dim overlay and lets the user drag
 * it open or closed. The panel's translationY runs from 0, fully open, to maxTranslation, fully
 * hidden, and the overlay's alpha follows how much of the panel is open. dispatchTouchEvent
 * decides for each gesture whether events go to the children or drive the drag. A drag feeds
 * trackTouch, which moves the panel with dragBy and, on release, calls settle to animate toward
 * one end. animateOpen and animateClose share one animator slot, use the animating flag to silence
 * stale listeners, report to DrawerCallback and advance AnimStatus.
 */
package com.quavivik.dict.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.dict.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class BottomDrawerLayout extends FrameLayout {

    private static final String TAG = "BottomDrawerLayout";
    /**
     * settle closes the panel when it is released at or beyond 60% of maxTranslation without a
     * fast upward fling.
     */
    private static final float OPEN_THRESHOLD_RATIO = 0.6f;

    private static final int ANIM_DURATION = 250;
    private static final int EDGE_TOLERANCE_DP = 15; // 触摸点坐标± tolerance.
    private static final int DRAG_SLOP_DP = 5;
    /**
     * Compared with a velocity in pixels per second, where positive values mean a downward fling.
     */
    private static final int MAX_FLING_VELOCITY = 800; // 最大甩出速度

    private final Context context;
    private VelocityTracker velocityTracker;
    /**
     * Set by ContentLayout's measure pass and by setEmptySize; dragBy and both animators keep the
     * translation within 0 to this value.
     */
    private int maxTranslation; // 最大偏移量，不包括pedding
    private int emptySize; // 底部空白高度
    private int minEmptySize; // 最小空白高度
    private int parentHeight; // 容器高度
    /**
     * The attribute default of -1 makes the whole panel height count as the drag area.
     */
    private int draggingAreaSize; // 拖拽区域高度
    private AnimStatus animStatus = AnimStatus.CLOSING;
    // 记录touch时 触摸点是否在 拖拽区域，如果touch时点不在拖拽区域，则不触发拖拽
    private boolean touchInDragArea = false;
    // 被阻塞的Touch事件，自身不处理，也不让子view处理
    // 比如touch不在拖拽区域，应该忽略事件，但不能让子view处理
    // 再比如，记录down事件，失败后down无法通知子view，而子view还能收到后面的事件，这肯定是不正常的
    private boolean blockedTouch = false;
    // 分发拖动事件/滑动事件都阻断子view事件
    private boolean dragging = false;
    private DimView dimView; // 蒙板
    private ContentLayout contentLayout; // 内容放在其中
    // content view's translationY未初始化标志, 强制在未初始化调用getTranslationY之前初始化,
    // 保证一致性, 避免出现对translationY的两次不同的初始化
    private boolean translationInitialized = false;
    private float maxOpacity; // 最大透明度
    private float touchSlopPx;
    private float downRawX;
    private float lastRawY;
    private DrawerCallback drawerCallback;
    private ValueAnimator animator; // 保存上次触发的animator

    /**
     * Cleared before an animator is cancelled or ended on purpose, so its update and end listeners
     * ignore the events that follow.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);

    public BottomDrawerLayout(Context context) {
        this(context, null);
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Velocity is tracked in raw screen coordinates because the copy's location is replaced, so
     * moving the panel during the gesture does not skew it. lastRawY is updated only after DOWN
     * and MOVE, so each MOVE drags by the distance since the previous event.
     */
    private void trackTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        MotionEvent vtev = MotionEvent.obtain(ev);
        vtev.setLocation(ev.getRawX(), ev.getRawY());
        velocityTracker.addMovement(vtev);
        vtev.recycle();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = ev.getRawX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                dragBy(ev.getRawY() - lastRawY);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                settle();
                return;
            }
            default:
                return;
        }
        lastRawY = ev.getRawY();
    }

    /**
     * Clamps the new translation to 0 through maxTranslation: with maxTranslation 1000, current
     * 950 and offset 80 the panel stops at 1000, and with current 30 and offset -80 it stops at 0.
     */
    private void dragBy(float offset) {
        float validTranslationY;

        if (getCurTranslation() + offset > maxTranslation) {
            validTranslationY = maxTranslation;

        } else if (getCurTranslation() + offset < 0) {
            validTranslationY = 0;

        } else {
            validTranslationY = getCurTranslation() + offset;
        }

        contentLayout.setTranslationY(validTranslationY);
        updateDimAlpha(maxTranslation - Math.abs(validTranslationY));
    }

    private void updateDimAlpha(float curOpenSize) {
        // A ratio outside 0 to 1 hides the overlay. With maxOpacity 0.4, maxTranslation 1000 and
        // 250 px open, the ratio is 0.25 and the alpha is 0.1.
        float ratio = curOpenSize / maxTranslation;
        if (ratio > 1 || ratio < 0) {
            ratio = 0;
        }

        dimView.setAlpha(maxOpacity * ratio);
    }

    private float getCurTranslation() {
        // Initializes the translation on first use, so the starting position is computed only
        // once.
        ensureInitialized();
        return contentLayout.getTranslationY();
    }

    // 初始化内容区域的偏移量
    private void resetTranslation() {
        // The starting offset is maxTranslation minus emptySize, using whatever values those
        // fields hold at first access.
        float toY = maxTranslation - emptySize;
        contentLayout.setTranslationY(toY);
    }

    private class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // animating被置为false后忽略后续更新
            if (!animating.get()) {
                return;
            }
            Float value = (Float) animation.getAnimatedValue();
            contentLayout.setTranslationY(value);
            updateDimAlpha(maxTranslation - Math.abs(value));
        }
    }

    private void animateClose() {
        // Returns emptySize to its minimum, so a larger value from setEmptySize lasts only until
        // the next close.
        emptySize = minEmptySize;
        // Clearing the flag first makes the cancelled animator's end callback return early, so it
        // neither hides the drawer nor fires callbacks.
        if (animator != null) {
            animating.set(false);
            animator.cancel();
        }
        animating.set(true);

        animator = ObjectAnimator.ofFloat(getCurTranslation(), maxTranslation);
        animator.setDuration(250);
        animator.addUpdateListener(new AnimationUpdateListener());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (!animating.get()) {
                    return;
                }

                if (drawerCallback != null) {
                    drawerCallback.onEndClose();
                    animStatus = AnimStatus.CLOSED;
                }
                // Hidden after closing; while hidden, touches bypass the drag logic.
                setVisibility(View.INVISIBLE);
                dimView.setVisibility(View.GONE);
                animating.set(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // onStartClose fires only when the drawer was opening or opened, not for repeated
                // closes.
                if (!AnimStatus.CLOSING.equals(animStatus) && !AnimStatus.CLOSED.equals(animStatus)) {
                    if (drawerCallback != null) {
                        drawerCallback.onStartClose();
                    }
                }

                animStatus = AnimStatus.CLOSING;
            }
        });
        animator.start();
    }

    private void animateOpen() {
        if (animator != null) {
            animating.set(false);
            animator.cancel();
        }
        animating.set(true);
        // Animates from wherever the panel is now to 0, so an interrupted close reverses from its
        // current position.
        animator = ValueAnimator.ofFloat(getCurTranslation(), 0);
        animator.setDuration(250);
        animator.addUpdateListener(new AnimationUpdateListener());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (!animating.get()) {
                    return;
                }

                if (drawerCallback != null) {
                    drawerCallback.onEndOpen();
                }

                animating.set(false);

                animStatus = AnimStatus.OPENED;

            }

            @Override
            public void onAnimationStart(Animator animation) {

                if (!AnimStatus.OPENING.equals(animStatus) && !AnimStatus.OPENED.equals(animStatus)) {
                    if (drawerCallback != null) {
                        drawerCallback.onStartOpen();
                    }
                }

                // Made visible at the start so the panel and overlay draw during the slide.
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }

                dimView.setVisibility(View.VISIBLE);
                animStatus = AnimStatus.OPENING;
            }
        });
        animator.start();
    }

    private void checkChildCount() {
        // The overlay and panel added in initAttributes are the two permitted children; extra
        // content belongs inside the panel through addContentView or setContentLayout.
        if (getChildCount() > 2) {
            throw new RuntimeException("content child views must be one");
        }
    }

    private void ensureInitialized() {
        if (translationInitialized) {
            return;
        }
        resetTranslation();
        translationInitialized = true;
    }

    private int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 3.0 gives 15.5, which truncates to 15.
        return (int) (dp * scale + 0.5f);
    }

    private void settle() {
        // There is nothing to animate when the panel is already fully open or fully hidden.
        if (getCurTranslation() == maxTranslation || getCurTranslation() == 0) {
            return;
        }

        VelocityTracker vt = velocityTracker;
        // Units of 1000 give pixels per second, the scale MAX_FLING_VELOCITY is compared against.
        vt.computeCurrentVelocity(1000);
        int vy = (int) vt.getYVelocity();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        // With maxTranslation 1000: release at 700 with vy 0 closes, at 500 with vy 0 opens, at
        // 700 with vy -900 opens, and at 200 with vy 900 closes.
        if (vy >= MAX_FLING_VELOCITY || (vy >= -MAX_FLING_VELOCITY && getCurTranslation() >= maxTranslation * OPEN_THRESHOLD_RATIO)) {
            // vy >= MAX_FLING_VELOCITY, 超过最大速度, 关闭
            // 1. vy >= -MAX_FLING_VELOCITY, 小于最大速度, 也可能关闭
            // 2. vy < -MAX_FLING_VELOCITY, 超过最大速度, 打开
            animateClose();
        } else {
            animateOpen();
        }
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomDrawerLayout, 0, 0);
        // Styleable indexes 1, 0 and 2 give the minimum empty height, the drag-area height and the
        // overlay opacity.
        emptySize = minEmptySize = typedArray.getDimensionPixelSize(1, 0);
        draggingAreaSize = typedArray.getDimensionPixelSize(0, -1);
        maxOpacity = typedArray.getFloat(2, 0.4f);
        typedArray.recycle();

        dimView = new DimView(context);
        dimView.setClickable(true);
        dimView.setVisibility(GONE);
        // Added first so it draws below the panel, and clickable so taps on it are consumed rather
        // than reaching views behind.
        addView(dimView, generateDefaultLayoutParams());

        contentLayout = new ContentLayout(context);
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Bottom gravity keeps the untranslated panel's bottom edge at this view's bottom, which
        // isTouchInDragArea relies on.
        lps.gravity = Gravity.BOTTOM;
        addView(contentLayout, lps);
        touchSlopPx = dpToPx(DRAG_SLOP_DP);

        // Starts hidden until open() runs.
        setVisibility(INVISIBLE);
    }

    /**
     *	 判断触摠点是否在拖拽区域
     */
    private boolean isTouchInDragArea(MotionEvent ev) {
        float dY = ev.getY(); // 触摸点相对自身的纵坐标
        // The panel is bottom-aligned with height maxTranslation, so its top is parentHeight -
        // maxTranslation plus the translation. With parentHeight 2000, maxTranslation 1200,
        // translation 0 and a 100 px drag area, y between 800 and 900 counts.
        float top = getCurTranslation() + (parentHeight - maxTranslation); // 拖拽区域的上沿

        int dSize = draggingAreaSize == -1 ? maxTranslation : draggingAreaSize;
        if (dY > top && dY < top + dSize) {
            return true;
        }

        return false;
    }

    public boolean isOpened() {
        return animStatus == AnimStatus.OPENED;
    }

    public void open() {
        // Once the drawer is fully open, repeated calls are ignored; a call made while it is
        // opening restarts the animation from the current position.
        if (animStatus == AnimStatus.OPENED) {
            return;
        }

        animateOpen();
    }

    public void addContentView(View view, LayoutParams layoutParams) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While hidden, the layout behaves like a plain FrameLayout.
        if (getVisibility() != VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }

        // A gesture whose down fell outside the drag area is blocked for the rest of the gesture:
        // it never drags, and its events still go to the children.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            if (!touchInDragArea) {
                blockedTouch = true;
            }
        }

        boolean skipUsingParentDispatch = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInDragArea = isTouchInDragArea(ev);
                trackTouch(ev);
                if (touchInDragArea) {
                    // Touching the drag area during an animation stops the panel where it is:
                    // end() runs with the flag cleared, so the listeners skip the jump to the
                    // final value and the finger takes over the drag at once.
                    if (animating.get()) {
                        // 在拖拽区域内。可以在自身内分发，近取消动画
                        animating.set(false);
                        animator.end();
                        dragging = true;
                        // 子view收到的down事件,需要取消一下
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        skipUsingParentDispatch = true; // 已给子view发送cancel事件
                    }
                } else {
                    blockedTouch = true;
                    // 不在拖拽区域，交给父类处理
                }
                break;
            default:
                if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging && !blockedTouch) {
                    boolean cancelDispathEvent = false;
                    // Dragging starts only once the finger has moved down more than the slop from
                    // the down position; upward moves keep going to the children.
                    if (ev.getRawY() - lastRawY > touchSlopPx) {
                        dragging = true;
                        cancelDispathEvent = true;
                    }

                    if (cancelDispathEvent) {
                        // 把这个事件cancel一下给子view，阻断子view默认处理的onTouch
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                }

                // Blocked events and events from gestures that are not dragging reach the
                // children; once dragging starts, events only move the panel.
                if (blockedTouch || !dragging) {
                    // 被阻塞或不处于拖动状态： 交给父类处理
                    super.dispatchTouchEvent(ev);
                } else if (dragging && !blockedTouch) {
                    // 处于拖动状态: 自行处理
                    trackTouch(ev);
                }

                skipUsingParentDispatch = true; // 不需要再用父类的dispatch处理这个事件
        }

        // 重置标志位
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Runs settle for a gesture in the drag area that never started dragging, so a tap
            // still settles a panel left between the two ends.
            if (!dragging && !blockedTouch) {
                trackTouch(ev);
            }

            // 重置标志位
            dragging = false;
            blockedTouch = false;
            touchInDragArea = false;
        }

        if (!skipUsingParentDispatch) {
            super.dispatchTouchEvent(ev);
        }

        // Always reports the event as consumed, so the whole gesture keeps arriving here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        checkChildCount();
        // ContentLayout reads parentHeight while super.onMeasure measures it, so each content
        // measure uses the height from the previous pass; on the first pass the value is 0 and the
        // empty-space cap is skipped.
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setContentLayout(View layout) {
        contentLayout.removeAllViews();
        contentLayout.addView(layout);
    }

    public void setDraggingAreaSize(int draggingAreaSize) {
        // Non-positive sizes are ignored, so this setter cannot reset the drag area to the whole
        // panel.
        if (draggingAreaSize > 0) {
            this.draggingAreaSize = draggingAreaSize;
        }
    }

    public void setDrawerCallback(DrawerCallback callback) {
        this.drawerCallback = callback;
    }

    public void setEmptySize(int emptySize) {
        // 不能设置的比minEmptySize 小
        if (emptySize < minEmptySize) {
            emptySize = minEmptySize;
        }
        this.emptySize = emptySize;
        // For example, parentHeight 2000 with emptySize 300 gives maxTranslation 1700 until the
        // next content measure recomputes it.
        this.maxTranslation = parentHeight - emptySize;

        contentLayout.requestLayout();
    }

    public void setMaxOpacity(float maxOpacity) {
        this.maxOpacity = maxOpacity;
    }

    public void close() {
        // Because animStatus starts as CLOSING, a close before any open does nothing.
        if (animStatus == AnimStatus.CLOSED || animStatus == AnimStatus.CLOSING) {
            return;
        }

        animateClose();
    }

    private enum AnimStatus {
        OPENING,
        CLOSING,
        CLOSED,
        OPENED
    }

    public interface DrawerCallback {
        void onStartOpen();

        void onEndOpen();

        void onStartClose();

        void onEndClose();
    }

    /**
     * No-op callback for callers that need only some of the four events.
     */
    public static class EmptyDrawerCallback implements DrawerCallback {
        @Override
        public void onStartOpen() {

        }

        @Override
        public void onEndOpen() {

        }

        @Override
        public void onStartClose() {

        }

        @Override
        public void onEndClose() {

        }
    }

    private class ContentLayout extends FrameLayout {

        public ContentLayout(Context context) {
            super(context);
        }

        // 根据Size设置maxTranslation
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The panel height is the offered height, capped at parentHeight - emptySize when that
            // value is positive: an offer of 2000 with parentHeight 2000 and emptySize 300 gives
            // 1700, which becomes both the panel height and the closed translation.
            maxTranslation = MeasureSpec.getSize(heightMeasureSpec);
            int localMaxTraslation = (parentHeight - emptySize);
            if (localMaxTraslation > 0 && maxTranslation > localMaxTraslation) {
                maxTranslation = localMaxTraslation;
            }

            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxTranslation, MeasureSpec.getMode(heightMeasureSpec)));
        }
    }

    private class DimView extends View {
        Paint paint;

        public DimView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAlpha(0);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // 在蒙板中点击或向下滑动时关闭
                    if (!touchInDragArea && isOpened()) {
                        float dx = ev.getRawX() - downRawX;
                        float dy = ev.getRawY() - lastRawY;
                        // Only gestures whose down landed within emptySize pixels of the screen
                        // top count.
                        if (lastRawY <= emptySize) {
                            int tolerance = dpToPx(EDGE_TOLERANCE_DP);
                            // With a 30 px tolerance, dx 10 and dy 5 is a tap, dx 20 and dy 100 is
                            // a downward swipe, and dy -100 is neither.
                            if (((Math.abs(dx) <= tolerance) && (Math.abs(dy) <= tolerance)) ||
                                    ((dy >= 0) && Math.abs(dx) <= dy)) {
                                close();
                            }
                        }
                    }
                    break;
                }
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPaint(paint);
        }

        @Override
        public void setAlpha(float alpha) {
            // Sets the paint's 0 to 255 alpha in place of the view's alpha, so 0.4 gives 102;
            // invalidate then redraws the full-canvas fill.
            paint.setAlpha((int) (alpha * 255));
            invalidate();
        }
    }
}
