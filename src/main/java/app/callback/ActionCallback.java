package app.callback;

/**
 * An action with no arguments and no result; DefaultActionCallback and AlternateActionCallback do
 * nothing in it.
 */
public interface ActionCallback {
    void onEvent();
}
