/*
 * Keeps the single current BI session for the JS bridge; a processor stores it here, and
 * reportSession later sends that session's id and extra data to BiManager as a page end.
 */
package com.quavivik.js.model;

import android.content.Context;

import com.quavivik.framework.bi.BiManager;

/**
 * <p/>
 * 用来保存JS SDK BI的Session
 */
public class BISessionHolder {

    private static volatile BISessionHolder instance;

    private BISession session = null;

    private BISessionHolder() {
    }

    public static BISessionHolder getInstance() {
        if (instance == null)
            synchronized (BISessionHolder.class) {
                if (instance == null) {
                    instance = new BISessionHolder();
                }
            }
        return instance;
    }


    /**
     * Drops the session without reporting it, so no page end is sent for it.
     */
    public void clearSession() {
        this.session = null;
    }

    /**
     * 上报pageEnd
     */
    public void reportSession(Context context) {
        // Does nothing when no session is held; the context argument is not used.
        if (null != session) {
            BiManager.getInstance().pageEndWithExtras(session.getSessionId(), session.getExtData());
        }
    }

    public BISession getSession() {
        return session;
    }

    public void setSession(BISession session) {
        this.session = session;
    }

    /**
     * Behaves exactly like setSession.
     */
    public void updateSession(BISession session) {
        this.setSession(session);
    }
}
