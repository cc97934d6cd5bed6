/*
 * Callback that receives a non-null Android Toast for an implementer to handle.
 */
package com.quavivik.common.util.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

public interface ToastListener {
    void onToast(@NonNull final Toast toast);
}
