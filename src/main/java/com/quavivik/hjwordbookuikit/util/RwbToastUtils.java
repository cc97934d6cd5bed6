/*
 * Shows short toasts from given text, from a string resource id, or from a numeric result code
 * mapped to a message resource. Text that is null or empty is never shown.
 */
package com.quavivik.hjwordbookuikit.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.hjwordbookuikit.R;

public class RwbToastUtils {

    public static void RwbToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the resource first and then goes through the same empty-text check.
     */
    public static void RwbToast(Context context, int stringID) {
        RwbToast(context, context.getString(stringID));
    }

    /**
     * Maps each known negative code to one message resource. -938 and -918 share one text, as do
     * -959 and -909. Any other code, such as 0 or -1, leaves errorTips null, so no toast appears.
     */
    public static void showTips(Context context, int code) {
        String errorTips = null;
        switch (code) {
            case -998:
                errorTips = context.getString(R.string.rwb_move_to_book_max_error);
                break;
            case -996:
                errorTips = context.getString(R.string.rwb_move_word_fail);
                break;
            case -979:
                errorTips = context.getString(R.string.rwb_add_word_fail);
                break;
            case -978:
                errorTips = context.getString(R.string.rwb_add_to_book_max_error);
                break;
            case -959:
                errorTips = context.getString(R.string.rwb_delete_fail);
                break;
            case -939:
                errorTips = context.getString(R.string.rwb_toast_add_book_fail);
                break;
            case -938:
                errorTips = context.getString(R.string.rwb_word_book_exit);
                break;
            case -919:
                errorTips = context.getString(R.string.rwb_rename_rwb_failed);
                break;
            case -918:
                errorTips = context.getString(R.string.rwb_word_book_exit);
                break;
            case -909:
                errorTips = context.getString(R.string.rwb_delete_fail);
                break;
            case -899:
                errorTips = context.getString(R.string.rwb_load_failed);
                break;
            default:
                break;
        }

        // Also skips a mapped resource whose text resolves to empty.
        if (!TextUtils.isEmpty(errorTips)) {
            Toast.makeText(context, errorTips, Toast.LENGTH_SHORT).show();
        }
    }
}
