/*
 * Bundles two callback interfaces: one hears a chosen word, the other receives a word's
 * translation result along with a position.
 */
package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.TranslateInfo;

public interface TranslationListeners {
    /**
     * 显示页选择
     */
    public interface OnWordChosenListener {
        void onWordChosen(final String word);
    }

    /**
     * 网络数据回调
     */
    public interface OnTranslateResultListener {
        void onTranslateResult(final String word, final TranslateInfo translateInfo, int position);
    }
}
