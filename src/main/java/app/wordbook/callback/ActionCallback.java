/*
 * Callback that reports an action's success flag together with a result string.
 */
package app.wordbook.callback;

public interface ActionCallback {
    void doAction(boolean isSuccess, String result);
}
