/*
 * A TextView whose characters can be picked with two handles and a floating menu run by a
 * SuperMenuController built around this view. Every touch first records its coordinates in
 * dispatchTouchEvent, and the controller later reads them back as text offsets. Selection state
 * lives in one SelectionInfo that applyStyle and setCursorVisible rewrite and then select. After
 * setCompoundRange, the view shows only the part [compoundStart, compoundEnd) of a larger offset
 * space, so offsets going out are shifted up by compoundStart and offsets coming in are shifted
 * down. Handle points are the cursor's x and its line's bottom from the Layout, plus padding.
 */
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.quavivik.supermenu.SuperMenuController;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.interf.SelectionHandleView;
import com.quavivik.supermenu.view.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

public class SelectableTextView extends TextView implements SelectionHandleView {
    /**
     * Static, so one value is shared by every instance; a down arriving sooner than this after the
     * last recorded touch is swallowed in onTouchEvent.
     */
    protected static long clickTimeoutMs = 350;
    /**
     * The one selection object for this view; it is never replaced, only cleared with remove and
     * refilled with set.
     */
    protected final SelectionInfo                         selectionInfo       = new SelectionInfo();
    /**
     * Both listener lists are handed out by reference from their getters, so callers add to or
     * clear these very lists.
     */
    protected final ArrayList<DragListener>               cursorStateListeners = new ArrayList<DragListener>();
    protected final ArrayList<DismissListener>            dismissListeners     = new ArrayList<DismissListener>();
    private float touchX;
    private float touchY;
    /**
     * Starts at construction time, so a down within clickTimeoutMs of creating the view is also
     * swallowed.
     */
    private long lastTouchTime = System.currentTimeMillis();
    public SuperMenuController superMenuManager = new SuperMenuController(this);
    private boolean  compoundMode       = false;
    private int compoundStart = 0;
    private int compoundEnd = 0;
    /**
     * Keyed by the outer offset (compoundStart included), while applyHandleSpan places the image
     * at the offset minus compoundStart.
     */
    SparseArray<HandleDrawables> handleSpans = new SparseArray<HandleDrawables>();

    public SelectableTextView(Context context) {
        super(context);
        init();
    }

    public SelectableTextView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public SelectableTextView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    /**
     * 某个偏移处两种状态的图片span
     */
    class HandleDrawables{
        /**
         * Bounds are set to the intrinsic size because a Drawable with empty bounds draws nothing
         * inside an ImageSpan.
         */
        public HandleDrawables(int first, int second){
            final Drawable drawable  = getResources().getDrawable(first);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.first = new CenteredImageSpan(drawable);

            final Drawable drawable2  = getResources().getDrawable(second);
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            this.second = new CenteredImageSpan(drawable2);
        }
        Object first;
        Object second;
    }

    private void fillLineBounds(int offset, int[] location) {
        if(offset < this.getText().length() && this.getLayout() != null && this.isLineStart(offset + 1) && this.getLayout().getPrimaryHorizontal(offset) == this.getLayout().getLineRight(this.getLayout().getLineForOffset(offset))) {
            ++offset;
        }

        this.fillPosition(offset, location);
    }

    private void fillPosition(int offset, int[] location) {
        int line;
        // Arrays shorter than two are left untouched; with no layout yet (before the first layout
        // pass) the result is -1, -1.
        if(location != null && location.length >= 2) {
            location[1] = -1;
            location[0] = -1;
            if(this.getLayout() != null) {
                location[0] = ((int)this.getLayout().getPrimaryHorizontal(offset));
                line = this.getLayout().getLineForOffset(offset);
                location[1] = this.getLayout().getLineBottom(line);
            }
        }
    }

    private boolean isLineStart(int offset) {
        // Offset 0 is never a line start here; callers must have a non-null Layout, which
        // fillLineBounds checks before calling.
        return offset <= 0?false:this.getLayout().getLineForOffset(offset) == this.getLayout().getLineForOffset(offset - 1) + 1;
    }

    private void addPadding(int[] location) {
        // Turns layout coordinates into view coordinates.
        location[0] += this.getPaddingLeft();
        location[1] += this.getPaddingTop();
    }

    @Override
    public void applyStyle(CharacterStyle style, int start, int end) {
        if(this.compoundMode) {
            // In compound mode start and end are outer offsets in either order; a range wholly
            // outside [compoundStart, compoundEnd) or empty clears the selection and returns
            // without selecting.
            int selStart = Math.min(start, end);
            int selEnd = Math.max(start, end);
            if(selStart >= this.compoundEnd) {
                this.selectionInfo.remove();
                return;
            }

            if(selEnd <= this.compoundStart || selEnd <= selStart) {
                this.selectionInfo.remove();
                return;
            }

            // E.g. compoundStart 100, compoundEnd 150, start 120, end 90: the range becomes
            // 90..120, then local -10..20, and -10 is raised to 0.
            selStart -= this.compoundStart;
            if(selStart < 0) {
                selStart = 0;
            }

            selEnd -= this.compoundStart;
            // The end is clamped to the shown text's length, not to compoundEnd.
            if(selEnd > this.getText().length()) {
                selEnd = this.getText().length();
            }

            this.selectionInfo.remove();
            this.selectionInfo.set(this.getText(), style, selStart, selEnd);
        }
        else {
            // Outside compound mode the offsets are passed on as given, without reordering.
            this.selectionInfo.remove();
            this.selectionInfo.set(this.getText(), style, start, end);
        }

        this.selectionInfo.select();
    }

    @Override
    public CharSequence getSelectedText() {
        return this.selectionInfo.getSelectedText();
    }

    @Override
    public SelectionInfo getSelectionInfo() {
        return this.selectionInfo;
    }

    @Override
    public int getPreciseOffset() {
        // Maps the last recorded touch point to a character, shifted to an outer offset in
        // compound mode.
        return this.getOffsetForPosition(this.touchX, this.touchY) + (this.compoundMode ? this.compoundStart:0);
    }

    @Override
    public int getLineHeight() {
        return super.getLineHeight();
    }

    @Override
    public int[] getLocationInWindow() {
        // Returns the interface's static buffer, shared by all views, so a caller must copy the
        // values before the next call overwrites them.
        int[] location = SelectionHandleView.locationBuffer;
        super.getLocationInWindow(location);
        return location;
    }

    @Override
    public void setCursorVisible(boolean isFirst, int position) {
        if(isFirst) {
            // Stores the position as the chosen cursor and reapplies the selection at once.
            this.selectionInfo.setCursor1(position);
        }
        else {
            this.selectionInfo.setCursor2(position);
        }

        this.selectionInfo.select();
    }

    @Override
    public void setHandlePosition(boolean isFirst, int[] location) {
        int cursor;
        if(isFirst) {
            cursor = this.selectionInfo.getCursor1();
        }
        else {
            cursor = this.selectionInfo.getCursor2();
        }

        this.fillLineBounds(cursor, location);
        // When x comes out below 4, x is extrapolated one character past cursor-1 using the step
        // from cursor-2; e.g. x(cursor-2) = 200 and x(cursor-1) = 212 give 224.
        if(location[0] < 4) {
            this.fillLineBounds(cursor - 2, location);
            int previousX = location[0];
            this.fillLineBounds(cursor - 1, location);
            location[0] = location[0] + location[0] - previousX;
        }

        this.addPadding(location);
    }

    @Override
    public void addDragListener(DragListener DragListener) {
        this.cursorStateListeners.add(DragListener);
    }

    @Override
    public void addDismissListener(DismissListener DismissListener) {
        this.dismissListeners.add(DismissListener);
    }

    @Override
    public void getLocationOnScreen(int[] startCursorLocation, int[] endCursorLocation) {
        // The same measure as setHandlePosition for both cursors, but only the end cursor is
        // extrapolated. The results carry padding and no window or screen offset.
        this.fillLineBounds(this.selectionInfo.getCursor1(), startCursorLocation);
        int cursor2 = this.selectionInfo.getCursor2();
        this.fillLineBounds(cursor2, endCursorLocation);
        if(endCursorLocation[0] < 4) {
            this.fillLineBounds(cursor2 - 2, endCursorLocation);
            int previousX = endCursorLocation[0];
            this.fillLineBounds(cursor2 - 1, endCursorLocation);
            endCursorLocation[0] = endCursorLocation[0] + endCursorLocation[0] - previousX;
        }

        this.addPadding(startCursorLocation);
        this.addPadding(endCursorLocation);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isDragging() {
        // This view never reports a drag of its own.
        return false;
    }

    @Override
    public void hideCursor() {
        this.selectionInfo.remove();
    }

    public boolean  hasHandleSpan(int offset){
        return handleSpans.indexOfKey(offset) >= 0;
    }

    @Override
    public int getOffsetForPosition2(int x, int y) {
        // Like getPreciseOffset, but for the given point instead of the last touch.
        return this.getOffsetForPosition(x, y) + (this.compoundMode? this.compoundStart:0);
    }

    public void getCharPosition(int offset, int[] location) {
        // compoundStart stays 0 until setCompoundRange runs, so outside compound mode the offset
        // is used as is.
        this.fillLineBounds(offset - this.compoundStart, location);
    }

    public int getCompoundEnd() {
        return this.compoundEnd;
    }

    public int getCompoundStart() {
        return this.compoundStart;
    }

    public boolean isCompoundOffset(int offset, boolean isSelected) {
        boolean result;
        // The range is [compoundStart, compoundEnd) and widens by one when isSelected; with
        // 100..150, offset 150 is false unselected and true selected.
        if(offset < this.compoundStart || offset >= (isSelected? this.compoundEnd + 1:this.compoundEnd)) {
            result = false;
        }
        else {
            result = true;
        }

        return result;
    }

    @Override
    public ArrayList<DragListener> getOnCursorStateChangedListener() {
        return this.cursorStateListeners;
    }

    @Override
    public ArrayList<DismissListener> getOnDismissListener() {
        return this.dismissListeners;
    }

    @Override
    public CharSequence getFuzzyText() {
        CharSequence text  = this.getText().toString();
        int start;
        int cursor = this.selectionInfo.getCursor1();

        // Takes up to 8 characters each side of cursor1; e.g. cursor 5 in 100 characters gives
        // 0..13. With cursor 120 in 100 characters, start 112 passes end 100 and the whole text is
        // returned.
        if(cursor > 8){
            start = cursor - 8;
        }
        else{
            start = 0;
        }

        int end = cursor + 8;
        if(end >= text.length()){
            end = text.length();
        }

        if(end >= start && end <= text.length()){
            return text.subSequence(start, end);
        }
        else{
            return text;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded for every event before dispatch; getPreciseOffset, getTouchX and getTouchY read
        // these values.
        touchX = event.getX();
        touchY = event.getY();

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            /*还没有目标时，设置本view为当前目标*/
            if(SuperMenuController.currentTarget == null){
                SuperMenuController.currentTarget = this;
            }

            // When hideFloatWindow reports true, the down is consumed here and never reaches this
            // view's normal touch handling.
            if(SuperMenuController.hideFloatWindow()){
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public SuperMenuController getSuperMenuManager(){
        return superMenuManager;
    }

    @Override
    public float getTouchX() {
        return touchX;
    }

    @Override
    public float getTouchY() {
        return touchY;
    }


    public void init(){
        // Called from every constructor; the view is its own click and long-click listener.
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        superMenuManager.searchSelection(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return superMenuManager.showSelectionMenu(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            default: {
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Returning false on the down refuses the gesture, so Android sends this view none
                // of its later events.
                if(this.compoundMode) {
                    return false;
                }

                long time = System.currentTimeMillis();
                // The swallowed down bypasses super, so no press, click or long press starts, and
                // lastTouchTime is left unchanged.
                if((time - this.lastTouchTime < clickTimeoutMs)) {
                    return true;
                }

                this.lastTouchTime = time;
                break;
            }
            case MotionEvent.ACTION_UP:{
                long time = System.currentTimeMillis();
                // A release sooner than the long-press timeout clicks here and returns, so super
                // never sees this up and cannot fire a second click; the long press and pressed
                // state its down started are ended here instead.
                if((time - this.lastTouchTime < ViewConfiguration.getLongPressTimeout())) {
                    this.cancelLongPress();
                    this.setPressed(false);
                    this.performClick();
                    return true;
                }

                // A release after the long-press timeout is left to super.
                this.lastTouchTime = time;
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                // A cancel restarts the timer, so a down soon after it is swallowed.
                this.lastTouchTime = System.currentTimeMillis();
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setWordShowType(int type){
        this.superMenuManager.setWordType(type);
    }

    /**
     * 设置排他压缩范围
     * @param compoundStart        开始部分
     * @param compoundEnd          结束部分，[开始,结束)
     * @param handleOffsets          需要特殊处理的偏移列表
     * @param drawableHandleFirst    未选中时的图片资源
     * @param drawableHandleSecond   选中时的图片资源
     */
    public void setCompoundRange(int compoundStart, int compoundEnd, List<Integer> handleOffsets,
                                 int drawableHandleFirst, int drawableHandleSecond){
        // Compound mode is switched on here and never off in this class; repeated calls keep
        // earlier handleSpans entries, and a repeated offset gets a fresh pair that replaces the
        // old one.
        this.compoundMode = true;
        this.compoundStart = compoundStart;
        this.compoundEnd = compoundEnd;

        if(handleOffsets != null){
            for(Integer i: handleOffsets){
                // Each offset gets its own span objects, because setting one span object on a new
                // range moves it rather than copying it.
                handleSpans.put(i, new HandleDrawables(drawableHandleFirst, drawableHandleSecond));
            }
        }
    }

    public void applyHandleSpan(int offset, boolean isFirst){
        CharSequence text = getText();
        // Spans can only be set on Spannable text; for other text this returns without change.
        if (!(text instanceof Spannable)) {
            return;
        }

        Spannable s = (Spannable)text;
        int p = offset - compoundStart;
        // Any ImageSpan over the character at local position p is removed first, so only one
        // handle image sits there.
        ImageSpan image[] = s.getSpans(p, p + 1, ImageSpan.class);
        if(image != null){
            for(ImageSpan i : image){
                s.removeSpan(i);
            }
        }

        // The offset must have been registered through setCompoundRange (hasHandleSpan tells),
        // since its image pair is read from handleSpans.
        HandleDrawables handles = handleSpans.get(offset);
        // The image covers just the one character at p; isFirst puts the second image there,
        // otherwise the first.
        s.setSpan(isFirst?handles.second:handles.first, p, p + 1, 1);
    }

    /** A screen holding selectable text that hears when its bottom drawer collapses. */
    public interface OnSelectListener {
        /**
         * Takes no arguments, so an implementation must already hold any state it needs when the
         * drawer collapses.
         */
        void onDrawerCollapse();
    }
}
