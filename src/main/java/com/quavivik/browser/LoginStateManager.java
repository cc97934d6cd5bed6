/*
 * Keeps one shared list of weakly held login-state listeners and calls onLogin or onLogout on each
 * one still reachable, in registration order. It stores no login state itself; callers decide when
 * to notify.
 */
package com.quavivik.browser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoginStateManager
{
    private static volatile LoginStateManager instance = null;

    /**
     * Entries whose listener has been collected stay in the list and are skipped at notify time.
     */
    private List<WeakReference<LoginStateListener>> listeners = new ArrayList<WeakReference<LoginStateListener>>();

    /**
     * Created lazily with double-checked locking on a volatile field.
     */
    public static LoginStateManager getInstance()
    {
        if (instance == null)
        {
            synchronized (LoginStateManager.class)
            {
                if (instance == null)
                {
                    instance = new LoginStateManager();
                }
            }
        }
        return instance;
    }

    public void notifyLogin()
    {
        for (WeakReference<LoginStateListener> listener : listeners)
        {
            if (null != listener.get())
            {
                listener.get().onLogin();
            }
        }

    }

    public void notifyLogout()
    {
        for (WeakReference<LoginStateListener> listener : listeners)
        {
            if (null != listener.get())
            {
                listener.get().onLogout();
            }
        }
    }

    public void addListener(LoginStateListener listener)
    {
        if (listener == null)
        {
            return;
        }

        // Duplicates are detected by identity, so registering the same object twice leaves one
        // entry.
        for (WeakReference<LoginStateListener> listenerWeakReference : listeners)
        {
            if (listenerWeakReference != null
                    && listener == listenerWeakReference.get())
            {
                return;
            }
        }

        WeakReference<LoginStateListener> listenerWeakReference = new WeakReference<LoginStateListener>(
                listener);
        listeners.add(listenerWeakReference);
    }

    public void removeListener(LoginStateListener listener)
    {
        if (listener == null)
        {
            return;
        }
        for (WeakReference<LoginStateListener> listenerWeakReference : listeners)
        {
            if (listenerWeakReference != null
                    && listener == listenerWeakReference.get())
            {
                // Only the first matching entry is removed, and the loop ends at once so the
                // iterator never advances over the modified list.
                listeners.remove(listenerWeakReference);
                break;
            }
        }
    }

    public interface LoginStateListener
    {
        void onLogin();

        void onLogout();
    }
}
