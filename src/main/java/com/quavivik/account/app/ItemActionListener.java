package com.quavivik.account.app;

import android.view.View;

/**
 * 监听视图操作的监听器。
 */
interface ItemActionListener {

    /**
     * 视图被操作时回调.
     *
     * @param view  操作的视图.
     * @param index 操作的项.
     */
    void onViewAction(View view, int index);

}
