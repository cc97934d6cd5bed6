/*
 * Callback that performs a delete and is told whether the delete is forced.
 */
package app.wordbook.callback;

public interface DeleteCallback {
    void doDelete(boolean isForceDelete);
}
