/*
 * Pluggable handler for the three word-book dialogs; DialogManager uses a registered
 * implementation instead of its built-in proxy, so implementations must call the callbacks
 * themselves.
 */
package com.quavivik.hjwordbookuikit.dialog;

import android.app.Activity;

public interface ICallDialogListener
{

    void callEditBookNameDialog(Activity activity, String description, String bookName,
            IBookNameDialogCallback renameDialogCallback, DialogManager.EditDialogType type);

    void callDeleteWordBookDialog(Activity activity, String description, String bookName,
            IDeleteDialogCallback deleteDialogCallback);

    void callDeleteWordDialog(Activity activity, String description, IDeleteDialogCallback deleteDialogCallback);
}
