/*
 * ActionCallback implementation whose onEvent ignores every event and does nothing.
 */
package app.callback;

/**
 * 另一个空实现的动作回调
 */

public class AlternateActionCallback implements ActionCallback {

    @Override
    public void onEvent() {

    }
}
