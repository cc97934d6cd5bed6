/*
 * Batches database-change signals and delivers them to registered listeners on the main thread.
 * Writers call setChanged to count a change, then notifyChanged, which does nothing until the
 * count reaches the threshold. At that point it resets the count and posts one dbSetChanged call
 * per listener through a main-looper Handler. The listener list and the threshold are static and
 * shared, while the count lives in the singleton.
 */
package com.quavivik.wordbook.db;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.wordbook.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBSetChangedObservable {

    private static volatile DBSetChangedObservable sDBSetChangedObservable;
    private static List<IDBSetChangedListener> sIDBSetChangedListeners = new ArrayList<>();
    /**
     * Number of counted changes per notification; setChangedConfig ignores values of 0 or below,
     * so with the default of 1 every change notifies.
     */
    private static int sMaxChangedConfig = 1;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mChangedCount = 0;

    public static DBSetChangedObservable instance() {

        if (sDBSetChangedObservable == null) {

            synchronized (DBSetChangedObservable.class) {

                if (sDBSetChangedObservable == null) {

                    sDBSetChangedObservable = new DBSetChangedObservable();
                }
            }
        }

        return sDBSetChangedObservable;
    }

    private void sendChanged(IDBSetChangedListener listener) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                listener.dbSetChanged();
            }
        });
    }

    public static void setChangedConfig(int maxCount){

        // 值小于等于0表示设置无效
        if (maxCount <= 0){
            return;
        }

        sMaxChangedConfig = maxCount;
    }

    public synchronized void notifyChanged() {

        if (sMaxChangedConfig <= 0){
            setChangedConfig(1);
        }

        // With a threshold of 3, the first two calls return here and the third resets the count
        // and notifies.
        if (mChangedCount < sMaxChangedConfig) {

            return;
        }

        mChangedCount = 0;

        if (sIDBSetChangedListeners.size() == 0) {
            return;
        }

        // Posting instead of calling directly means listeners run later on the main thread, after
        // the writer's call has returned.
        for (IDBSetChangedListener listener : sIDBSetChangedListeners) {
            sendChanged(listener);
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener gets at most one post per batch.
     */
    public synchronized void register(IDBSetChangedListener listener) {

        if (sIDBSetChangedListeners.contains(listener))
            return;

        sIDBSetChangedListeners.add(listener);
    }

    public synchronized void setChanged() {
        LogUtils.e("db setChanged...");
        mChangedCount++;
    }

    public synchronized void unregister(IDBSetChangedListener listener) {

        sIDBSetChangedListeners.remove(listener);
    }

    public interface IDBSetChangedListener {
        void dbSetChanged();
    }
}
