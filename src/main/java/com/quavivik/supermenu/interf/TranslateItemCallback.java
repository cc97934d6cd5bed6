package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.TranslateInfo;

/**
 * Notified when one translation entry is added to a word book of the given type.
 */
public interface TranslateItemCallback {

    /**
     * 某一个条目词书操作回调
     *
     * @param translate 某个item数据bean
     * @param type      添加的单词本类型
     */
    void onTranslateItem(TranslateInfo.DataBean translate, int type);
}
