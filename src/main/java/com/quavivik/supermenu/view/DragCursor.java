/*
 * Shows a draggable cursor view in its own unclipped PopupWindow over a selection handle. showAt
 * and updatePosition place the window relative to the anchor. Touches on the view update curX and
 * curY and report drag start, move and end to every drag listener the anchor lists. Its size comes
 * from the drawable given to setDrawable; until then width and height are 0.
 */
package com.quavivik.supermenu.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.SelectionHandleView;

/**
 * 选择器中的光标，和Android 原生的EditBox 的选择器类似
 */
public class DragCursor extends View {

    public static int leftBarRes = R.drawable.sword_ic_icon_bar_left;
    public static int rightBarRes = R.drawable.sword_ic_icon_bar_right;
    public static int cursorRes = R.mipmap.sword_select_cursor;
    private final PopupWindow popup;
    private SelectionHandleView anchor;
    private Drawable drawable;
    private int cursorWidth;
    private int cursorHeight;
    private boolean dragging;
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * How far left of the requested point the window goes: the full cursor width when centered,
     * else 0. The vertical offset is always 0.
     */
    private int anchorOffsetX;
    private int anchorOffsetY;
    private boolean centered;
    private int curX;
    private int curY;

    public DragCursor(SelectionHandleView anchor) {
        this(anchor, true);
    }

    public DragCursor(SelectionHandleView anchor, boolean centered) {
        super(anchor.getContext());
        this.anchor = anchor;
        this.centered = centered;
        popup = new PopupWindow(this);
        popup.setClippingEnabled(false);
        // drawable is still null here, so nothing is applied until setDrawable.
        applyDrawable(drawable);
    }

    private void applyDrawable(Drawable d) {
        if (d != null) {
            cursorHeight = d.getIntrinsicHeight();
            cursorWidth = d.getIntrinsicWidth();
            popup.setWidth(cursorWidth);
            popup.setHeight(cursorHeight);
            anchorOffsetX = centered ? cursorWidth : 0;
            anchorOffsetY = 0;
            setBackgroundDrawable(d);
        }
    }

    public void hide() {
        dragging = false;
        popup.dismiss();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void updatePosition(int parentPositionX, int parentPositionY) {
        if (isShowing()) {
            // Shifts left by anchorOffsetX and stays at 0 or above: centered with width 40, 100
            // gives 60 and 20 gives 0. The -1 arguments keep the current window size.
            int x = Math.max(parentPositionX - anchorOffsetX, 0);
            int y = parentPositionY - anchorOffsetY;
            curX = x + touchOffsetX;
            curY = y + touchOffsetY;
            popup.update(x, y, -1, -1);
        }
    }

    public void showAt(int parentPositionX, int parentPositionY) {
        // Dismisses any earlier showing first, which also resets dragging.
        hide();
        // Adding the anchor's window location turns anchor-relative positions into window
        // coordinates.
        int[] pos = anchor.getLocationInWindow();
        pos[0] += Math.max(parentPositionX - anchorOffsetX, 0);
        pos[1] += parentPositionY - anchorOffsetY;
        curX = pos[0];
        curY = pos[1];
        popup.showAtLocation(anchor.getView(), Gravity.NO_GRAVITY, pos[0], pos[1]);
    }

    public int getCurX() {
        return curX;
    }

    public int getCurY() {
        return curY;
    }

    public int getCursorHeight() {
        return cursorHeight;
    }

    public int getCursorWidth() {
        return cursorWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to the drawable's intrinsic size.
        setMeasuredDimension(cursorWidth, cursorHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent mv) {
        int rawX = (int) mv.getRawX();
        int rawY = (int) mv.getRawY();
        switch (mv.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Maps later raw touches back to the anchor point: with anchorOffsetX 40 and a
                // press 10 into the view, the offset is 30, so raw x 500 gives curX 530.
                touchOffsetX = anchorOffsetX - (int) mv.getX();
                touchOffsetY = anchorOffsetY - (int) mv.getY();
                dragging = true;
                for (SelectionHandleView.DragListener listener : anchor.getOnCursorStateChangedListener()) {
                    listener.onDragStart(anchor, this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SelectionHandleView.DragListener listener : anchor.getOnCursorStateChangedListener()) {
                    listener.onDragEnds(anchor, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                curX = rawX + touchOffsetX;
                curY = rawY + touchOffsetY;
                for (SelectionHandleView.DragListener listener : anchor.getOnCursorStateChangedListener()) {
                    listener.onDragMove(anchor, this);
                }
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps getting the gesture's move and up events.
        return true;
    }

    public void setDrawable(int resId) {
        drawable = getResources().getDrawable(resId);
        applyDrawable(drawable);
    }

    public void setDrawable(Drawable d) {
        drawable = d;
        applyDrawable(d);
    }
}
