package com.quavivik.dict.utils;

import android.content.Context;

import com.quavivik.dict.R;

/** The app's toasts: common.util.ToastUtils plus the word-book error-code messages. */
public class ToastUtils extends com.quavivik.common.util.ToastUtils {

    public static void showMessageRes(Context context, int resId) {
        showRes(context, resId);
    }

    /** Maps the word-book sync codes to messages; any other code shows nothing. */
    public static void showErrorCode(Context context, int code) {
        int resId;
        switch (code) {
            case -998: resId = R.string.rwb_move_to_book_max_error; break;
            case -996: resId = R.string.rwb_move_word_fail; break;
            case -979: resId = R.string.rwb_add_word_fail; break;
            case -978: resId = R.string.rwb_add_to_book_max_error; break;
            case -959: case -909: resId = R.string.rwb_delete_fail; break;
            case -939: resId = R.string.rwb_toast_add_book_fail; break;
            case -938: case -918: resId = R.string.rwb_word_book_exit; break;
            case -919: resId = R.string.rwb_rename_rwb_failed; break;
            case -899: resId = R.string.rwb_load_failed; break;
            default: return;
        }
        showRes(context, resId);
    }

    public static void showErrorToast(Context context, int code) {
        showErrorCode(context, code);
    }

    public static void showErrorCodeToast(Context context, int code) {
        showErrorCode(context, code);
    }

    public static void showStatusCode(Context context, int code) {
        showErrorCode(context, code);
    }

    public static void showError(Context context, int code) {
        showErrorCode(context, code);
    }
}
