/*
 * Receives whether the user confirmed a word or book deletion.
 */
package com.quavivik.hjwordbookuikit.dialog;

public interface IDeleteDialogCallback
{
    void doDelete(boolean confirm);
}
