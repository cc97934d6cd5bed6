/*
 * Receives the outcome and entered text of a book-name edit dialog.
 */
package com.quavivik.hjwordbookuikit.dialog;

public interface IBookNameDialogCallback
{
    void doAction(boolean result, String inputText);
}
