/*
 * ActionCallback whose onEvent is empty, so invoking it has no effect.
 */
package app.callback;

/**
 * 默认动作回调
 */
public class DefaultActionCallback implements ActionCallback {

    @Override
    public void onEvent() {

    }
}
