/*
 * Provides static helpers that configure a RegisterPhoneDialog with its title, description and
 * bind-button text from string resources, attach the caller's state listener and show it.
 * showRegisterPhoneDialog also creates the dialog and makes it non-cancelable.
 */
package com.quavivik.account.view;

import android.content.Context;

import com.quavivik.account.R;

public class RegisterPhoneDialogs {

    public static void showRegisterPhoneDialog(Context context, RegisterPhoneDialog.StateListener stateListener) {
        RegisterPhoneDialog dialog = new RegisterPhoneDialog(context);
        // With cancelable false, neither the back key nor a touch outside the dialog closes it.
        dialog.setCancelable(false);
        setupRegisterPhoneDialog(context, dialog, stateListener);
    }

    /**
     * Does not change cancelability, so a dialog passed in by the caller keeps its own setting.
     */
    public static void setupRegisterPhoneDialog(Context context, RegisterPhoneDialog dialog, RegisterPhoneDialog.StateListener stateListener) {
        // build() runs before the setters, and the dialog is shown as soon as it is configured.
        dialog.build()
                .setTitle(context.getString(R.string.dialog_register_phone_title))
                .setStateListener(stateListener)
                .setDescription(context.getString(R.string.dialog_register_phone_description))
                .setBindButtonText(context.getString(R.string.dialog_register_phone_bind_phone));
        dialog.show();
    }
}
