/*
 * Routes the word-book dialogs (delete word, delete book, edit book name) to whichever
 * ICallDialogListener is registered in ParamsMonitor, falling back to the built-in DialogProxy,
 * which shows the DialogUtils dialogs and turns a confirm into a callback. The listener is looked
 * up on every show call, so registering or clearing one takes effect on the next dialog. Callers
 * normally use the shared getInstance() object; the proxy keeps no state of its own.
 */
package com.quavivik.hjwordbookuikit.dialog;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hjwordbookuikit.ParamsMonitor;

public class DialogManager
{

    public enum EditDialogType
    {
        TYPE_ADD_BOOK_IN_WORDBOOK,
        TYPE_ADD_BOOK_IN_MANEGER,
        TYPE_ADD_BOOK_IN_MOVE,
        TYPE_ADD_BOOK_IN_MOVE_DO_ADD,
        TYPE_RENAME
    }

    private static DialogManager sDialogManager;

    private DialogProxy mDialogProxy;

    public DialogManager()
    {
        mDialogProxy = new DialogProxy();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static DialogManager getInstance()
    {
        if (sDialogManager == null)
        {
            synchronized (DialogManager.class)
            {
                if (sDialogManager == null)
                {
                    sDialogManager = new DialogManager();
                }
            }
        }
        return sDialogManager;
    }

    public DialogBuilder createBuilder(Context context)
    {
        return new DialogBuilder(context);
    }

    /**
     * A registered listener replaces the proxy entirely, so it must show its own UI and invoke the
     * callbacks itself.
     */
    private ICallDialogListener getICallDialogListener()
    {
        ICallDialogListener listener = ParamsMonitor.getInstance().getCallDialogListener();
        return listener == null ? mDialogProxy : listener;
    }

    public void showDeleteWordDialog(Activity activity, String description,
            final IDeleteDialogCallback deleteDialogCallback)
    {
        getICallDialogListener().callDeleteWordDialog(activity, description, deleteDialogCallback);
    }

    public void showDeleteBookDialog(Activity activity, String description, String bookName,
            final IDeleteDialogCallback deleteDialogCallback)
    {
        getICallDialogListener().callDeleteWordBookDialog(activity, description, bookName, deleteDialogCallback);
    }

    /**
     * type is passed on to the listener; the default proxy does not use it.
     */
    public void showInputBookNameDialog(Activity activity, String description, String bookName,
            final IBookNameDialogCallback renameDialogCallback, EditDialogType type)
    {
        getICallDialogListener().callEditBookNameDialog(activity, description, bookName, renameDialogCallback, type);
    }

    /**
     * Default handler, an inner class so each instance belongs to a DialogManager. Only confirm
     * reaches the caller, always with true; cancel invokes nothing, so callers get no callback
     * when the user backs out.
     */
    public class DialogProxy implements ICallDialogListener
    {
        @Override
        public void callEditBookNameDialog(Activity activity, String description, String bookName,
                final IBookNameDialogCallback renameDialogCallback, EditDialogType type)
        {
            DialogUtils.showEditDialog(activity, description, bookName, new DialogUtils.EditDialogCallback() {
                @Override
                public void confirm(String newName)
                {
                    if (renameDialogCallback != null)
                    {
                        // The name is trimmed here, so "  Verbs " arrives as "Verbs".
                        renameDialogCallback.doAction(true, newName.trim());
                    }
                }

                @Override
                public void cancel()
                {

                }
            });
        }

        @Override
        public void callDeleteWordBookDialog(Activity activity, String description, String reserve,
                final IDeleteDialogCallback deleteDialogCallback)
        {
            DialogUtils.showDeleteDialog(activity, description, new DialogUtils.DeleteDialogCallback() {
                @Override
                public void confirm()
                {
                    if (deleteDialogCallback != null)
                    {
                        deleteDialogCallback.doDelete(true);
                    }
                }

                @Override
                public void cancel()
                {

                }
            });

        }

        @Override
        public void callDeleteWordDialog(Activity activity, String description,
                final IDeleteDialogCallback deleteDialogCallback)
        {
            DialogUtils.showDeleteDialog(activity, description, new DialogUtils.DeleteDialogCallback() {
                @Override
                public void confirm()
                {
                    if (deleteDialogCallback != null)
                    {
                        deleteDialogCallback.doDelete(true);
                    }
                }

                @Override
                public void cancel()
                {

                }
            });
        }

    }

}
