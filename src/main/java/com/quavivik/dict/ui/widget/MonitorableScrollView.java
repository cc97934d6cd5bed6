/*
 * ScrollView that classifies its scroll position as TOP, MIDDLE or BOTTOM and reports it to a
 * ScrollListener, can cap its own height, and turns a tap into calls on registered TouchTargets.
 * onScrollChanged reports every scroll with its position through onScroll. onOverScrolled hides
 * the SuperMenuController float window and reports through onScrollChanged. The target list is
 * emptied on each ACTION_UP, so a registration serves at most one release.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.supermenu.SuperMenuController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonitorableScrollView extends ScrollView {
    private static final String TAG = "MonitorableScrollView";

    private ScrollListener mScrollListener;
    private Position mPosition;
    private final List<TouchTarget> mTouchTargets = new ArrayList<>();
    private int mMaxHeight = 0;
    /**
     * Y of the last ACTION_DOWN, compared with the release to tell a tap from a scroll.
     */
    private float mTouchDownY = 0;

    public MonitorableScrollView(Context context) {
        super(context);
        mPosition = Position.TOP;
    }

    public MonitorableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPosition = Position.TOP;
    }

    public MonitorableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPosition = Position.TOP;
    }

    private void notifyPositionChanged() {
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(mPosition);
        }
    }

    public void addTouchTarget(TouchTarget target) {
        mTouchTargets.add(target);
    }

    public boolean isContentTaller() {
        View content = getChildAt(0);
        return content != null && content.getHeight() > getHeight();
    }

    /**
     * Returns the offset along the X axis of the first parameter to the second ancestor View.
     *
     * @param view           the view
     * @param ancestorParent the other view
     * @return the X delta between the actual origin of view and the actual origin of ancestorParent
     */
    public float offsetXToAncestor(View view, ViewGroup ancestorParent) {
        // Adds the view's getX, then recurses on its parent until that parent is ancestorParent,
        // summing getX along the chain: a view at x 10 in a group at x 30 directly inside the
        // ancestor gives 40. ancestorParent must be in the view's parent chain, and passing this
        // scroll view throws.
        float ret = 0;
        if (ancestorParent.equals(this)) {
            throw new IllegalStateException(getResources().getString(R.string.not_sub_node));
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        boolean isEq = parent.equals(ancestorParent);
        ret += view.getX();
        return isEq ? ret : (ret + offsetXToAncestor(parent, ancestorParent));
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops ScrollView from scrolling by itself to bring a focused or requested
        // child rectangle into view.
        return 0;
    }

    /**
     * Returns the offset along the Y axis of the first parameter to the second ancestor View.
     *
     * @param view           the view
     * @param ancestorParent the other view
     * @return the Y delta between the actual origin of view and the actual origin of ancestorParent
     */
    public float offsetYToAncestor(View view, ViewGroup ancestorParent) {
        float ret = 0;
        if (ancestorParent.equals(this)) {
            throw new IllegalStateException(getResources().getString(R.string.not_sub_node));
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        boolean isEq = parent.equals(ancestorParent);
        ret += view.getY();
        return isEq ? ret : (ret + offsetYToAncestor(parent, ancestorParent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A non-zero max height replaces the parent's height spec with AT_MOST that height, so
        // shorter content still wraps.
        if (mMaxHeight != 0) {
            try {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
            } catch (Exception e) {
                LogUtils2.logErrorWithStack(TAG, "onMeasure : set max height fail..", e);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // A clamped over-scroll at scroll 0 means the top edge, a clamped one elsewhere means the
        // bottom, and an unclamped one means MIDDLE.
        if (scrollY == 0) {
            // top
            mPosition = clampedY ? Position.TOP : Position.MIDDLE;
        } else {
            // bottom
            mPosition = clampedY ? Position.BOTTOM : Position.MIDDLE;
        }

        SuperMenuController.hideFloatWindow();
        notifyPositionChanged();
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);

        // At BOTTOM when scroll plus visible height inside the padding equals the child height: an
        // 800 px view with no padding over a 2000 px child reaches it at scrollY 1200. This check
        // runs first, so content that fits exactly reports BOTTOM at scroll 0.
        boolean isToBottomApparently = (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight());
        mPosition = isToBottomApparently ? Position.BOTTOM : (getScrollY() == 0) ? Position.TOP : Position.MIDDLE;

        if (null != mScrollListener) {
            mScrollListener.onScroll(this, getScrollY(), mPosition);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        float curTouchX = ev.getX();
        float curTouchY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownY = ev.getY();
        }
        // A release within 20 px vertically of the down point counts as a tap.
        if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(mTouchDownY - curTouchY) < 20) {
            if (!mTouchTargets.isEmpty()) {
                Iterator<TouchTarget> it = mTouchTargets.iterator();
                while (it.hasNext()) {
                    TouchTarget tar = it.next();
                    View subView = tar.getView();
                    // get absolute x
                    ViewGroup parentView = tar.getParentGroup();

                    // Target bounds in this view's coordinates: the parent group's own x/y plus
                    // the view's offset inside it, shifted by this view's padding and, vertically,
                    // by the current scroll.
                    float toParentX = parentView.getX();
                    float toParentY = parentView.getY();
                    float x = toParentX + offsetXToAncestor(subView, parentView);
                    float y = toParentY + offsetYToAncestor(subView, parentView);

                    int width = subView.getWidth();
                    int height = subView.getHeight();

                    // click point is in region or not.
                    if (curTouchX >= (x + getPaddingLeft()) && curTouchX <= (x + width + getPaddingLeft()) &&
                            curTouchY >= (y + getPaddingTop() - getScrollY()) && curTouchY <= (y + getPaddingTop() + height - getScrollY())) {
                        tar.dispatchTouch(ev);
                    }

                    // Stops at the first target marked consumed, which is checked even for a
                    // target that was not hit.
                    if (tar.isConsumed()) {
                        break;
                    }
                }

                mTouchTargets.clear();
            }

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mTouchTargets.clear();
        }

        // The scroll view still handles every event itself, tap or not.
        return super.onTouchEvent(ev);
    }

    public void setMaxHeight(int height) {
        // 0 turns the cap off; requestLayout re-measures with the new value.
        mMaxHeight = height;
        requestLayout();
    }

    public void setOnScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public enum Position {
        TOP,
        MIDDLE,
        BOTTOM,
    }

    public abstract static class ScrollListener {
        public abstract void onScroll(MonitorableScrollView scrollView, int scrollY, Position position);

        public void onScrollChanged(Position position) {
        }
    }

    public abstract static class TouchTarget {

        private View mView;
        /**
         * Set by consume and never cleared, so a consumed target ends the loop every time it is
         * reached.
         */
        private boolean mConsumed;

        public TouchTarget(View view) {
            mConsumed = false;
            mView = view;
        }

        public abstract ViewGroup getParentGroup();

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            this.mView = view;
        }

        public void consume() {
            mConsumed = true;
        }

        public boolean isConsumed() {
            return mConsumed;
        }

        public abstract void dispatchTouch(MotionEvent ev);
    }

}
