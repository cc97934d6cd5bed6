/*
 * Process-wide notifier for review data changes. A lazily created singleton keeps a static
 * observer list, and adding, removing and notifying all synchronize on that list. notifyChanged
 * posts each observer's reviewDBChanged to the main looper, so the callbacks run asynchronously on
 * the main thread.
 */
package com.quavivik.dict.framework.review;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.wordbook.db.DBSetChangedObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReviewChangedObservable {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ReviewChangedObservable instance;

    /**
     * Static, so one list is shared by the class; addObserver keeps duplicates out of it.
     */
    private static List<ReviewDBChangedObserver> observers = new ArrayList<ReviewDBChangedObserver>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public static ReviewChangedObservable getInstance() {
        if (instance == null) {
            synchronized (DBSetChangedObservable.class) {
                if (instance == null) {
                    instance = new ReviewChangedObservable();
                }
            }
        }
        return instance;
    }

    private void notifyObserver(final ReviewDBChangedObserver ob){
        // Because the call is posted, an observer removed after notifyChanged still receives a
        // callback that was already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ob.reviewDBChanged();
            }
        });
    }

    /**
     * 通知数据发生变化
     */
    public synchronized void notifyChanged() {
        synchronized (observers) {
            // With no observers, nothing is posted or logged.
            if (observers.size() != 0) {
                Iterator<ReviewDBChangedObserver> iterator = observers.iterator();
                LogUtils2.logError("ReviewDBChangedObservable", "notifyChanged");
                while (iterator.hasNext()) {
                    notifyObserver(iterator.next());
                }
            }
        }
    }

    /**
     * 添加数据库变化观察者
     *
     * @param observer     数据库变化观察者
     */
    public void addObserver(ReviewDBChangedObserver observer) {
        synchronized (observers) {
            // contains uses equals, so an observer equal to one already registered is ignored.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public interface ReviewDBChangedObserver {
        /**
         * 数据发生变化
         */
        void reviewDBChanged();
    }

    /**
     * 移除数据库变化观察者
     *
     * @param observer     数据库变化观察者
     */
    public void removeObserver(ReviewDBChangedObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

}
