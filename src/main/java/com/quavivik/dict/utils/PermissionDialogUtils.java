/*
 * Shows a two-button dialog that explains why a permission is needed and passes the user's choice
 * to the caller's InterruptCallback.
 */
package com.quavivik.dict.utils;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.InterruptCallback;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.permission.PermissionUtilKt;

public class PermissionDialogUtils {

    /**
     * The dialog is dismissed before the callback runs, so the callback can start other UI without
     * this dialog still on screen.
     */
    private static void onStopClick(CommonAlertDialog dialog, InterruptCallback interruptCallback,
                                    View view) {
        dialog.dismiss();
        interruptCallback.stopRequest();
    }

    private static void onGoOnClick(CommonAlertDialog dialog, InterruptCallback interruptCallback, View view) {
        dialog.dismiss();
        interruptCallback.goOnRequest();
    }

    public static void showPermissionDialog(Context context, String permission, InterruptCallback interruptCallback) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.setFirstDescriptionText(PermissionUtilKt.getPermissionRationaleMessage(context, permission));
        // The left button (disagree) calls stopRequest and the right button (agree) calls
        // goOnRequest; tapping either one calls exactly one of them once.
        dialog.setLeftButton(R.string.disagree, v -> onStopClick(dialog, interruptCallback, v));
        dialog.setRightButton(R.string.agree, v -> onGoOnClick(dialog, interruptCallback, v));
        dialog.show();
    }


}
