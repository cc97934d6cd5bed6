/*
 * Builds and shows the two concrete dialogs used by DialogProxy, wiring each button to call the
 * given callback first and then dismiss the dialog.
 */
package com.quavivik.hjwordbookuikit.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.hjwordbookuikit.app.view.DeleteRwbDialog;
import com.quavivik.hjwordbookuikit.app.view.RenameRwdDialog;

public class DialogUtils
{
    public interface EditDialogCallback
    {
        void confirm(String newName);

        void cancel();
    }

    public interface DeleteDialogCallback
    {
        void confirm();

        void cancel();
    }

    /**
     * callback must be non-null, since both buttons call it without a check. The dialog is shown
     * before this method returns, and the result arrives later through the callback.
     */
    public static void showEditDialog(Context context, String description, String bookName,
            final EditDialogCallback callback)
    {
        final RenameRwdDialog editDialog = new RenameRwdDialog(context);
        editDialog.setDescription(description);

        // A null or empty bookName leaves the edit field untouched.
        if (!TextUtils.isEmpty(bookName))
        {
            editDialog.setEditText(bookName);
        }

        editDialog.setBtnConfirm(null, new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The entered text is read at click time and passed on as is; any trimming is left
                // to the caller.
                String editNameText = editDialog.getNewName();
                callback.confirm(editNameText);
                editDialog.dismiss();
            }
        });

        editDialog.setBtnCancel(null, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                callback.cancel();
                editDialog.dismiss();
            }
        });
        editDialog.show();

    }

    /**
     * callback must be non-null; confirm carries no data, only the user's choice.
     */
    public static void showDeleteDialog(Context context, String description, final DeleteDialogCallback callback)
    {
        final DeleteRwbDialog deleteDialog = new DeleteRwbDialog(context);
        deleteDialog.setDescription(description);

        deleteDialog.setBtnConfirm(null, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                callback.confirm();
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setBtnCancel(null, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                callback.cancel();
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

}
