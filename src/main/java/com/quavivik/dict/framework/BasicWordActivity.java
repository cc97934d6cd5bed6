/*
 * Base activity that closes itself when a "close" broadcast arrives, and lets the user drag the
 * whole window content to the right to dismiss it. In onCreate it builds a SwipeBackLayout, and in
 * onPostCreate it moves the decor view's content inside that layout. Touches first decide whether
 * a horizontal drag has started. Then onTouchEvent moves the content and draws a shadow at its
 * left edge. On release it either animates the content back or slides it off screen and finishes.
 * The flag finishingBySwipe, shared by the layout and finish(), picks which exit transition is
 * used.
 */
package com.quavivik.dict.framework;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.quavivik.dict.R;

import androidx.annotation.NonNull;

public abstract class BasicWordActivity extends BasicActivity
{

    /**
     * Finishes the activity on any broadcast with the "close" action.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            finish();
        }
    };

    private boolean closeReceiverRegistered = false;

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume runs on every return to the foreground, so the flag keeps the receiver from
        // being registered more than once; onDestroy clears it after unregistering.
        if (!closeReceiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("close");
            registerReceiver(closeReceiver, intentFilter);
            closeReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (closeReceiverRegistered)
        {
            unregisterReceiver(closeReceiver);
            closeReceiverRegistered = false;
        }
    }

    private SwipeBackLayout swipeLayout;
    /**
     * Subclasses can set swipeEnabled to turn dragging off. They can set fullScreenSwipe to let a
     * drag start anywhere instead of only near the left edge.
     */
    protected boolean swipeEnabled = true;
    protected boolean fullScreenSwipe = false;
    /**
     * Set only when the close animation ends, so finish() can tell a swipe dismissal from any
     * other.
     */
    private boolean finishingBySwipe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        swipeLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, where the subclass has set its content view, so the decor view's
        // first child already exists when attachToActivity moves it.
        swipeLayout.attachToActivity(this);
    }

    public static int getScreenWidth(Context context)
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public void finish()
    {
        // After a swipe the content is already off screen, so the exit transition is set to none.
        if(finishingBySwipe)
        {
            super.finish();
            // 不要调用默认的finish动画
            overridePendingTransition(0, 0);
        }
        else
        {
            // Cancelling removes the close listener first, so a close animation still running
            // cannot call finish a second time.
            if (swipeLayout != null)
                swipeLayout.cancelAnimation();
            super.finish();
        }
    }

    class SwipeBackLayout extends FrameLayout
    {
        public SwipeBackLayout(Context context)
        {
            super(context);
        }

        public SwipeBackLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }

        boolean dragging = false;
        boolean verticalScroll = false;
        int edgeWidthDp = 16;
        /**
         * The pixel values are placeholders until attachToActivity converts the dp values with the
         * display density. For example, at density 3, 16 dp becomes 48 px and 20 dp becomes 60 px.
         */
        int edgeWidthPx = 72;
        int screenWidth = 1080;
        float startX, startY, currentX, lastX, lastY;
        int touchSlopDp = 20;
        int touchSlopPx = 60;
        Activity activity;
        View contentView;
        private final int animDuration = 200;

        /**
         * Reparents the content: the decor view's first child is removed and added here at
         * MATCH_PARENT, and this layout takes the child's old place with its old layout params.
         * Being clickable makes this layout claim the touch stream, so it keeps getting move and
         * up events.
         */
        public void attachToActivity(Activity activity)
        {
            shadowDrawable = activity.getResources().getDrawable(R.drawable.left_shadow);
            touchSlopPx = (int) (touchSlopDp * activity.getResources().getDisplayMetrics().density);
            edgeWidthPx = (int) (edgeWidthDp * activity.getResources().getDisplayMetrics().density);
            this.activity = activity;
            screenWidth = getScreenWidth(activity);
            setClickable(true);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            contentView = decorView.getChildAt(0);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            decorView.removeView(contentView);
            this.addView(contentView, params2);
            decorView.addView(this, params);
        }

        private Drawable shadowDrawable;

        /**
         * After the child is drawn, the shadow is placed with its right edge at the content's
         * current x and spans the child's height, so it follows the dragged content.
         */
        protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime)
        {
            boolean ret = super.drawChild(canvas, child, drawingTime);
            int shadowWidth = shadowDrawable.getIntrinsicWidth();
            int left = (int) this.getContentX() - shadowWidth;
            shadowDrawable.setBounds(left, child.getTop(), left + shadowWidth, child.getBottom());
            shadowDrawable.draw(canvas);
            return ret;
        }

        public boolean dispatchTouchEvent(@NonNull MotionEvent ev)
        {
            // Skipped while a drag runs or after the gesture was judged vertical; those cases fall
            // through to normal dispatch.
            if (swipeEnabled && !dragging && !verticalScroll)
            {
                if(fullScreenSwipe)
                {
                    // full screen swipe activated
                    switch (ev.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            startX = ev.getX();
                            startY = ev.getY();
                            currentX = startX;
                            lastY = startY;
                            lastX = startX;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float mX = ev.getX() - startX;
                            float mY = ev.getY() - startY;
                            // A drag starts only once the finger has moved beyond the slop radius,
                            // with squared distances compared to avoid a square root. If the move
                            // is more horizontal than vertical, it becomes a drag. For example,
                            // with a 60 px slop, a move of (50, 40) gives 2500 + 1600 = 4100 >
                            // 3600 and 50/40 > 1.
                            if (mX * mX + mY * mY > touchSlopPx * touchSlopPx)
                            {
                                if(mY == 0 || Math.abs(mX/mY) > 1){
                                    // horizontal scroll
                                    startX = ev.getX();
                                    startY = ev.getY();
                                    currentX = startX;
                                    lastY = startY;
                                    lastX = startX;
                                    dragging = true;
                                    velocityTracker = VelocityTracker.obtain();
                                    // Returning true consumes this event. From now on
                                    // onInterceptTouchEvent returns true, so later events go to
                                    // this layout's onTouchEvent instead of the children.
                                    return true;
                                }else
                                {
                                    // vertical scroll, ignore
                                    verticalScroll = true;
                                }
                            }
                            break;
                    }
                }
                else
                {
                    // swipe activated from edge
                    if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < edgeWidthPx)
                    {
                        dragging = true;
                        velocityTracker = VelocityTracker.obtain();
                        return true;
                    }
                }
            }

            // clear the vertical scroll flag
            if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
            {
                verticalScroll = false;
            }

            return super.dispatchTouchEvent(ev);
        }

        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
            return dragging || super.onInterceptTouchEvent(ev);
        }

        private VelocityTracker velocityTracker;

        public boolean onTouchEvent(@NonNull MotionEvent ev)
        {
            if (dragging)
            {
                velocityTracker.addMovement(ev);
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        startX = ev.getX();
                        startY = ev.getY();
                        currentX = startX;
                        lastY = startY;
                        lastX = startX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = ev.getX();
                        lastY = ev.getY();
                        float delta = (currentX - lastX);
                        // The first nonzero delta of a drag becomes delta / delta, which is 1, so
                        // on that event the content moves one pixel. Later events move by the full
                        // delta.
                        if (delta != 0 && !moveStarted)
                        {
                            moveStarted = true;
                            delta = delta / delta;
                        }
                        // Clamped at 0 so the content never slides left of its resting position.
                        if (getContentX() + delta < 0)
                            setContentX(0);
                        else
                            setContentX(getContentX() + delta);
                        lastX = currentX;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        velocityTracker.computeCurrentVelocity(10000);
                        // Velocity in pixels per second, capped at 20000.
                        velocityTracker.computeCurrentVelocity(1000, 20000f);
                        dragging = false;
                        moveStarted = false;
                        // A drag counts as a fling above three screen widths per second, 3240 px/s
                        // on a 1080 px screen. Otherwise the content closes if it is past a third
                        // of the width (360 px) and restores if not.
                        if (Math.abs(velocityTracker.getXVelocity()) > screenWidth * 3)
                            handleFling(velocityTracker.getXVelocity());
                        else
                        {
                            if (getContentX() > screenWidth / 3)
                                animateClose(false);
                            else
                                animateRestore(false);
                        }
                        // The tracker is released here; the next drag obtains a new one.
                        velocityTracker.recycle();
                        break;
                }
            }
            return super.onTouchEvent(ev);
        }

        ObjectAnimator animator;

        public void cancelAnimation()
        {
            if (animator != null)
            {
                // Cancelling an animator also calls onAnimationEnd, so removing listeners first
                // keeps a cancelled close from finishing the activity.
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        /**
         * ObjectAnimator drives the "contentX" property through this setter and its getter. The
         * value is truncated to whole pixels, and the invalidate redraws the shadow at the new
         * edge.
         */
        public void setContentX(float value)
        {
            contentView.setX((int) value);
            this.invalidate();
        }

        public float getContentX()
        {
            return contentView.getX();
        }

        private void animateRestore(boolean fling)
        {
            cancelAnimation();
            animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), 0);
            int duration = animDuration;
            // For a fling the time scales with the distance left. For example, x = 540 on a 1080
            // px screen gives 200 * 540 / 1080 = 100 ms. Any result is raised to at least 100 ms.
            if (fling)
                duration = (int) (animDuration * getContentX() / screenWidth);
            if (duration < animDuration / 2)
                duration = animDuration / 2;
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        private void animateClose(boolean fling)
        {
            cancelAnimation();
            animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), screenWidth);
            int duration = animDuration;
            // The time scales with the distance still to travel: from x = 100 on 1080 px, 200 *
            // 980 / 1080 = 181 ms, with the same 100 ms floor.
            if (fling)
                duration = (int) (animDuration * (screenWidth - getContentX()) / screenWidth);
            if (duration < animDuration / 2)
                duration = animDuration / 2;
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener()
            {

                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // The check stops a second finish call if the activity is already finishing by
                    // other means.
                    if (!activity.isFinishing()) {
                        finishingBySwipe = true;
                        activity.finish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }
            });
            animator.start();
        }

        private void handleFling(float velocity)
        {
            if (velocity > 0)
            {
                // The position is projected 200 ms ahead. For a rightward fling, it restores only
                // if both the current and projected x stay below a third of the width. For
                // example, x = 100 and v = 3500 projects to 100 + 700 = 800, which is past 360 on
                // a 1080 px screen, so it closes.
                if (getContentX() < screenWidth / 3 && getContentX() + 200 * velocity / 1000 < screenWidth / 3)
                    animateRestore(false);
                else
                    animateClose(true);
            }
            else
            {
                // A leftward fling closes only if both the current and projected x stay past a
                // third of the width. Otherwise it restores with fling timing.
                if (getContentX() > screenWidth / 3 && getContentX() + 200 * velocity / 1000 > screenWidth / 3)
                    animateClose(false);
                else
                    animateRestore(true);
            }
        }

        /**
         * True from the first nonzero move of a drag until up or cancel.
         */
        boolean moveStarted;
    }
}
