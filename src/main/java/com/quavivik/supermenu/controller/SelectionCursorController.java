/*
 * Highlights the word under the touch point in a SelectionHandleView, shows two drag handles at
 * its ends, and keeps a popup menu centred above them. showSelection and showSelectionCursor take
 * the word bounds from SplitController.splitWord, trim feature chars from each end, and apply a
 * background span. While a handle is dragged, its window position is turned into a text offset
 * that moves that end of the selection. When the drag ends, the handle snaps to the position the
 * view reports. Both drag steps re-centre the menu, and dismissing any popup except a LoadingPopup
 * hides the handles.
 */
package com.quavivik.supermenu.controller;

import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.supermenu.SuperMenuSettings;
import com.quavivik.supermenu.interf.PopupController;
import com.quavivik.supermenu.interf.SelectionHandleView;
import com.quavivik.supermenu.interf.SelectionHandleView.DismissListener;
import com.quavivik.supermenu.interf.SelectionHandleView.DragListener;
import com.quavivik.supermenu.view.DragCursor;
import com.quavivik.supermenu.view.LoadingPopup;

public class SelectionCursorController implements DragListener {

    protected DragCursor mStartCursorView;
    protected DragCursor mEndCursorView;
    protected PopupController menuView;
    protected SelectionHandleView viewProtocol;

    public SelectionCursorController(final SelectionHandleView viewProtocol, PopupController menuView) {
        this.viewProtocol = viewProtocol;
        mStartCursorView = new DragCursor(viewProtocol);
        mEndCursorView = new DragCursor(viewProtocol, false);
        this.menuView = menuView;
        mStartCursorView.setDrawable(DragCursor.leftBarRes);
        mEndCursorView.setDrawable(DragCursor.rightBarRes);
        viewProtocol.addDragListener(this);
        // Dismissing a LoadingPopup keeps the handles, while any other popup hides them;
        // exceptions while hiding are ignored.
        viewProtocol.addDismissListener(new DismissListener() {
            @Override
            public void onDismiss(PopupController controller) {
                if (!(controller instanceof LoadingPopup)) {
                    try {
                        viewProtocol.hideCursor();
                        mStartCursorView.hide();
                        mEndCursorView.hide();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A TextView gives the offset directly. Otherwise the line is found from y and the offset from
     * x on that line, moving one position left when that character starts right of x. Returns -1
     * when no layout exists.
     */
    private int getPreciseOffset(float x, float y) {
        int offset = -1;
        if (viewProtocol.getView() instanceof TextView) {
            offset = ((TextView) viewProtocol.getView()).getOffsetForPosition(x, y);
        } else {
            Layout layout = viewProtocol.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical((int) y);
                offset = layout.getOffsetForHorizontal(line, x);
                if (((int) layout.getPrimaryHorizontal(offset)) > x) {
                    offset = layout.getOffsetToLeftOf(offset);
                }
            }
        }
        return offset;
    }

    /**
     * Writes the offset's x and the bottom of its line, so a handle sits under the text; both
     * become -1 without a layout, and arrays shorter than 2 are left untouched.
     */
    private void getXY(int offset, int[] xy) {
        if (xy == null || xy.length < 2)
            return;
        xy[0] = xy[1] = -1;
        Layout layout = viewProtocol.getLayout();
        if (layout != null) {
            int line = layout.getLineForOffset(offset);
            int x = (int) layout.getPrimaryHorizontal(offset);
            int y = layout.getLineBottom(line);
            xy[0] = x;
            xy[1] = y;
        }
    }

    private boolean isEndOfLineOffset(int offset) {
        // True when offset is the first character of a new line, i.e. its line is one past the
        // line of offset - 1; offset 0 is never an end of line.
        return offset > 0 && viewProtocol.getLayout().getLineForOffset(offset) == viewProtocol.getLayout().getLineForOffset(offset - 1) + 1;
    }

    private void moveMenuView() {
        int cursor1XY[] = {mStartCursorView.getCurX(), mStartCursorView.getCurY()};
        int cursor2XY[] = {mEndCursorView.getCurX(), mEndCursorView.getCurY()};
        // Centres the popup between the handles: handles at x 100 and 300 with a popup 120 wide
        // give (400 - 120) / 2 = 140.
        int x = (cursor1XY[0] + cursor2XY[0] - menuView.getPopupWidth()) / 2;

        int height = viewProtocol.getLineHeight();
        // Puts the popup one line height above the higher handle.
        int y = Math.min(cursor1XY[1], cursor2XY[1]) - menuView.getPopupHeight() - height;
        menuView.updatePosition(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private boolean showSelection(int color, int start, int end) {
        CharSequence text = viewProtocol.getText();
        // Rejects ranges outside the text or with start after end.
        if (start < 0 || start > end || end > text.length()) {
            return false;
        }

        CharSequence s = viewProtocol.getText().subSequence(start, end);

        // Both loops scan the same substring, so a span made only of feature chars moves start and
        // end past each other and is rejected below.
        for (int i = 0; i < s.length(); i++) {
            if (SplitController.isFeatureChar(s.charAt(i))) {
                start++;
            } else {
                break;
            }
        }

        for (int i = s.length() - 1; i >= 0; i--) {
            if (SplitController.isFeatureChar(s.charAt(i))) {
                end--;
            } else {
                break;
            }
        }
        if (start < 0) {
            start = 0;
        }
        // If end passes the text length, start is shifted back by the same amount so the span
        // keeps its length.
        if (end > viewProtocol.getText().length()) {
            int delta = end - viewProtocol.getText().length();
            end = viewProtocol.getText().length();
            start -= delta;
        }
        if (end >= viewProtocol.getText().length()) {
            end = viewProtocol.getText().length();
        }
        if (end <= start) {
            return false;
        }
        viewProtocol.applyStyle(new BackgroundColorSpan(color), start, end);
        return true;
    }

    /**
     * call this method to get position of the cursor to show.
     *
     * @param offset input offset
     * @param xy     out array of coordinate [x,y]
     */
    public void getAdjusteXY(int offset, int[] xy) {
        if (offset < viewProtocol.getText().length()) {
            Layout layout = viewProtocol.getLayout();
            // When offset + 1 begins a new line and offset sits exactly at its line's right edge,
            // the next offset is used instead, so the handle follows the line break.
            if (layout != null && isEndOfLineOffset(offset + 1)) {
                if (layout.getPrimaryHorizontal(offset) == layout.getLineRight(layout.getLineForOffset(offset))) {
                    offset += 1;
                }
            }
        }
        getXY(offset, xy);
    }

    /**
     * 该方法隐藏选中词语的左右cursor和菜单view
     */
    public void hideAllView() {
        mStartCursorView.hide();
        mEndCursorView.hide();
        menuView.dismiss();
    }

    @Override
    public void onDragEnds(SelectionHandleView v, DragCursor dragCursor) {
        // Only the two handles owned by this controller are handled.
        if (dragCursor != mStartCursorView && dragCursor != mEndCursorView) return;

        int[] xy = new int[2];
        // The view gives the handle position in its own coordinates; adding its window location
        // turns that into window coordinates for the handle.
        viewProtocol.setHandlePosition(dragCursor == mStartCursorView, xy);
        int[] outer = viewProtocol.getLocationInWindow();
        xy[0] += outer[0];
        xy[1] += outer[1];
        dragCursor.updatePosition(xy[0], xy[1]);
        moveMenuView();
    }

    @Override
    public void onDragMove(SelectionHandleView v, DragCursor dragCursor) {

        if (dragCursor != mStartCursorView && dragCursor != mEndCursorView) return;

        int oldOffset = dragCursor == mStartCursorView ? viewProtocol.getSelectionInfo().getCursor1() : viewProtocol.getSelectionInfo().getCursor2();
        int[] outer = viewProtocol.getLocationInWindow();
        // The handle's window position minus the view's location gives view-local coordinates for
        // the offset lookup.
        int offset = viewProtocol.getOffsetForPosition2(dragCursor.getCurX() - outer[0], dragCursor.getCurY() - outer[1]);

        // The selection end is moved only when the offset changed, but the handle and menu follow
        // the finger on every move.
        if (offset != oldOffset) {
            boolean isStart = dragCursor == mStartCursorView;
            viewProtocol.setCursorVisible(isStart, offset);
        }
        dragCursor.updatePosition(dragCursor.getCurX(), dragCursor.getCurY());
        moveMenuView();
    }

    @Override
    public void onDragStart(SelectionHandleView v, DragCursor dragCursor) {

    }

    /**
     * 该方法在屏幕的初始话坐标上显示左右cursor
     */
    public void showCursor() {

        int[] xy = new int[2];
        int[] xy2 = new int[2];
        // Fills the start and end handle positions in screen coordinates.
        viewProtocol.getLocationOnScreen(xy, xy2);
        mStartCursorView.showAt(xy[0], xy[1]);
        mEndCursorView.showAt(xy2[0], xy2[1]);

    }

    /**
     * try best to show selection for current word/phrase
     *
     * @return true for success.
     */
    public boolean showSelection() {
        int x = viewProtocol.getPreciseOffset();
        String text = viewProtocol.getText().toString();
        // An offset at or past the end of the text, such as a touch below the last line, selects
        // nothing.
        if (x >= text.length()) return false;

        int[] wordIndex = SplitController.splitWord(x, text);
        if (wordIndex[0] == wordIndex[1]) {
            //no word detected
            return false;
        }
        // splitWord bounds are [start, end); one feature char is dropped from each end before the
        // selection is applied.
        if (SplitController.isFeatureChar(text.charAt(wordIndex[1] - 1))) {
            wordIndex[1]--;
        }
        if (SplitController.isFeatureChar(text.charAt(wordIndex[0]))) {
            wordIndex[0]++;
        }
        if (wordIndex[0] == wordIndex[1]) {
            return false;
        }

        return showSelection(wordIndex[0], wordIndex[1]);
    }

    /**
     * 该方法选中一段文字
     *
     * @param start 选中开始的index
     * @param end   选中结束的的index
     * @return 选中成功或者不成功
     */
    public boolean showSelection(int start, int end) {
        return showSelection(SuperMenuSettings.menuColor, start, end);
    }

    /**
     * try best to show selection for current word/phrase.
     * after that, there will be cursors displayed on line-begin and end if there is any text selected.
     *
     * @return true for success.
     */
    public boolean showSelectionCursor() {
        int x = viewProtocol.getPreciseOffset();
        String text = viewProtocol.getText().toString();
        if (x >= text.length()) return false;

        // Finds the word the same way as showSelection(); the handles are shown only when
        // highlighting succeeds.
        int[] wordIndex = SplitController.splitWord(x, text);
        if (wordIndex[0] == wordIndex[1]) {
            //no word detected
            return false;
        }
        if (SplitController.isFeatureChar(text.charAt(wordIndex[1] - 1))) {
            wordIndex[1]--;
        }
        if (SplitController.isFeatureChar(text.charAt(wordIndex[0]))) {
            wordIndex[0]++;
        }
        if (wordIndex[0] == wordIndex[1]) {
            return false;
        }

        boolean isSuccess = showSelection(wordIndex[0], wordIndex[1]);
        if (isSuccess) {
            showCursor();
        }
        return isSuccess;
    }
}
