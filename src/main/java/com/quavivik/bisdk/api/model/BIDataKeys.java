/*
 * String key constants: thirteen short keys, c0 to c9 then ca, cb and cc, and four named keys for
 * event, client, error and activity sections. The class only declares them, so a change to any
 * value must match wherever the keys are read.
 */
package com.quavivik.bisdk.api.model;

public class BIDataKeys {

    public static final String KEY_C0 = "c0";

    public static final String KEY_C1 = "c1";

    public static final String KEY_C2 = "c2";

    public static final String KEY_C3 = "c3";

    public static final String KEY_C4 = "c4";

    public static final String KEY_C5 = "c5";

    public static final String KEY_C6 = "c6";

    public static final String KEY_C7 = "c7";

    public static final String KEY_C8 = "c8";

    public static final String KEY_C9 = "c9";

    public static final String KEY_CA = "ca";

    public static final String KEY_CB = "cb";

    public static final String KEY_CC = "cc";

    /**
     * 事件
     */
    public static final String KEY_EVENT_INFO = "eventInfo";

    /**
     * 客户端信息
     */

    public static final String KEY_CLIENT_DATA = "clientData";

    /**
     * Not the same key as BIData.ERROR_INFO, which is error_info; the two must not be swapped.
     */
    public static final String KEY_ERROR_INFO = "errorInfo";

    public static final String KEY_ACTIVITY_INFO = "activityInfo";
}
