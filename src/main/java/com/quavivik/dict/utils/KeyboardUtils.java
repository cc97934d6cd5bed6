/*
 * Static helpers for the soft keyboard. Each one asks the system input-method service to show,
 * hide or toggle the keyboard for a given window or text field. Two of them also make the field
 * focusable and focused first, because the keyboard attaches to the focused view.
 */
package com.quavivik.dict.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * Throwing here stops instantiation even through reflection; the class is used only through
     * its static methods.
     */
    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }


    /**
     * Both tip methods write the same informational line under the tag "tips".
     */
    public static void logCopyTip() {
        Log.i("tips", "U should copy the following code.");
    }

    public static void logCopyTip2() {
        Log.i("tips", "U should copy the following code.");
    }


    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null when the window's view hierarchy has not been created yet,
        // and in that case there is no window token to hide the keyboard from.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void clearFocusAndHideKeyboard(Context context, EditText editText) {
        // Focus is cleared before hiding, so the field does not keep focus and immediately ask for
        // the keyboard again.
        editText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        // requestFocus only succeeds on a focusable view, and touch-mode focusability is needed
        // when the device is in touch mode, so both flags are set first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void toggleKeyboard(Context context, EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED with toggle shows the keyboard if it is hidden and hides it if it is
        // showing, so calling this twice returns the keyboard to its first state.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
