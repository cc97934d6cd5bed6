package com.quavivik.hjwordbookuikit.view.dragsort;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handler and float view maker for a {@link DragSortListView}: a drag starts on the row's
 * drag handle (the view with the drag handle id) as soon as it is touched (ON_DOWN) or, in the
 * other modes, once the finger moves; the float view is a snapshot of the row.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;

    private final DragSortListView mListView;
    private int mDragHandleId;
    private boolean mRemoveEnabled;
    private boolean mSortEnabled = true;
    private int mDragInitMode = ON_DOWN;
    private int mRemoveMode;

    private int mHitPos = DragSortListView.INVALID_POSITION;
    private Bitmap mFloatBitmap;

    public DragSortController(DragSortListView listView) {
        mListView = listView;
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        mRemoveMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!mSortEnabled || !mListView.isDragEnabled()) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListView.isDragging()) {
                    return true;
                }
                mHitPos = handleHitPosition(x, y);
                if (mHitPos != DragSortListView.INVALID_POSITION && mDragInitMode == ON_DOWN) {
                    return mListView.startDrag(mHitPos, x, y);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mListView.isDragging() && mHitPos != DragSortListView.INVALID_POSITION) {
                    mListView.startDrag(mHitPos, x, y);
                }
                if (mListView.isDragging()) {
                    mListView.dragTo(x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                mHitPos = DragSortListView.INVALID_POSITION;
                if (mListView.isDragging()) {
                    mListView.stopDrag(x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mHitPos = DragSortListView.INVALID_POSITION;
                if (mListView.isDragging()) {
                    mListView.doActionUpOrCancel();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** The list position whose drag handle lies under (x, y), or INVALID_POSITION. */
    private int handleHitPosition(int x, int y) {
        int position = mListView.pointToPosition(x, y);
        if (position == DragSortListView.INVALID_POSITION) {
            return position;
        }
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(mDragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return DragSortListView.INVALID_POSITION;
        }
        int[] rowLoc = new int[2];
        int[] handleLoc = new int[2];
        row.getLocationOnScreen(rowLoc);
        handle.getLocationOnScreen(handleLoc);
        int left = handleLoc[0] - rowLoc[0];
        int top = row.getTop() + handleLoc[1] - rowLoc[1];
        boolean inside = x >= left && x < left + handle.getWidth()
                && y >= top && y < top + handle.getHeight();
        return inside ? position : DragSortListView.INVALID_POSITION;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(mFloatBitmap));
        ImageView image = new ImageView(mListView.getContext());
        image.setBackgroundColor(Color.argb(64, 0, 0, 0));
        image.setImageBitmap(mFloatBitmap);
        return image;
    }

    @Override
    public void onDragFloatView(View floatView, Point location, Point touch) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
    }
}
