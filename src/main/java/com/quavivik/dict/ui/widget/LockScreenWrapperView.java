/*
 * Lets the user drag this frame upward and, on release, either animates it back to rest or
 * animates it off the top and reports the swipe-out. onInterceptTouchEvent takes the gesture from
 * the children on the first clear vertical move. onTouchEvent then moves the view through
 * setOffset and feeds a VelocityTracker. On release, restoreOrContinue picks animateRestore or
 * animateFling. Both touch methods share the drag flags, the recorded down point and the pointer
 * id, and mOriginHeight, captured after layout, scales both the threshold and the progress sent to
 * the listener.
 */
package com.quavivik.dict.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;

/**
 * 锁屏封面最外层弹窗view包装类
 */
public class LockScreenWrapperView extends FrameLayout {

    private static final String TAG = "LockScreenWrapperView";
    // 松手animation速度
    private static final int FLING_DURATION = 200;
    private static final int RESTORE_DURATION = 200;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Fraction of the view height the content must be dragged up before release flings it out;
     * with a height of 1000 the default gives a threshold offset of -300.
     */
    private static final float DEFAULT_FLING_THRESHOLD = 0.3f;
    /**
     * Obtained when a drag starts and recycled and cleared on the release that ends that drag.
     */
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId = INVALID_POINTER_ID;
    private int mInitialX;
    private int mInitialY;
    /**
     * Stays -1 until updateOriginSize runs, so before the first layout any vertical-dominant move
     * passes the slop test.
     */
    private int mTouchSlop = -1;
    /**
     * mFlinging blocks new drags while the fling animation runs; mDragging marks a gesture taken
     * as a vertical drag and is cleared on release.
     */
    private boolean mDragging, mRestoring, mFlinging;
    private SwipeContent mDraggingView;
    private int mOriginHeight;
    private int mOriginWidth;

    /**
     * 滑动的阈值,超过了播放finishing动画，否则播放restore动画
     */
    private float mFlingThreshold = DEFAULT_FLING_THRESHOLD;
    /**
     * 关闭事件的listener
     */
    private OnSwipeOutListener mSwipeOutListener;
    private boolean mSwipeable = true;
    /**
     * Whether the last ACTION_DOWN fell inside the dragging view; both touch methods ignore moves
     * from a gesture that started outside it.
     */
    private boolean mTouchOnContent = true;

    public LockScreenWrapperView(Context context) {
        super(context);
    }

    public LockScreenWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Animates translationY from the release offset to -mOriginHeight, moving the view up by its
     * full height, then clears mFlinging and calls onSwipeOut; mFlinging stays set for the whole
     * animation.
     */
    private void animateFling(int start) {
        Log.i(TAG, "fling");
        ValueAnimator animator= ValueAnimator.ofInt(start, -mOriginHeight);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFlinging =false;
                if (mSwipeOutListener != null) {
                    mSwipeOutListener.onSwipeOut();
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int top= (int) animation.getAnimatedValue();
                setOffset(top);
            }
        });
        animator.setDuration(FLING_DURATION);
        animator.start();
        mFlinging =true;
    }

    /**
     * Captures the touch slop and the view size the first time a positive height is seen; while
     * the height is still 0 the size stays unset and the next onLayout or focus change tries
     * again.
     */
    private void updateOriginSize(String tag) {
        if (mOriginHeight <= 0) {
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            mOriginHeight = getHeight();
            mOriginWidth = getWidth();

            Log.i(TAG, tag + " mOriginHeight: " + mOriginHeight);
        }
    }

    /**
     * Hit-tests a point in this view's coordinates against the dragging view's layout bounds
     * shifted by its translation, edges included; with no dragging view set every point counts as
     * inside.
     */
    private boolean isPointInContent(int x, int y) {
        if (mDraggingView == null) {
            return true;
        } else {
            int translationX = (int) (ViewCompat.getTranslationX(mDraggingView) + 0.5f);
            int translationY = (int) (ViewCompat.getTranslationY(mDraggingView) + 0.5f);
            int left = mDraggingView.getLeft() + translationX;
            int right = mDraggingView.getRight() + translationX;
            int top = mDraggingView.getTop() + translationY;
            int bottom = mDraggingView.getBottom() + translationY;
            return !(x < left || x > right || y < top || y > bottom);
        }
    }

    /**
     * Animates translationY from the release offset back to 0; if a new drag starts while it runs,
     * the next update cancels it instead of applying a value, so the finger and the animation do
     * not both set the offset.
     */
    private void animateRestore(int offset) {
        Log.i(TAG, "restore");
        ValueAnimator animator = ValueAnimator.ofInt(offset, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRestoring = false;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDragging) {
                    Log.i(TAG, "dragging stop restore");
                    animator.cancel();
                    mRestoring = false;
                } else {
                    int top = (int) animation.getAnimatedValue();
                    setOffset(top);
                }
            }
        });
        animator.setDuration(RESTORE_DURATION);
        animator.start();
        mRestoring = true;
    }

    /**
     * Velocity is in pixels per 100 ms and negative when moving up; an upward release is projected
     * ahead by 0.6 of it. A release already past the threshold flings at any speed: with height
     * 1000, -350 flings even at zero velocity, while -200 moving down restores.
     */
    private void restoreOrContinue(int offset) {
        float yVel = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(100);
            yVel = VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId);
        }
        int flingThreshold = (int) (-mOriginHeight * mFlingThreshold);
        Log.i(TAG, "restoreOrContinue offset: " + offset + " threshold: " + flingThreshold + " yvel: " + yVel + " height: " + mOriginHeight);
        boolean shouldFling;
        if (yVel < 0) {
            // Projects 0.6 of the upward velocity onto ViewCompat.getTranslationY(this). For example, -100 +
            // (-400 × 0.6) = -340, which is below -300, so it flings.
            float yAbsVel = yVel * 0.6f;
            int top = (int) ViewCompat.getTranslationY(this);
            Log.i(TAG, "top: " + top + " distance: " + yAbsVel + " threshold: " + flingThreshold);
            shouldFling = (top + yAbsVel) < flingThreshold;
        } else {
            shouldFling = false;
        }
        if (offset > flingThreshold && !shouldFling) {
            animateRestore(offset);
        } else {
            animateFling(offset);
        }
    }

    /**
     * Positive values are clamped to 0 so the view never goes below rest, and the listener gets
     * offset/mOriginHeight, which runs from 0 at rest to -1 when fully out.
     */
    private void setOffset(float offset) {
        if (offset > 0) {
            offset = 0;
        }
        if (mSwipeOutListener != null) {
            float progress = (1.f * offset) / mOriginHeight;
            mSwipeOutListener.onSwipeProgress(progress);
        }

        ViewCompat.setTranslationY(this, offset);
    }

    /**
     * Returns the view to rest at once, with no animation, and reports progress 0.
     */
    public void resetOffset() {
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            // Records the down point only when swiping is enabled and the touch is on content;
            // otherwise the moves that follow are ignored by both touch methods.
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                mTouchOnContent = isPointInContent(x, y);
                if (mSwipeable && mTouchOnContent) {
                    mActivePointerId = ev.getPointerId(0);
                    mInitialX = x;
                    mInitialY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwipeable && mTouchOnContent) {
                    int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    int xDiff = (int) ev.getX(pointerIndex) - mInitialX;
                    int yDiff = (int) ev.getY(pointerIndex) - mInitialY;
                    if (Math.abs(yDiff) > Math.abs(xDiff) && Math.abs(yDiff) > mTouchSlop && !mFlinging) {
                        // At scroll 0 only an upward move (yDiff <= 0) is taken and downward moves
                        // go to the children; returning true takes the rest of the gesture, which
                        // then arrives in onTouchEvent.
                        if (getScrollY() != 0) {
                            mDragging = true;
                        } else {
                            mDragging = yDiff <= 0;
                        }
                        obtainVelocityTracker();
                        return mDragging;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mActivePointerId = INVALID_POINTER_ID;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateOriginSize("onLayout");
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child consumed the DOWN, so the moves that follow
                // reach this method.
                if (mSwipeable && mTouchOnContent) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!mSwipeable || !mTouchOnContent) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                int x = (int) ev.getX(pointerIndex);
                int y = (int) ev.getY(pointerIndex);
                int xDiff = x - mInitialX;
                int yDiff = y - mInitialY;
                // Event coordinates are local to this translated view, so adding yDiff to the
                // current translation sets the translation to the finger's travel since the down,
                // keeping the touched point under the finger.
                if (mDragging) {
                    setOffset(ViewCompat.getTranslationY(this) + yDiff);
                    if (mVelocityTracker != null) {
                        // The tracker gets coordinates shifted back by the translation, so
                        // velocity follows the finger on screen rather than the finger relative to
                        // the moving view.
                        ev.offsetLocation(ViewCompat.getTranslationX(this), ViewCompat.getTranslationY(this));
                        Log.d(TAG, "ACTION_MOVE ev y: " + ev.getY());
                        mVelocityTracker.addMovement(ev);
                    }
                    return true;
                } else {
                    // Reached when the gesture came straight to this view rather than through
                    // interception; a downward move also starts the drag here, but setOffset keeps
                    // the view at or above rest.
                    if (Math.abs(yDiff) > Math.abs(xDiff) && Math.abs(yDiff) > mTouchSlop && !mFlinging) {
                        mDragging = true;
                        obtainVelocityTracker();
                        setOffset(ViewCompat.getTranslationY(this) + yDiff);
                        if (mVelocityTracker != null) {
                            ev.offsetLocation(ViewCompat.getTranslationX(this), ViewCompat.getTranslationY(this));
                            Log.d(TAG, "ACTION_MOVE ev y: " + ev.getY());
                            mVelocityTracker.addMovement(ev);
                        }
                        return true;
                    }
                }
            }
            break;
            // Check the velocity and see if we're animating to close the panel
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker != null) {
                    ev.offsetLocation(ViewCompat.getTranslationX(this), ViewCompat.getTranslationY(this));
                    Log.i(TAG, "ACTION_UP ev y: " + ev.getY());
                }
                // mDragging is cleared first so a restore animation does not cancel itself on its
                // first update, and the tracker is recycled only after the decision has read its
                // velocity.
                if (mDragging) {
                    mDragging = false;
                    restoreOrContinue((int) ViewCompat.getTranslationY(this));
                    if (mVelocityTracker != null) {
                        Log.i(TAG, "velocity recycle");
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }
                mActivePointerId = INVALID_POINTER_ID;
                return true;
            }
        }

        return super.onTouchEvent(ev);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updateOriginSize("onWindowFocusChanged");
    }

    /**
     * 用来做点中计算的view
     *
     * @param draggingView
     */
    public void setDraggingView(SwipeContent draggingView) {
        mDraggingView = draggingView;
    }

    /**
     * 设置fling的阈值
     */
    public void setFlingThreshold(float threshold) {
        // 如果不在这个区间，不处理
        if (!(threshold > 0 && threshold <= 1)) {
            return;
        }
        Log.e(TAG, "setFlingThreshold: " + threshold );
        mFlingThreshold = threshold;
    }

    /**
     * 关闭事件的listener
     */
    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mSwipeOutListener = listener;
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    public abstract static class SwipeOutAdapter implements OnSwipeOutListener {
        @Override
        public void onSwipeOut() {

        }

        @Override
        public void onSwipeProgress(float progress) {

        }
    }


    /**
     * 滑动松手的结果回调
     */
    public interface OnSwipeOutListener {
        void onSwipeOut();

        /**
         * Receives the offset divided by the captured height: 0 at rest, falling toward -1 as the
         * view moves up; a completed fling ends at -1.
         */
        void onSwipeProgress(float progress);
    }

}
