/*
 * Hands out a session identifier and tells the caller whether it was just made. getInstance yields
 * the one shared manager, and getSession keeps the current id in a field. It replaces that id when
 * the caller's SessionCondition asks for a new one, or when no id has been made yet in this
 * process. A new id is the MD5 text of the device id joined with the current time to the second.
 * Each new id is also written to preferences under SESSION_SAVE_KEY.
 */
package com.quavivik.bisdk.api.session;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.StringJoinUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会话管理类
 *
 */
public class SessionManager {

    /**
     * 会话管理类单例对象
     */
    private static volatile SessionManager instance;
    /**
     * 保存Id的key
     */
    public static final String SESSION_SAVE_KEY = "bi_session_save";
    /**
     * sessionId
     */
    private String sessionId;

    /**
     * Private, so getInstance is the only way to get a manager.
     */
    private SessionManager() {

    }


    /**
     * 创建一个sessionId，会话标识的生成规则为设备号加上当前时间后取MD5值，然后保存到本地
     *
     * @param context 上下文对象
     * @return 创建成功的sessionId
     */
    private String createSessionId(Context context) {
        // The seed is the device id followed by the time text. Two creations on one device within
        // the same second get the same seed and so the same id.
        StringBuffer sb = new StringBuffer();
        sb.append(DeviceUtils.getDeviceID(context))
                .append(TimestampFormatter.formatCurrentTime());
        String newSessionId = Crypto.Md5Helper.md5(sb.toString());
        // Each created id is written to preferences. getSession reads only the in-memory field, so
        // this class writes the key but does not read it back.
        PreferenceHelper.getInstance(context).putString(SESSION_SAVE_KEY, newSessionId);
        return newSessionId;
    }


    /**
     * 获取会话管理类单例
     *
     * @return 会话管理类单例
     */
    public static SessionManager getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from building two managers, and the
        // volatile field makes the finished object visible to other threads.
        if (null == instance) {
            synchronized (SessionManager.class) {
                if (null == instance) {
                    instance = new SessionManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取会话ID
     *
     * @param context 上下文对象
     * @return 会话ID
     */
    public SessionResult getSession(Context context) {

        // With no condition the id changes only when none exists yet. The first call in a process
        // creates one and reports it as new; later calls return the same id with isNewSession
        // false.
        return getSession(context, null);

    }

    /**
     * 获取会话ID
     *
     * @param context          上下文对象
     * @param sessionCondition 会话策略条件
     * @return 会话ID
     * @see SessionCondition shouldSaveSession 判断是否需要重新生成会话
     */
    public SessionResult getSession(Context context, SessionCondition sessionCondition) {

        // isNewSession is true whenever a new id is created, whether the condition asked for it or
        // the empty fallback below made it.
        boolean isCreated = false;

        if (null != sessionCondition) {

            // The condition is asked first, and when it returns true the old id is dropped even if
            // one exists.
            isCreated = sessionCondition.shouldSaveSession(context);
            if (isCreated) {
                sessionId = createSessionId(context);
            }

        }

        // This covers the first call in a process. It also covers an empty id from the digest
        // helper, which makes the next call try again.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = createSessionId(context);
            isCreated = true;
        }


        SessionResult result = new SessionResult();
        result.setSessionId(sessionId);
        result.setNewSession(isCreated);

        return result;
    }

    /**
     * 标准化时间格式
     */
    public static class TimestampFormatter {

        /**
         * 时间格式
         */
        private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

        /**
         * 按指定格式获取当前时间
         *
         * @return yyyy-MM-dd HH:mm:ss 格式的当前时间
         */
        public static String formatCurrentTime() {
            Date curDate = new Date();
            // A new SimpleDateFormat is built per call. It uses the default locale and time zone
            // and has no milliseconds, so its text changes at most once a second.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            String date = sdf.format(curDate);
            return date;
        }
    }

    /**
     * 加密工具类
     */
    public static class Crypto {

        /**
         * MD5加密工具类
         */
        public static class Md5Helper {
            /**
             * 加密算法，此处为MD5
             */
            final static String ALGORITHM = "MD5";

            /**
             * MD5加密转换函数
             *
             * @param source 源字符串
             * @return MD5后的字符串
             */
            public static String md5(String source) {
                String targetStr = "";
                try {
                    // MessageDigest.getInstance throws NoSuchAlgorithmException when no provider
                    // offers MD5. In that case the catch leaves targetStr as the empty string.
                    MessageDigest md = MessageDigest.getInstance(ALGORITHM);
                    // getBytes uses the platform default charset. A null source throws
                    // NullPointerException here, which the catch does not handle.
                    md.update(source.getBytes());
                    byte[] b = md.digest();
                    targetStr = StringJoinUtils.bytesToHexString(b);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();

                }
                return targetStr;
            }
        }
    }

    /**
     * 会话策略条件接口
     */
    public interface SessionCondition {
        /**
         * 是否要生成会话标识，如true表示要重新生成新的会话标识，false表示使用上次生成的会话标识
         *
         * @param context 上下文对象
         * @return 是否要生成一个新的会话标识
         */
        boolean shouldSaveSession(Context context);
    }

    /**
     * 会话标识对象，由会话标识和会话状态组成
     */
    public static class SessionResult {
        /**
         * 会话标识
         */
        private String sessionId;
        /**
         * 会话状态，true表示是新会话，false表示是旧会话
         */
        private boolean isNewSession;

        {
            // The field would be false by default anyway, and getSession always sets it through
            // setNewSession.
            isNewSession = false;
        }

        public String getSessionId() {
            return sessionId;
        }

        public boolean isNewSession() {
            return isNewSession;
        }

        public void setNewSession(boolean newSession) {
            isNewSession = newSession;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
