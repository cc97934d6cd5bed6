// Stand-in for the Alibaba Cloud feedback SDK (com.aliyun.ams:alicloud-android-feedback, not
// served). The real SDK shows the vendor's hosted feedback page; here there is no such service:
// settings are kept, the page cannot open (the cancel callable runs), the feedback fragment is an
// empty Fragment and no replies exist (unread count 0).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";

    static Application application;
    static JSONObject appExtInfo;
    static String defaultUserContactInfo;
    static int backIcon;
    static int historyTextSize;
    static int titleBarHeight;
    static boolean translucent;

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setDefaultUserContactInfo(String contact) {
        defaultUserContactInfo = contact;
    }

    public static void setHistoryTextSize(int textSize) {
        historyTextSize = textSize;
    }

    public static void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void openFeedbackActivity() {
        Log.w(TAG, "no feedback service: page not opened, ext info " + appExtInfo);
    }

    public static void openFeedbackActivity(Callable onSuccess, Callable onFail) {
        openFeedbackActivity();
        try {
            if (onFail != null) {
                onFail.call();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    public static Fragment getFeedbackFragment() {
        return new Fragment();
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
