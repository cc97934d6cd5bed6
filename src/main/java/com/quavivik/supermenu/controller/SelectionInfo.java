package com.quavivik.supermenu.controller;

import android.text.Spannable;
import android.text.Spanned;

/**
 * The selected range of one text: its two cursors (in either order) and the style that marks it.
 * remove() takes the style off and keeps the range, so select() can show it again.
 */
public class SelectionInfo {
    private CharSequence text = "";
    private Object style;
    private int cursor1;
    private int cursor2;

    public void set(CharSequence text, Object style, int start, int end) {
        this.text = text;
        this.style = style;
        setArea(start, end);
    }

    public void setArea(int start, int end) {
        cursor1 = start;
        cursor2 = end;
    }

    /**
     * The style is set only on text that takes spans; the range is clamped to the text.
     */
    public void select() {
        if (style != null && text instanceof Spannable) {
            int start = Math.max(0, Math.min(cursor1, cursor2));
            int end = Math.min(text.length(), Math.max(cursor1, cursor2));
            ((Spannable) text).removeSpan(style);
            if (start < end) {
                ((Spannable) text).setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void remove() {
        if (style != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(style);
        }
    }

    public CharSequence getSelectedText() {
        int start = Math.max(0, Math.min(cursor1, cursor2));
        int end = Math.min(text.length(), Math.max(cursor1, cursor2));
        return start < end ? text.subSequence(start, end) : "";
    }

    public int getCursor1() {
        return cursor1;
    }

    public void setCursor1(int cursor1) {
        this.cursor1 = cursor1;
    }

    public int getCursor2() {
        return cursor2;
    }

    public void setCursor2(int cursor2) {
        this.cursor2 = cursor2;
    }
}
