/*
 * A single process-wide holder, created lazily with double-checked locking on a volatile field,
 * keeps one Context that LoginPreferences reads; it is null until setContext is called.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;

public class ContextHolder {

    private volatile static ContextHolder instance;

    private Context context;

    private ContextHolder() {

    }

    public static ContextHolder getInstance() {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
