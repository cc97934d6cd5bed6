/*
 * Shows text with note markers whose panels open under the lines that hold them, while keeping one
 * offset space for selection across every piece. setNoteRanges builds a single spanned string:
 * after each note range it inserts a space that carries an icon and records that space's offset.
 * The string goes into one full TextView. The next onMeasure reads that view's line breaks, splits
 * the text into chunk views that each end on a line holding a note (or on the last line), then
 * removes the full TextView. Touch coordinates saved in onTouchEvent drive offset lookup, note
 * toggling on click and the selection menu on long click. Cursor and handle positions are found in
 * the chunk holding the offset and shifted back into this layout's coordinates.
 */
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuSettings;
import com.quavivik.supermenu.SuperMenuController;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.interf.SelectionHandleView;
import com.quavivik.supermenu.view.CenteredImageSpan;
import com.quavivik.supermenu.view.ExpandableLayout;
import note.NoteRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * text stays null until setNoteRanges runs, so getText, getSelectedText and getFuzzyText depend on
 * that call having been made first.
 */
public class CompoundSelectableTextView extends LinearLayout implements SelectionHandleView {
    /**
     * The character inserted after each note range to carry its icon; every insertion shifts all
     * later offsets in text by one.
     */
    public static final String SPACE = " ";
    private static final String TAG = "CompoundSelectable";

    /**
     * The index passed to both callbacks is the note's position in clickableOffsets, that is, its
     * order among the note ranges that fit the text, sorted by start.
     */
    public interface ExpandOperationListener {
        /**
         * Called from onMeasure each time a note's expand view is inflated, before it is added to
         * its chunk's container, and again for every later rebuild of the chunks.
         */
        void onExpandViewAttached(int index, View child);

        /**
         * expand is the ExpandableLayout state read before the click is applied, and it is
         * reported even when allowExpand is false.
         */
        void onExpandChanged(int index, boolean expand);
    }

    private TextView textView;
    /**
     * the selection info (cursors range) of the textView
     */
    protected final SelectionInfo selectionInfo = new SelectionInfo();
    protected final ArrayList<DragListener> cursorStateListeners = new ArrayList<>();
    protected final ArrayList<DismissListener> dismissListeners = new ArrayList<>();

    /**
     * Last touch position in this layout's coordinates, stored by onTouchEvent before click
     * handling so getPreciseOffset and handleNoteClick see where the click happened.
     */
    private float touchY;
    private float touchX;

    public SuperMenuController superMenuManager = new SuperMenuController(this);
    /**
     * Override default TextView style
     */
    private int textSize = 15;
    private int textColor = 0;
    /**
     * -1 when the attribute is absent; getTypeface turns any value other than 1 to 3 into a null
     * typeface.
     */
    private int typeface = -1;
    private int textStyle = -1;

    /**
     * Drawables for a note icon: setNoteRanges always starts with the collapsed one, and each
     * chunk gets both so handleNoteClick can switch them.
     */
    private int collapsedIconRes;
    private int expandedIconRes;
    private int paddingLeft;
    private int paddingRight;
    private int collapsedUnderlineColor;
    private int expandedUnderlineColor;

    private float lineSpacingExtra = 0;
    private float lineSpacingMultiplier = 1;
    /**
     * Inflated once per note into the expandable container of the chunk that holds the note.
     */
    private int expandLayoutRes = R.layout.sword_default_expandable_layout;
    // flag to apply the dynamic layout once only
    public boolean layoutDirty = false;

    LayoutInflater inflater;
    SpannableStringBuilder text;
    /**
     * Offset in text of each inserted icon space. The list is ascending because ranges are sorted
     * by start and each is shifted by the spaces inserted before it; getNoteOffsetsInRange depends
     * on that order.
     */
    List<Integer> clickableOffsets = new ArrayList<>();
    /**
     * Child that last contained a touch, kept so a drag that leaves every child still maps to an
     * offset.
     */
    private int touchedChildIndex = -1;
    private boolean allowExpand = true;
    private ExpandOperationListener expandListener;
    /**
     * One SelectableTextView per chunk, in text order; cleared and refilled whenever onMeasure
     * runs with layoutDirty false.
     */
    List<SelectableTextView> selectableViews = new ArrayList<>();


    public CompoundSelectableTextView(Context context) {
        this(context, null);
    }

    public CompoundSelectableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompoundSelectableTextView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                                                      R.styleable.SwordCompoundSelectableTextView);
        textSize = a.getDimensionPixelSize(R.styleable
                .SwordCompoundSelectableTextView_android_textSize, textSize);
        textColor = a.getColor(R.styleable
                .SwordCompoundSelectableTextView_android_textColor, Color.BLACK);
        typeface = a.getInt(R.styleable
                .SwordCompoundSelectableTextView_android_typeface, typeface);
        textStyle = a.getInt(R.styleable
                .SwordCompoundSelectableTextView_android_textStyle, textStyle);
        // Stored as whole pixels; onMeasure also uses it as each chunk's bottom padding.
        lineSpacingExtra = a.getDimensionPixelSize(R.styleable
                .SwordCompoundSelectableTextView_android_lineSpacingExtra, (int) lineSpacingExtra);

        paddingLeft = a.getDimensionPixelSize(R.styleable
                .SwordCompoundSelectableTextView_sword_text_padding_left, 0);
        paddingRight = a.getDimensionPixelSize(R.styleable
                .SwordCompoundSelectableTextView_sword_text_padding_right, 0);

        collapsedIconRes = a.getResourceId(R.styleable
                .SwordCompoundSelectableTextView_sword_note_collapsed_drawable,
                                           R.drawable.sword_icon_note_collapsed);
        expandedIconRes = a.getResourceId(R.styleable
                .SwordCompoundSelectableTextView_sword_note_expanded_drawable,
                                           R.drawable.sword_icon_note_expanded);
        collapsedUnderlineColor = a.getColor(R.styleable
                .SwordCompoundSelectableTextView_sword_note_collapsed_underline_color,
                ContextCompat.getColor(context, R.color.sword_color_note_collapsed_underline));
        expandedUnderlineColor = a.getColor(R.styleable
                .SwordCompoundSelectableTextView_sword_note_expanded_underline_color,
                ContextCompat.getColor(context, R.color.sword_color_note_expanded_underline));
        expandLayoutRes = a.getResourceId(R.styleable
                .SwordCompoundSelectableTextView_sword_note_expand_layout, expandLayoutRes);
        a.recycle();
        init();
    }

    /**
     * Uses the system resources when no context is available. For example, 16 sp on a screen whose
     * scaled density is 2 gives 32 px.
     */
    private float toPixels(int unit, float value) {
        DisplayMetrics metrics;
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        metrics = r.getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, metrics);
    }

    /**
     * Registers this view as its own click and long-click listener. The TextView built here holds
     * the whole text only to compute line breaks; setNoteRanges or setTextSizeAndSpacing adds it
     * as a child.
     */
    private void init() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.VERTICAL);
        setOnClickListener(this);
        setOnLongClickListener(this);

        textView = new TextView(getContext());
        applyTextViewStyle(textView);
    }

    /**
     * Shared by the full TextView and every chunk, so chunks get the same size, colour, spacing
     * and horizontal padding as the view whose lines split the text.
     */
    private void applyTextViewStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setTypeface(getTypeface(), textStyle);
        textView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        textView.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    /**
     * Any value other than 1, 2 or 3 returns null, so setTypeface keeps the default family and
     * applies only textStyle.
     */
    private Typeface getTypeface() {
        Typeface tf = null;
        // maps the android:typeface attribute value
        switch (typeface) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;
            case 2:
                tf = Typeface.SERIF;
                break;
            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }
        return tf;
    }

    @Override
    public void addDragListener(DragListener drawerHandleListener) {
        cursorStateListeners.add(drawerHandleListener);
    }

    @Override
    public void addDismissListener(DismissListener listener) {
        dismissListeners.add(listener);
    }

    /**
     * Each chunk receives the same whole-text range; afterwards selectionInfo records it as the
     * selection area.
     */
    @Override
    public void applyStyle(CharacterStyle characterStyle, int selectionStart, int selectionEnd) {
        for (SelectableTextView child : selectableViews) {
            child.applyStyle(characterStyle, selectionStart, selectionEnd);
        }
        selectionInfo.setArea(selectionStart, selectionEnd);
    }

    /**
     * Moves a position in place from a chunk's text into this layout: it adds the chunk
     * container's left edge plus paddingLeft, and its top edge.
     */
    private void offsetByParent(SelectableTextView selectableView, int[] temp2) {
        temp2[0] += +((View) selectableView.getParent()).getLeft() + paddingLeft;
        temp2[1] += +((View) selectableView.getParent()).getTop();
    }

    /**
     * x and y are in this layout's coordinates. The first child whose bounds hold the point
     * records its index, and the point is moved into that child before its text view turns it into
     * a whole-text offset. For example, a child at top 120 and a touch at y 150 gives the child y
     * 30.
     */
    @Override
    public int getOffsetForPosition2(int x, int y) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom())
                    .contains(x, y)) {
                touchedChildIndex = i;
                x -= child.getLeft();
                y -= child.getTop();
                SelectableTextView selectableView = (SelectableTextView) child.findViewById(R.id
                        .real_text);
                if (selectableView != null) {
                    return selectableView.getOffsetForPosition2(x, y);
                }
            }
        }
        // fall back to the child touched last
        if (touchedChildIndex != -1) {
            View child = getChildAt(touchedChildIndex);
            if (child != null) {
                int childX = x - child.getLeft();
                int childY = y - child.getTop();
                SelectableTextView selectableView = (SelectableTextView) child.findViewById(R.id
                        .real_text);
                if (selectableView != null) {
                    return selectableView.getOffsetForPosition2(childX, childY);
                }
            }
        }
        // Reached only when no child was ever touched or the last touched child has no text view.
        return 0;
    }

    /**
     * Each cursor comes from the chunk that holds it, passing false for the start and true for the
     * end to isCompoundOffset, as setHandlePosition does for its left and right handles.
     */
    @Override
    public void getLocationOnScreen(int[] startCursorLocation, int[] endCursorLocation) {
        int cursor1 = selectionInfo.getCursor1();
        int cursor2 = selectionInfo.getCursor2();

        for (SelectableTextView selectableView : selectableViews) {
            if (selectableView.isCompoundOffset(cursor1, false)) {
                selectableView.getCharPosition(cursor1, startCursorLocation);
                offsetByParent(selectableView, startCursorLocation);
                break;
            }
        }
        for (SelectableTextView selectableView : selectableViews) {
            if (selectableView.isCompoundOffset(cursor2, true)) {
                selectableView.getCharPosition(cursor2, endCursorLocation);
                // When the end cursor's x comes out below 4, it is placed after the previous
                // character instead, by extrapolation: x(prev) + (x(prev) − x(prev−1)). For
                // example, 100 and 112 give 124.
                if (endCursorLocation[0] < 4) {
                    int prevCursor = cursor2 - 1;
                    // The end cursor is this chunk's first offset, so the previous character lies
                    // in another chunk, which is searched for.
                    if (selectableView.getCompoundStart() == cursor2) {
                        for (SelectableTextView compoundView : selectableViews) {
                            if (compoundView.isCompoundOffset(prevCursor, true)) {
                                compoundView.getCharPosition(prevCursor - 1, endCursorLocation);
                                int last = endCursorLocation[0];
                                compoundView.getCharPosition(prevCursor, endCursorLocation);
                                endCursorLocation[0] += (endCursorLocation[0] - last);
                                offsetByParent(compoundView, endCursorLocation);
                                break;
                            }
                        }
                    } else {
                        selectableView.getCharPosition(prevCursor - 1, endCursorLocation);
                        int last = endCursorLocation[0];
                        selectableView.getCharPosition(prevCursor, endCursorLocation);
                        endCursorLocation[0] += (endCursorLocation[0] - last);
                        offsetByParent(selectableView, endCursorLocation);
                        break;
                    }
                } else {
                    offsetByParent(selectableView, endCursorLocation);
                }
            }
        }
    }

    /**
     * Returns null because the text is spread over several chunk views rather than held in one
     * Layout.
     */
    @Override
    public Layout getLayout() {
        return null;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public int getLineHeight() {
        return textView.getLineHeight();
    }

    public float getLineSpace() {
        return lineSpacingExtra;
    }

    /**
     * Returns the same buffer on every call, so an array kept by a caller is overwritten by the
     * next call.
     */
    @Override
    public int[] getLocationInWindow() {
        getLocationInWindow(locationBuffer);
        return locationBuffer;
    }

    @Override
    public ArrayList<DragListener> getOnCursorStateChangedListener() {
        return cursorStateListeners;
    }

    @Override
    public ArrayList<DismissListener> getOnDismissListener() {
        return dismissListeners;
    }

    @Override
    public int getPreciseOffset() {
        return getOffsetForPosition2((int) touchX, (int) touchY);
    }

    /**
     * The cursors can be in either order. The result is cut from text, so it includes any inserted
     * note spaces, and an out-of-range pair gives an empty string.
     */
    @Override
    public CharSequence getSelectedText() {
        int start = Math.min(selectionInfo.getCursor1(), selectionInfo.getCursor2());
        int end = Math.max(selectionInfo.getCursor1(), selectionInfo.getCursor2());
        if (start >= 0 && end <= text.length()) {
            return text.subSequence(start, end);
        } else {
            return "";
        }
    }

    /**
     * Returns the chunk whose handle span covers the offset, or logs and returns null when no
     * chunk does.
     */
    public SelectableTextView findSelectableTextViewByOffset(int offset) {
        for (SelectableTextView selectableView : selectableViews) {
            if (selectableView.hasHandleSpan(offset)) {
                return selectableView;
            }
        }
        Log.e(TAG, "findSelectableTextViewByNoteOffset find null by offset: " + offset);
        return null;
    }

    public boolean handleNoteClick() {
        final int offset = getPreciseOffset();
        boolean isCompound = false;
        for (final int charAt : clickableOffsets) {
            // A tap on an icon can resolve to the offset before or after its space, so for a space
            // at 5 both 5 and 6 count.
            if (offset == charAt || offset == charAt + 1) {
                SelectableTextView selectableTextView = findSelectableTextViewByOffset(charAt);
                if (null == selectableTextView) {
                    return false;
                }
                View parent = (View) selectableTextView.getParent();
                if (null == parent) {
                    return false;
                }
                ExpandableLayout expandableLayout = (ExpandableLayout) parent.findViewById(R.id
                        .expandable_layout);
                if (null == expandableLayout) {
                    return false;
                }
                // The listener runs before the allowExpand check and before any toggle.
                if (null != expandListener) {
                    expandListener.onExpandChanged(clickableOffsets.indexOf(charAt),
                                                   expandableLayout.isExpanded());
                }
                // Returning true makes onClick treat the click as handled, so no search runs.
                if (!allowExpand) {
                    Log.i(TAG, "checkCompoundClicked not allow expand");
                    return true;
                }
                ViewGroup viewGroup = (ViewGroup) expandableLayout.findViewById(R.id
                        .expandable_container);
                if (null == viewGroup) {
                    return false;
                }
                // Already open: a hidden view for the tapped note is shown with the expanded icon;
                // if that view was already showing, the panel collapses. Every other note view is
                // hidden, and every note except a newly shown one gets the collapsed icon.
                if (expandableLayout.isExpanded()) {
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child.getTag() instanceof Integer) {
                            int noteOffset = (int) child.getTag();
                            if (noteOffset == charAt && child.getVisibility() != VISIBLE) {
                                child.setVisibility(VISIBLE);
                                selectableTextView.applyHandleSpan(noteOffset, true);
                            } else {
                                if (noteOffset == charAt && child.getVisibility() == VISIBLE) {
                                    expandableLayout.collapse();
                                } else {
                                    child.setVisibility(INVISIBLE);
                                }
                                selectableTextView.applyHandleSpan(noteOffset, false);
                            }
                        }
                    }
                } else {
                    // Closed: open the panel and show only the tapped note's view.
                    expandableLayout.expand();
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child.getTag() instanceof Integer) {
                            int noteOffset = (int) child.getTag();
                            if (noteOffset == charAt) {
                                child.setVisibility(VISIBLE);
                                selectableTextView.applyHandleSpan(noteOffset, true);
                            } else {
                                child.setVisibility(INVISIBLE);
                                selectableTextView.applyHandleSpan(noteOffset, false);
                            }
                        }
                    }
                }
                // Only the first matching note is handled.
                isCompound = true;
                break;
            }
        }
        return isCompound;
    }

    @Override
    public SelectionInfo getSelectionInfo() {
        return selectionInfo;
    }

    @Override
    public SuperMenuController getSuperMenuManager() {
        return superMenuManager;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public float getTouchX() {
        return touchX;
    }

    @Override
    public float getTouchY() {
        return touchY;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns offsets in the half-open range [start, end) and stops at the first offset at or past
     * end. For example, offsets [5, 20, 33] with range [10, 30) give [20].
     */
    public List<Integer> getNoteOffsetsInRange(int start, int end) {
        List<Integer> nei = new ArrayList<>();
        for (int noteOffset : clickableOffsets) {
            if (noteOffset >= end) {
                break;
            }
            if (noteOffset >= start && noteOffset < end) {
                nei.add(noteOffset);
            }
        }
        return nei;
    }

    @Override
    public void hideCursor() {
        for (SelectableTextView child : selectableViews) {
            child.hideCursor();
        }
    }

    public boolean isAllowExpand() {
        return allowExpand;
    }

    // sets the text size (and the line spacing unless it is -1), then lays out the text again
    public void setTextSizeAndSpacing(int unit, float size, float lineSpacing) {
        // Dropping the chunks and clearing layoutDirty below makes the next onMeasure split the
        // text again at the new size. clickableOffsets is kept, so the notes survive.
        removeAllViews();
        // Also stored in textSize, so chunks built later get it through applyTextViewStyle.
        int sizePx = textSize = (int) toPixels(unit, size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        // -1 keeps the current line spacing.
        if (lineSpacing != -1) {
            lineSpacingExtra = lineSpacing;
            textView.setLineSpacing(lineSpacing, lineSpacingMultiplier);
        }
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        layoutDirty = false;
    }

    // get the fuzzy text around the first cursor
    @Override
    public CharSequence getFuzzyText() {
        // Returns up to 8 characters on each side of cursor1, clipped to the text. With 20
        // characters, cursor 3 gives [0, 11) and cursor 15 gives [7, 20); a cursor past the end
        // makes start exceed end, which returns the whole string.
        final String s = text.toString();
        int cursor = selectionInfo.getCursor1();
        int start = cursor > 8 ? cursor - 8 : 0;
        int end = cursor + 8 >= s.length() ? s.length() : cursor + 8;
        return end >= start && end <= s.length() ? s.substring(start, end) : s;
    }

    /**
     * Always reports a drag in progress.
     */
    @Override
    public boolean isDragging() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A tap on a note icon takes priority over the selection search.
        if (handleNoteClick()) {
            return;
        }
        superMenuManager.searchSelection(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return superMenuManager.showSelectionMenu(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure lays out the full TextView, so its Layout holds line breaks for the
        // current width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Chunks already exist, so a plain measure is enough.
        if (layoutDirty) {
            return;
        }
        layoutDirty = true;
        selectableViews.clear();
        Layout layout = textView.getLayout();
        int offset = 0;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int end = layout.getLineEnd(i);
            List<Integer> nei = getNoteOffsetsInRange(offset, end);
            if (nei.size() > 0 || i == lineCount - 1) {
                // subSequence of a SpannableStringBuilder is itself a SpannableStringBuilder, so
                // the chunk keeps the underline and icon spans.
                SpannableStringBuilder lineText = (SpannableStringBuilder) text.subSequence
                        (offset, end);
                View child = inflater.inflate(R.layout.sword_compound_expandable, this, false);
                SelectableTextView childText = (SelectableTextView) child.findViewById(R.id
                        .real_text);
                applyTextViewStyle(childText);
                childText.setPadding(paddingLeft, 0, paddingRight, (int) lineSpacingExtra);
                // The chunk gets its whole-text range [offset, end) and its note offsets, so its
                // own offsets map onto the full text.
                childText.setCompoundRange(offset, end, nei, collapsedIconRes, expandedIconRes);
                childText.setText(lineText);
                selectableViews.add(childText);

                ViewGroup ec = (ViewGroup) child.findViewById(R.id.expandable_container);
                for (int noteOffset : nei) {
                    View viewNote = inflater.inflate(expandLayoutRes, this, false);
                    // The tag is the note's whole-text offset, which handleNoteClick matches
                    // against the tapped note.
                    viewNote.setTag(noteOffset);
                    if (null != expandListener) {
                        expandListener.onExpandViewAttached(clickableOffsets.indexOf(noteOffset),
                                viewNote);
                    }
                    ec.addView(viewNote);
                }
                addView(child, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                offset = end;
            }
        }
        // Once the chunks replace the full TextView, the layout is measured again with them.
        removeView(textView);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super runs, because the click and long-click callbacks it triggers read
        // these values.
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    public void setAllowExpand(boolean allow) {
        allowExpand = allow;
    }

    @Override
    public void setCursorVisible(boolean cursorVisible, int preciseOffset) {
        int start;
        int end;
        final int cursor1 = selectionInfo.getCursor1();
        final int cursor2 = selectionInfo.getCursor2();
        // When cursorVisible is true, the highlight runs from preciseOffset to cursor2; otherwise
        // it runs from cursor1 to preciseOffset. applyStyle also records that range in
        // selectionInfo.
        start = cursorVisible ? preciseOffset : cursor1;
        end = cursorVisible ? cursor2 : preciseOffset;
        applyStyle(new BackgroundColorSpan(SuperMenuSettings.menuColor), start, end);
    }

    public void setExpandOperationListener(ExpandOperationListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public void setHandlePosition(boolean isLeft, int[] intdata) {
        // The left handle follows cursor1 and the right handle follows cursor2.
        int locatedOffset = isLeft ? selectionInfo.getCursor1() : selectionInfo.getCursor2();
        for (SelectableTextView selectableView : selectableViews) {
            if (selectableView.isCompoundOffset(locatedOffset, !isLeft)) {
                selectableView.getCharPosition(locatedOffset, intdata);
                // An x below 4 moves the handle after the previous character. The offset > 1 test
                // keeps locatedOffset − 1 at zero or above after the decrement.
                if (intdata[0] < 4 && locatedOffset > 1) {
                    locatedOffset--;
                    // The original offset starts this chunk, so the previous character is looked
                    // up in the other chunks.
                    if (selectableView.getCompoundStart() == locatedOffset + 1) {
                        for (SelectableTextView child : selectableViews) {
                            if (child.isCompoundOffset(locatedOffset, !isLeft)) {
                                child.getCharPosition(locatedOffset - 1, intdata);
                                int last = intdata[0];
                                child.getCharPosition(locatedOffset, intdata);
                                intdata[0] += (intdata[0] - last);
                                offsetByParent(child, intdata);
                                return;
                            }
                        }
                        // no view holds the previous offset
                        return;
                    } else {
                        selectableView.getCharPosition(locatedOffset - 1, intdata);
                        int last = intdata[0];
                        selectableView.getCharPosition(locatedOffset, intdata);
                        intdata[0] += (intdata[0] - last);
                    }
                }
                // Reached in the normal case and after the same-chunk extrapolation.
                offsetByParent(selectableView, intdata);
                break;
            }
        }
    }

    public void setNoteRanges(String text, List<NoteRange> ranges) {
        if (null != ranges) {
            // Sorts the caller's list in place by start, which keeps clickableOffsets ascending.
            Collections.sort(ranges, new Comparator<NoteRange>() {
                @Override
                public int compare(NoteRange lhs, NoteRange rhs) {
                    return lhs.start - rhs.start;
                }
            });
        }
        removeAllViews();
        clickableOffsets.clear();
        selectableViews.clear();
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        if (null != ranges) {
            // Counts the spaces inserted so far; every range is shifted by it.
            int addLength = 0;
            for (NoteRange range : ranges) {
                int start = range.start + addLength;
                int end = range.end + addLength;
                // Ranges whose shifted start or end falls at or past the current length are
                // skipped and shift nothing.
                if (start < sb.length() && end < sb.length()) {
                    // For "hello world" with a range 0..4, this gives "hello  world". The
                    // underline covers 0..5 (the word), the icon sits on the space at 5, and 5 is
                    // recorded; a later range 6..10 becomes 7..11.
                    sb.insert(end + 1, CompoundSelectableTextView.SPACE);
                    // end will +1 because we add a character
                    sb.setSpan(new UnderlineSpan(), start, end + 1, Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    Drawable drawable = getResources().getDrawable(collapsedIconRes);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                            .getIntrinsicHeight());
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    // The icon covers exactly the inserted space.
                    sb.setSpan(imageSpan, end + 1, end + 1 + 1, 1);
                    ++addLength;
                    clickableOffsets.add(end + 1);
                }
            }
        }
        this.text = sb;
        textView.setText(sb);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        // Clearing the flag makes the next onMeasure split the new text into chunks.
        layoutDirty = false;
    }

    public void setWordShowType(int type) {
        // Passed straight to the menu controller.
        superMenuManager.setWordType(type);
    }
}
