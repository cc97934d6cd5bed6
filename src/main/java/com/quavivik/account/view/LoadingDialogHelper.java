/*
 * Keeps at most one full-screen translucent loading dialog for the whole process in a static
 * instance. showLoading replaces any dialog that is currently showing, and both dismiss methods
 * drop the reference so the next call starts fresh.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;

import com.quavivik.account.R;

public class LoadingDialogHelper {
    private static LoadingDialogHelper INSTANCE = new LoadingDialogHelper();
    private Dialog dialog;
    private LoadingDialogHelper(){}

    public static LoadingDialogHelper getInstance(){
        return INSTANCE;
    }

    public void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * If dismiss throws, the exception is printed and the dialog field is not cleared.
     */
    public void dismissDialogSafely(){
        try {
            if (dialog != null){
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showLoading(Context context){
        // Only a dialog that is showing gets dismissed here. One that is not showing is simply
        // overwritten.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }

        // If creating or showing the dialog fails, the error is printed and the field may still
        // hold the new, unshown dialog.
        try {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.login_loading_dialog);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
