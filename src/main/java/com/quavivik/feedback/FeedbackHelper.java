/*
 * Wraps the feedback SDK's FeedbackAPI in static calls that do nothing, or return null, until init
 * has run in the main process. Callers can attach extra app information as a ready JSONObject or
 * through ExtInfoBuilder; applyExtInfo copies the builder's string map into a JSONObject before
 * the screen opens. OnOpenCallback, OnCancelCallback and UnreadCountListener are adapted to the
 * SDK's Callable and IUnreadCountCallback forms, and null listeners are ignored. Deprecated
 * fragment getters remain alongside the openFeedback variants that start the feedback activity.
 */
package com.quavivik.feedback;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.quavivik.common.util.AppUtils;
import com.quavivik.common.util.DensityUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 封装阿里反馈SDK的反馈助手类。
 */
@SuppressWarnings("unused")
public class FeedbackHelper {

    /**
     * 是否初始化完成。
     */
    private volatile static boolean initialized = false;

    /**
     * 应用额外信息。
     *
     * @param extInfoBuilder 附加信息构建类。
     */
    private static void applyExtInfo(ExtInfoBuilder extInfoBuilder) {
        // A null builder leaves any ext info set earlier in place, since setAppExtInfo is not
        // called.
        if (extInfoBuilder == null) {
            return;
        }

        JSONObject extInfo = new JSONObject();
        // JSONObject.put throws JSONException for a null key. That only ends the copy, and the
        // entries copied so far are still applied below.
        try {
            Iterator<Map.Entry<String, String>> iterator = extInfoBuilder.values.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                extInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the SDK's ext info with the copied map. Every value is a string, so numbers and
        // booleans arrive as text such as "1.5" or "true".
        FeedbackAPI.setAppExtInfo(extInfo);
    }

    /**
     * 获取反馈界面Fragment。
     *
     * @return 反馈界面Fragment。
     * @deprecated {@link #openFeedback()}
     */
    @Deprecated
    public static Fragment getFeedbackFragment() {
        // Returns null before init or in a non-main process, so callers must check the result
        // before using the fragment.
        if (initialized) {
            return FeedbackAPI.getFeedbackFragment();
        } else {
            return null;
        }
    }

    /**
     * 获取反馈界面Fragment。
     *
     * @param extInfoBuilder 附加信息构建类。
     * @return 反馈界面Fragment。
     * @deprecated {@link #openFeedback(ExtInfoBuilder)}
     */
    @Deprecated
    public static Fragment getFeedbackFragment(ExtInfoBuilder extInfoBuilder) {
        // Ext info is applied only when initialized, before the fragment is fetched.
        if (initialized) {
            applyExtInfo(extInfoBuilder);
            return FeedbackAPI.getFeedbackFragment();
        } else {
            return null;
        }
    }

    /**
     * 获取反馈界面Fragment。
     *
     * @param extInfo 附加信息。
     * @return 反馈界面Fragment。
     * @deprecated {@link #openFeedback(JSONObject)}
     */
    @Deprecated
    public static Fragment getFeedbackFragment(JSONObject extInfo) {
        // The JSONObject replaces any ext info set earlier, including one built from an
        // ExtInfoBuilder.
        if (initialized) {
            FeedbackAPI.setAppExtInfo(extInfo);
            return FeedbackAPI.getFeedbackFragment();
        } else {
            return null;
        }
    }

    /**
     * 获取未读消息数量。
     *
     * @param unreadCountCallback 回调。
     * @deprecated {@link #fetchUnreadCount(UnreadCountListener)}
     */
    @Deprecated
    public static void getUnreadCount(IUnreadCountCallback unreadCountCallback) {
        // Before init the callback is never invoked, not even with an error.
        if (initialized) {
            FeedbackAPI.getFeedbackUnreadCount(unreadCountCallback);
        }
    }

    /**
     * 获取反馈历史消息数量。
     *
     * @param listener 监听回调。
     */
    public static void fetchUnreadCount(final UnreadCountListener listener) {
        // The SDK callback is wrapped so that a null listener is tolerated. Before init neither
        // listener method is ever called, so a caller waiting for a count gets no answer.
        if (initialized) {
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                @Override
                public void onError(int i, String s) {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }

                @Override
                public void onSuccess(int i) {
                    if (listener != null) {
                        listener.onSuccess(i);
                    }
                }
            });
        }
    }

    /**
     * 初始化，关联到阿里的appKey和appSecret。
     *
     * @param application 主程序。
     * @param appKey      在阿里中申请的appKey。
     * @param appSecret   在阿里中申请的appSecret。
     */
    public static void init(Application application, String appKey, String appSecret) {

        // Only the main process initializes the SDK and sets the flag, so in other processes every
        // helper method stays a no-op. The flag is volatile, so other threads see it once it is
        // set.
        if (AppUtils.isMainProcess(application)) {
            FeedbackAPI.init(application, appKey, appSecret);
            // Set only after FeedbackAPI.init returns, so an exception from init leaves the helper
            // uninitialized.
            initialized = true;
        }
    }

    /**
     * 设置默认的返回按钮资源。
     *
     * @param resId 返回按钮资源 ID。
     */
    public static void setBackIcon(int resId) {
        // Like the other setters, this is dropped before init and not remembered, so it has to be
        // called after init to take effect.
        if (initialized) {
            FeedbackAPI.setBackIcon(resId);
        }
    }

    /**
     * 设置默认的用户联系方式。
     *
     * @param contract 用户的默认联系方式。
     */
    public static void setDefaultContactInfo(String contract) {
        if (initialized) {
            FeedbackAPI.setDefaultUserContactInfo(contract);
        }
    }

    /**
     * 设置历史消息中，文本的大小。
     *
     * @param textSize 文本的大小，单位pt。
     */
    public static void setHistoryTextSize(int textSize) {
        if (initialized) {
            FeedbackAPI.setHistoryTextSize(textSize);
        }
    }

    /**
     * 设置标题栏的高度。
     *
     * @param pt 标题栏的高度，单位：pt。
     */
    public static void setTitleBarHeight(int pt) {
        if (initialized) {
            // The argument goes through DensityUtils.dpToPx, so it is treated as dp and the SDK
            // receives pixels.
            FeedbackAPI.setTitleBarHeight(DensityUtils.dpToPx(pt));
        }
    }

    /**
     * 设置标题栏是否半透明。
     *
     * @param translucent true为半透明，否则为不透明。
     */
    public static void setTranslucent(boolean translucent) {
        if (initialized) {
            FeedbackAPI.setTranslucent(translucent);
        }
    }

    /**
     * 打开反馈界面。
     */
    public static void openFeedback() {
        // Before init this returns silently, giving the caller no sign that the screen did not
        // open.
        if (initialized) {
            FeedbackAPI.openFeedbackActivity();
        }
    }

    /**
     * 打开反馈界面。
     *
     * @param extInfoBuilder 附加信息构建类。
     */
    public static void openFeedback(ExtInfoBuilder extInfoBuilder) {
        if (initialized) {
            // Ext info is set before the activity starts, so it applies to this session.
            applyExtInfo(extInfoBuilder);
            FeedbackAPI.openFeedbackActivity();
        }
    }

    /**
     * 打开反馈界面。
     *
     * @param extInfoBuilder 附加信息构建类。
     * @param onOpen         打开回调。
     * @param onCancel       关闭回调。
     */
    public static void openFeedbackWithCallbacks(ExtInfoBuilder extInfoBuilder,
                                                 final OnOpenCallback onOpen,
                                                 final OnCancelCallback onCancel) {
        if (initialized) {
            applyExtInfo(extInfoBuilder);
            // Each Callable forwards to its listener, if any, and returns null; the SDK decides
            // when each one runs.
            FeedbackAPI.openFeedbackActivity(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (onOpen != null) {
                        onOpen.onOpen();
                    }
                    return null;
                }
            }, new Callable() {
                @Override
                public Object call() throws Exception {
                    if (onCancel != null) {
                        onCancel.onCancel();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 打开反馈界面。
     *
     * @param onOpen   打开回调。
     * @param onCancel 关闭回调。
     */
    public static void openFeedbackWithCallbacks(final OnOpenCallback onOpen,
                                                 final OnCancelCallback onCancel) {
        // Same as the builder variant but leaves the current ext info untouched.
        if (initialized) {
            FeedbackAPI.openFeedbackActivity(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (onOpen != null) {
                        onOpen.onOpen();
                    }
                    return null;
                }
            }, new Callable() {
                @Override
                public Object call() throws Exception {
                    if (onCancel != null) {
                        onCancel.onCancel();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 打开反馈界面。
     *
     * @param extInfo 附加信息。
     */
    public static void openFeedback(JSONObject extInfo) {
        // The JSONObject is passed to the SDK as given and replaces any earlier ext info.
        if (initialized) {
            FeedbackAPI.setAppExtInfo(extInfo);
            FeedbackAPI.openFeedbackActivity();
        }
    }

    /**
     * 打开反馈界面。
     *
     * @param extInfo  附加信息。
     * @param onOpen   打开回调。
     * @param onCancel 取消回调。
     */
    public static void openFeedbackWithCallbacks(JSONObject extInfo,
                                                 final OnOpenCallback onOpen,
                                                 final OnCancelCallback onCancel) {
        // Sets the JSONObject ext info and then opens with callbacks, combining
        // openFeedback(JSONObject) with the callback wrapping.
        if (initialized) {
            FeedbackAPI.setAppExtInfo(extInfo);
            FeedbackAPI.openFeedbackActivity(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (onOpen != null) {
                        onOpen.onOpen();
                    }
                    return null;
                }
            }, new Callable() {
                @Override
                public Object call() throws Exception {
                    if (onCancel != null) {
                        onCancel.onCancel();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 附加信息构建器。
     *
     * @hide
     */
    public static class ExtInfoBuilder {
        /**
         * Package-private so applyExtInfo can read the entries directly. Keys are unique, so a
         * later put with the same key replaces the earlier value.
         */
        Map<String, String> values;

        /**
         * Private, so instances come only from create().
         */
        private ExtInfoBuilder() {
            values = new HashMap<>();
        }

        /**
         * 创建ExtInfoBuilder的对象。
         *
         * @return ExtInfoBuilder的对象。
         */
        public static ExtInfoBuilder create() {
            return new ExtInfoBuilder();
        }

        /**
         * 添加double类型的键值。
         *
         * @param key   键
         * @param value 值
         * @return 当前类。
         */
        public ExtInfoBuilder put(String key, double value) {
            // Overload resolution picks the most specific put: put("n", 5) stores "5" through the
            // int version, put("n", 5L) uses the long one, and put("n", 2.5) stores "2.5".
            values.put(key, Double.toString(value));
            return this;
        }

        /**
         * 添加float类型的键值。
         *
         * @param key   键
         * @param value 值
         * @return 当前类。
         */
        public ExtInfoBuilder put(String key, float value) {
            values.put(key, Float.toString(value));
            return this;
        }

        /**
         * 添加int类型的键值。
         *
         * @param key   键
         * @param value 值
         * @return 当前类。
         */
        public ExtInfoBuilder put(String key, int value) {
            values.put(key, Integer.toString(value));
            return this;
        }

        /**
         * 添加long类型的键值。
         *
         * @param key   键
         * @param value 值
         * @return 当前类。
         */
        public ExtInfoBuilder put(String key, long value) {
            values.put(key, Long.toString(value));
            return this;
        }

        /**
         * 添加Object类型的键值。
         *
         * @param key   键
         * @param value 值
         * @return 当前类。
         */
        public ExtInfoBuilder put(String key, Object value) {
            // value.toString() throws NullPointerException for a null value. A literal null
            // resolves to the String overload instead, which stores null, and JSONObject.put in
            // applyExtInfo then drops that key.
            values.put(key, value.toString());
            return this;
        }

        /**
         * 添加String类型的键值。
         *
         * @param key   键
         * @param value 值
         * @return 当前类。
         */
        public ExtInfoBuilder put(String key, String value) {
            values.put(key, value);
            return this;
        }

        /**
         * 添加boolean类型的键值。
         *
         * @param key   键
         * @param value 值
         * @return 当前类。
         */
        public ExtInfoBuilder put(String key, boolean value) {
            values.put(key, Boolean.toString(value));
            return this;
        }
    }

    /**
     * 打开反馈界面回调。
     *
     * @hide
     */
    public interface OnOpenCallback {
        /**
         * 打开反馈界面回调。
         */
        void onOpen();
    }

    /**
     * 取消反馈界面回调。
     *
     * @hide
     */
    public interface OnCancelCallback {
        /**
         * 取消反馈界面回调。
         */
        void onCancel();
    }

    /**
     * 反馈历史中未读数量。
     *
     * @hide
     */
    public interface UnreadCountListener {
        /**
         * 获取数量错误回调。
         *
         * @param errorCode 错误码。
         * @param errorMsg  错误信息。
         */
        void onError(int errorCode, String errorMsg);

        /**
         * 获取数量成功回调
         *
         * @param unreadCounte 未读数量。
         */
        void onSuccess(int unreadCounte);
    }
}
