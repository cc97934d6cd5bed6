/*
 * One shared Observable: get it from getInstance, add observers, and call notifyChange to run each
 * observer's update on the calling thread.
 */
package com.quavivik.wordbook.observal;

import java.util.Observable;

/**
 * 收藏夹被观察者
 */

public class HJRawWordsObserval extends Observable {
    // 被观察者实例
    private static volatile HJRawWordsObserval sHJRawWordsObserval;
    // 私有化
    private HJRawWordsObserval() {

    }

    /**
     * Double-checked locking; the volatile field makes the built instance visible to all threads.
     */
    public static HJRawWordsObserval getInstance() {
        if (sHJRawWordsObserval == null) {
            synchronized (HJRawWordsObserval.class) {
                if (sHJRawWordsObserval == null) {
                    sHJRawWordsObserval = new HJRawWordsObserval();
                }
            }
        }
        return sHJRawWordsObserval;
    }

    // 通知列表更新
    public void notifyChange() {
        sHJRawWordsObserval.setChanged();
        sHJRawWordsObserval.notifyObservers();
    }

    /**
     * Public so callers can set the changed flag outside notifyChange.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }
}
