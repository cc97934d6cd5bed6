/*
 * Shows a full-screen translucent loading dialog from one eagerly created instance. It keeps at
 * most one dialog: each show first dismisses the current one, and dismiss and close both dismiss
 * it and clear the reference.
 */
package com.quavivik.js;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialogManager {

    private Dialog dialog;
    private static LoadingDialogManager instance = new LoadingDialogManager();

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public void dismiss() {
        if(null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void close() {
        if(null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    /**
     * Any exception during creation or display is printed and leaves no dialog, so isShowing then
     * returns false.
     */
    public void show(Context context) {
        try {
            dismiss();
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.js_loading_dialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    public void showCancelable(Context context, boolean isCancelable) {
        dismiss();
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.js_loading_dialog);
        // One flag controls both the back key and touches outside the dialog.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.show();
    }
}
