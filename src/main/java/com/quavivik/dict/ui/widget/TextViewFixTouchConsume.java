/*
 * Makes a text view report a touch as handled only when it lands on a clickable span, so other
 * touches fall through to parent views. onTouchEvent clears a per-view flag, lets the base class
 * run its movement method, and returns that flag. The shared FixLinkMovement sets the flag when
 * ACTION_DOWN or ACTION_UP hits a span, so the view needs FixLinkMovement as its movement method
 * for any touch to count as consumed.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class TextViewFixTouchConsume extends AppCompatTextView {
    private static final boolean FIX_ENABLED = true;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean touchConsumed;

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        touchConsumed = false;
        // The base result is discarded, so selection and scrolling still run, but the view returns
        // true only for span hits.
        super.onTouchEvent(event);
        return touchConsumed;
    }

    public static class FixLinkMovement extends LinkMovementMethod {

        private static volatile FixLinkMovement sInstance;

        /**
         * Double-checked locking; the volatile field keeps other threads from seeing a partly
         * built instance.
         */
        public static FixLinkMovement getInstance() {
            if (sInstance == null) {
                synchronized (FixLinkMovement.class) {
                    if (sInstance == null) {
                        sInstance = new FixLinkMovement();
                    }
                }
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(@NonNull TextView textView, @NonNull Spannable buffer, @NonNull MotionEvent event) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Moves the touch point from view coordinates into layout coordinates: subtract
                // the padding, add the scroll offset.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                x += textView.getScrollX();
                y += textView.getScrollY();
                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-width range picks up any span covering the touched character offset; only
                // the first one found is used.
                ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
                if (spans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(textView);
                    } else {
                        // On ACTION_DOWN the span text is selected as press feedback; the click
                        // itself waits for ACTION_UP.
                        Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                    }
                    if (textView instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) textView).touchConsumed = true;
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(textView, buffer, event);
                    // Misses still pass through Touch for scrolling, yet return false so the event
                    // is not claimed.
                    return false;
                }
            }
            // Moves and cancels are left to Touch, and its result is returned unchanged.
            return Touch.onTouchEvent(textView, buffer, event);
        }
    }
}
