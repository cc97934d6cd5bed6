/*
 * Keeps the word-book kit's host-supplied callbacks and settings in one lazily created,
 * process-wide instance. RawWordBookAgent's static setters fill it, and kit code reads the values
 * back through getters. The account helpers turn a missing callback into defaults of -1, null and
 * false. The four lifecycle methods forward to the analytics agent only when one is set. Apart
 * from the instance reference, no field is volatile or guarded by a lock.
 */
package com.quavivik.hjwordbookuikit;

import android.app.Activity;

import com.quavivik.hjwordbookuikit.app.adapter.AbsNullViewAdapter;
import com.quavivik.hjwordbookuikit.dialog.ICallDialogListener;

import java.util.ArrayList;

public class ParamsMonitor {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile ParamsMonitor sParamsMonitor = null;
    private IAccountCallback mIAccountCallback;
    private ICallClickReact mCallClickReact;
    private ICallDialogListener mCallDialogListener;
    private ArrayList<MorePopWindowContent> mMenuContents;
    private IBiActionAgent mBiActionAgent;
    private IAnalyticAgent mAnalyticAgent;
    private AbsNullViewAdapter mNullAdapter;

    private ParamsMonitor() {
        // Starts empty so getMenuContents returns a list before any host call; setMenuContents can
        // later replace it, including with null.
        mMenuContents = new ArrayList<MorePopWindowContent>();
    }

    public static ParamsMonitor getInstance() {
        if (sParamsMonitor == null) {
            synchronized (ParamsMonitor.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sParamsMonitor == null) {
                    sParamsMonitor = new ParamsMonitor();
                }
            }
        }
        return sParamsMonitor;
    }

    public ArrayList<MorePopWindowContent> getMenuContents() {
        return mMenuContents;
    }

    public void setMenuContents(ArrayList<MorePopWindowContent> menuContents) {
        // Stores the caller's list itself, so any later changes the caller makes to it show up
        // here.
        mMenuContents = menuContents;
    }

    public ICallClickReact getCallClickReact() {
        return mCallClickReact;
    }

    public void setCallClickReact(ICallClickReact callClickReact) {
        mCallClickReact = callClickReact;
    }

    public ICallDialogListener getCallDialogListener() {
        return mCallDialogListener;
    }

    public void setCallDialogListener(ICallDialogListener callDialogListener) {
        mCallDialogListener = callDialogListener;
    }

    public void setAccountCallback(IAccountCallback accountCallback) {
        mIAccountCallback = accountCallback;
    }

    public IAccountCallback getAccountCallback() {
        return mIAccountCallback;
    }

    public IBiActionAgent getBiActionAgent() {
        return mBiActionAgent;
    }

    public void setBiActionAgent(IBiActionAgent biActionAgent) {
        mBiActionAgent = biActionAgent;
    }

    public void setNullAdapter(AbsNullViewAdapter nullAdapter) {
        mNullAdapter = nullAdapter;
    }

    public AbsNullViewAdapter getNullAdapter() {
        return mNullAdapter;
    }

    /**
     * 获取用户ID
     * 
     * @return userId
     */
    public long getUserId() {
        if (mIAccountCallback == null) {
            return -1;
        }
        long userId = mIAccountCallback.getAccountUserId();
        // Any non-positive id is folded into -1. For example, a callback returning 0 gives -1,
        // while 12345 is passed through unchanged.
        if (userId <= 0) {
            return -1;
        }
        return userId;
    }

    /**
     * 获取token
     * 
     * @return token
     */
    public String getToken() {
        if (mIAccountCallback == null) {
            return null;
        }
        return mIAccountCallback.getAccountToken();
    }

    /**
     * 是否是同步生词本
     */
    public boolean isSync() {
        if (mIAccountCallback == null) {
            return false;
        }
        return mIAccountCallback.isSync();
    }

    public IAnalyticAgent getAnalyticAgent() {
        return mAnalyticAgent;
    }

    public void setAnalyticAgent(IAnalyticAgent analyticAgent) {
        mAnalyticAgent = analyticAgent;
    }

    public void onActivityResume(Activity activity) {
        if (mAnalyticAgent != null) {
            mAnalyticAgent.onActivityResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        if (mAnalyticAgent != null) {
            mAnalyticAgent.onActivityPause(activity);
        }
    }

    public void onFragmentResume(Activity activity) {
        if (mAnalyticAgent != null) {
            mAnalyticAgent.onFragmentResume(activity);
        }
    }

    public void onFragmentPause(Activity activity) {
        if (mAnalyticAgent != null) {
            mAnalyticAgent.onFragmentPause(activity);
        }
    }
}
