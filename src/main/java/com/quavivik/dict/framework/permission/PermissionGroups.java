/*
 * Groups Android permission name strings into constant arrays, one array per category. The class
 * has no state of its own. Its private constructor leaves the public instance field as the only
 * object.
 */
package com.quavivik.dict.framework.permission;

import androidx.annotation.RequiresApi;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class PermissionGroups {

    private PermissionGroups() {}

    @NotNull
    public static final PermissionGroups instance = new PermissionGroups();

    @NotNull
    @JvmField
    public static final String[] CALENDAR_PERMISSIONS = {
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"
    };

    @NotNull
    @JvmField
    public static final String[] CAMERA_PERMISSIONS = {
            "android.permission.CAMERA"
    };

    @NotNull
    @JvmField
    public static final String[] CONTACTS_PERMISSIONS = {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS"
    };

    @NotNull
    @JvmField
    public static final String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Holds the same RECORD_AUDIO name that VoiceRecordManager passes as a single string.
     */
    @NotNull
    @JvmField
    public static final String[] MICROPHONE_PERMISSIONS = {
            "android.permission.RECORD_AUDIO"
    };

    /**
     * Mixes names from the android.permission namespace with one from com.android.voicemail; all
     * are plain strings, so the compiler does not check them.
     */
    @NotNull
    @JvmField
    public static final String[] PHONE_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG",
            "com.android.voicemail.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP",
            "android.permission.PROCESS_OUTGOING_CALLS"
    };

    @RequiresApi(20)
    @NotNull
    @JvmField
    public static final String[] SENSORS_PERMISSIONS = {
            "android.permission.BODY_SENSORS"
    };

    @NotNull
    @JvmField
    public static final String[] SMS_PERMISSIONS = {
            "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH",
            "android.permission.RECEIVE_MMS"
    };

    @NotNull
    @JvmField
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
