/*
 * Tracks a login cookie's expiry time and a separate validity flag in one shared instance, and
 * passes login and logout notifications to weakly held listeners. setCookieExpiry stores the
 * expiry in milliseconds, and isAuthValid compares it with the current time using a tolerance
 * chosen by key. The valid flag only reflects what setValid last stored, and nothing here ties it
 * to the expiry. Listeners are called in the order they were registered.
 */
package com.quavivik.browser;

import com.quavivik.common.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClubAuthManager
{
    private static volatile ClubAuthManager instance = null;

    public static final String LIFECYCLE_KEY = "check_in_lifecycle";

    public static final String LOAD_URL_KEY = "check_in_load_url";
    /**
     * cookie 过期时间
     */
    private long expiryTime;

    private boolean valid;

    /**
     * Weak references let listeners be garbage collected without unregistering. Cleared entries
     * are not pruned; they are only skipped when notifying.
     */
    private List<WeakReference<ClubAuthListener>> listeners = new ArrayList<WeakReference<ClubAuthListener>>();

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when callers
     * arrive concurrently.
     */
    public static ClubAuthManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ClubAuthManager.class)
            {
                if (instance == null)
                {
                    instance = new ClubAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * login有效性判断
     * 
     * @param key
     *            检测生命周期的key为check_in_lifecycle 此时有半小时的误差 检测网页是否有效的逻辑为check_in_load_url
     *            有一分钟的误差
     * @return 过期时间是否晚于（扣除误差后的）当前时间
     */
    public boolean isAuthValid(String key)
    {
        // key must not be null, because equals is called on it. Any key other than the two
        // constants gets no tolerance.
        long currTime = System.currentTimeMillis();

        if (key.equals(LIFECYCLE_KEY))
        {
            // Moving the current time back lets an expiry up to 30 minutes in the past still pass.
            // An expiry 20 minutes ago is valid for this key, but not for LOAD_URL_KEY, whose
            // window is one minute.
            currTime += -30 * 60 * 1000;
        }
        else if (key.equals(LOAD_URL_KEY))
        {
            currTime += -1 * 60 * 1000;
        }

        Logger.debug("clubAuth -> currTime: " + currTime + " expiryTime: "
                + expiryTime);
        return expiryTime > currTime;
    }

    public long getExpiryTime()
    {
        return expiryTime;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void notifyLogin()
    {
        for (WeakReference<ClubAuthListener> listener : listeners)
        {
            ClubAuthListener target = listener.get();
            if (target != null)
            {
                target.onLogin();
            }
        }
    }

    public void notifyLogout()
    {
        for (WeakReference<ClubAuthListener> listener : listeners)
        {
            ClubAuthListener target = listener.get();
            if (target != null)
            {
                target.onLogout();
            }
        }
    }

    public void addListener(ClubAuthListener listener)
    {
        if (listener == null)
        {
            return;
        }

        // Identity comparison keeps the same object from being registered twice.
        for (WeakReference<ClubAuthListener> ref : listeners)
        {
            if (ref != null && listener == ref.get())
            {
                return;
            }
        }

        WeakReference<ClubAuthListener> listenerWeakReference = new WeakReference<ClubAuthListener>(
                listener);
        listeners.add(listenerWeakReference);
    }

    /**
     * cookieExpiry is given in seconds. A value of 0, or any past value, becomes the current time
     * plus 86,400,000 ms.
     */
    public void setCookieExpiry(long cookieExpiry)
    {
        Logger.debug("KKK cookieExpiry: " + cookieExpiry);
        // 过期时间早于当前时间时，默认一天之后过期
        expiryTime = cookieExpiry * 1000L;
        if (expiryTime <= System.currentTimeMillis())
        {
            expiryTime = 24 * 60 * 60 * 1000 + System.currentTimeMillis();
            Logger.debug("KKK mCookieExpiry is early system time: "
                    + cookieExpiry);
        }
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public void removeListener(ClubAuthListener listener)
    {
        if (listener == null)
        {
            return;
        }
        for (WeakReference<ClubAuthListener> listenerWeakReference : listeners)
        {
            if (listenerWeakReference != null
                    && listener == listenerWeakReference.get())
            {
                // Breaking right after the removal stops the for-each loop before its iterator
                // advances over the changed list, which can throw ConcurrentModificationException.
                listeners.remove(listenerWeakReference);
                break;
            }
        }
    }

    public interface ClubAuthListener
    {
        void onLogin();

        void onLogout();
    }
}
