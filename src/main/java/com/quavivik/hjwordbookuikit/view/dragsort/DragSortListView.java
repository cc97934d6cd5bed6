package com.quavivik.hjwordbookuikit.view.dragsort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. A {@link FloatViewManager} (usually a
 * {@link DragSortController}, which also gets the touches) starts the drag and supplies the view
 * drawn under the finger; the drop reports adapter positions (headers not counted) to the
 * {@link DropListener}.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface IRemoveCallback {
        void removeCallback(int position);
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point location, Point touch);

        void onDestroyFloatView(View floatView);
    }

    private FloatViewManager mFloatViewManager;
    private OnTouchListener mTouchListener;
    private DropListener mDropListener;
    private boolean mDragEnabled = true;

    private View mFloatView;
    private int mSrcPos = INVALID_POSITION;
    private int mTouchOffsetY;
    private final Point mFloatLoc = new Point();
    private final Point mTouch = new Point();

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        mTouchListener = listener;
    }

    /**
     * The touch listener sees each event before the rows; once it starts a drag the list keeps the
     * gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchListener != null && mTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public boolean isDragging() {
        return mFloatView != null;
    }

    /**
     * Starts dragging the row at the given list position (headers counted), touched at (x, y).
     */
    public boolean startDrag(int position, int x, int y) {
        int adapterPos = position - getHeaderViewsCount();
        if (!mDragEnabled || mFloatViewManager == null || isDragging() || adapterPos < 0
                || getAdapter() == null
                || adapterPos >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View floatView = mFloatViewManager.onCreateFloatView(position);
        if (row == null || floatView == null) {
            return false;
        }
        floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, row.getWidth(), row.getHeight());
        mFloatView = floatView;
        mSrcPos = adapterPos;
        mTouchOffsetY = y - row.getTop();
        moveFloatView(x, y);
        return true;
    }

    /** Moves the dragged row under the finger. */
    public void dragTo(int x, int y) {
        if (isDragging()) {
            moveFloatView(x, y);
        }
    }

    /** Ends the drag, dropping the row at the slot under (x, y). */
    public void stopDrag(int x, int y) {
        if (!isDragging()) {
            return;
        }
        int from = mSrcPos;
        int slot = pointToPosition(getWidth() / 2, y);
        int to = slot == INVALID_POSITION
                ? (y < 0 ? 0 : getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1)
                : slot - getHeaderViewsCount();
        int last = getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
        to = Math.max(0, Math.min(to, last));
        doActionUpOrCancel();
        if (mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    /** Drops any drag in progress without moving a row. */
    public void doActionUpOrCancel() {
        if (mFloatView != null && mFloatViewManager != null) {
            mFloatViewManager.onDestroyFloatView(mFloatView);
        }
        mFloatView = null;
        mSrcPos = INVALID_POSITION;
        invalidate();
    }

    /**
     * Ends any drag and hands the row's adapter position to the callback, which takes the row
     * out of its data.
     */
    public void removeItem(int position, IRemoveCallback callback) {
        doActionUpOrCancel();
        if (callback != null) {
            callback.removeCallback(position);
        }
    }

    private void moveFloatView(int x, int y) {
        mTouch.set(x, y);
        mFloatLoc.set(0, y - mTouchOffsetY);
        mFloatViewManager.onDragFloatView(mFloatView, mFloatLoc, mTouch);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(mFloatLoc.x, mFloatLoc.y);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }
}
