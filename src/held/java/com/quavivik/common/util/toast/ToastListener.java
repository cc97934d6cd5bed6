package com.quavivik.common.util.toast;

import android.widget.Toast;

import androidx.annotation.l0_2;

/**
 * Callback that receives a Toast instance; implementations decide what to do with it.
 */
public interface ToastListener {
    void onToast(@l0_2 final Toast toast);
}
