/*
 * Edit text whose input connection rewrites the editor options, so the soft keyboard's enter key
 * carries an action and in some cases is forced to Done.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

@Deprecated
public class ActionDoneEditTextView extends AppCompatEditText {
    public ActionDoneEditTextView(Context context) {
        super(context);
    }

    public ActionDoneEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionDoneEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        if (outAttrs == null) {
            return connection;
        }

        // Tests the action bits against the bits of IME_ACTION_DONE, so any action value that
        // shares a bit with it, Done included, enters this branch.
        if ((outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION & EditorInfo.IME_ACTION_DONE) != 0) {
            // x ^= x & mask clears every action bit and keeps the flag bits, making room for the
            // Done action set next.
            outAttrs.imeOptions ^= outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        //额外的设置键盘的样式
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // Clearing this flag lets the keyboard show the configured action on the enter key.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return connection;
    }
}
