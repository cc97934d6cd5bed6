package com.quavivik.journalbi.journal.helper;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.api.session.SessionManager;
import com.quavivik.bisdk.api.session.SessionManager.SessionCondition;
import com.quavivik.bisdk.api.session.SessionManager.SessionResult;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.journalbi.journal.JournalReporter;

public class SessionHelper {
    /**
     * 30 * 1000 ms is 30 seconds between session times.
     */
    private static final int SESSION_TIMEOUT_MS = 30 * 1000;
    private static final String PRE_SESSION_TIME_KEY = "bisdk_pre_session_time";
    private static volatile SessionHelper instance;
    private volatile String sessionId;
    private SessionCondition sessionListener;

    private SessionCondition getSessionListener() {
        // Created lazily without locking; it holds no state of its own.
        if (sessionListener == null) {
            sessionListener = new SessionCondition() {
                @Override
                public boolean shouldSaveSession(Context context) {
                    // The application context is passed on to the preference lookup.
                    return isSessionExpired(context.getApplicationContext());
                }
            };
        }

        return sessionListener;
    }


    private SessionHelper() {

    }

    /**
     * Double-checked locking; it relies on instance being volatile.
     */
    public static SessionHelper getInstance() {
        if (null == instance) {
            synchronized (SessionHelper.class) {
                if (null == instance) {
                    instance = new SessionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Whether more time than the timeout has passed since the stored session time.
     *
     * @param context context
     * @return boolean
     */
    private boolean isSessionExpired(Context context) {
        // With no stored time, lastTime is 0, so any current time counts as expired and the first
        // run starts a new session.
        long lastTime = PreferenceHelper.getInstance(context).getLong(PRE_SESSION_TIME_KEY, 0);
        long now = System.currentTimeMillis();

        return now - lastTime > SESSION_TIMEOUT_MS;
    }

    /**
     * Returns the session id set here, or else the one of the current session.
     *
     * @param context context
     * @return string
     */
    public String getSessionId(Context context) {
        // An id given to setSessionId takes precedence. Otherwise the manager's current id is
        // returned without being stored here; if the manager has none, the empty field is
        // returned.
        if (TextUtils.isEmpty(sessionId)) {
            SessionResult sessionResult = SessionManager.getInstance().getSession(context);

            if (sessionResult != null) {
                return sessionResult.getSessionId();
            }
        }

        return sessionId;
    }

    /**
     * Stores the current time as the session time.
     *
     * @param context Context
     */
    public void saveSessionTime(Context context) {
        PreferenceHelper.getInstance(context).putLong(PRE_SESSION_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Starts a new session if the old one expired and reports the start-up.
     *
     * @param context context
     */
    public void restoreSession(Context context, String appKey) {
        SessionResult sessionResult = SessionManager.getInstance().getSession(context, getSessionListener());

        // Only a new session updates the service and reports a start-up.
        if (sessionResult != null && sessionResult.isNewSession()) {
            BIJournalService.updateSession(context, sessionResult.getSessionId());
            JournalReporter.getInstance().sendStartUp(appKey);
        }
    }

    /**
     * Sets the session id; empty values are ignored.
     *
     * @param sessionId sessionId
     */
    public void setSessionId(String sessionId) {
        // Because empty values are ignored, an id that has been set cannot be cleared.
        if (!TextUtils.isEmpty(sessionId)) {
            this.sessionId = sessionId;
        }
    }
}
