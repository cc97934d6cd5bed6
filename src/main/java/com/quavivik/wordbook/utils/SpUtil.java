/*
 * Stores sync bookkeeping in one private SharedPreferences file. Per-name values use a key made of
 * a fixed prefix plus the given name, so each name keeps its own push time, upload time, sync
 * status and sync step. Getters fall back to 0 for times and -1 for status and step when nothing
 * is stored. allUpload ties two of these together by moving the push time forward to the upload
 * time.
 */
package com.quavivik.wordbook.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppManager;

/**
 * 用于保存用户数据的SharedPreferences
 */

public class SpUtil {
    private static final String SP_NAME = "word_module_sp";
    private static final String LOCAL_TIME = "local_time";
    private static final String DIFF_TIME = "diff_time";
    private static final String PUSH_NAME = "push_server_time_";
    private static final String PUSH_BOOK_NAME = "push_server_book_";
    private static final String SYNC_STATUS_NAME = "sync_status_";
    private static final String SYNC_STEP_NAME = "sync_step_";

    private static SharedPreferences getSp() {
        return AppManager.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getSp().edit();
    }

    /**
     * 设置客户端与服务器之间的时间差
     */
    public static void setDiffTime(long diffTime, long preLocalTime) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(SpUtil.DIFF_TIME, diffTime);
        editor.putLong(SpUtil.LOCAL_TIME, preLocalTime);
        // apply writes in the background; the sync status, step and upload setters use commit
        // instead, which writes before returning.
        editor.apply();
    }

    public static long getDiffTime() {
        return getSp().getLong(SpUtil.DIFF_TIME, 0);
    }

    public static long getPreLocalTime() {
        return getSp().getLong(SpUtil.LOCAL_TIME, 0);
    }

    /**
     * 设置推送时间
     */
    public static void setPushTime(String name, long time) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(createPushTimeKey(name), time);
        editor.apply();
    }

    /**
     * E.g. name "42" gives the key push_server_time_42.
     */
    private static String createPushTimeKey(String name) {
        return PUSH_NAME + name;
    }

    /**
     * 获取推送时间
     */
    public static long getPushName(String name) {
        return getSp().getLong(createPushTimeKey(name), 0);
    }

    private static String createSyncStatusKey(String name) {
        return SpUtil.SYNC_STATUS_NAME + name;
    }

    /**
     * 获取同步状态，未设置时返回 -1
     */
    public static int getSyncStatus(String name) {
        // The -1 default lets callers tell an unset status from a stored 0.
        return getSp().getInt(createSyncStatusKey(name), -1);
    }

    /**
     * 设置同步状态
     */
    public static void setSyncStatus(String name, int status) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(createSyncStatusKey(name), status);
        // commit blocks until written; its boolean result is ignored.
        editor.commit();
    }

    private static String createSyncStepKey(String name) {
        return SpUtil.SYNC_STEP_NAME + name;
    }

    /**
     * 获取同步步骤，未设置时返回 -1
     */
    public static int getSyncStep(String name) {
        return getSp().getInt(createSyncStepKey(name), -1);
    }

    /**
     * 设置同步步骤
     */
    public static void setSyncStep(String name, int step) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(createSyncStepKey(name), step);
        editor.commit();
    }

    /**
     * 保存上传服务器的更新时间
     */
    public static void setServerUploadBook(String name, long time) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(createServerUploadBook(name), time);
        editor.commit();
    }

    private static String createServerUploadBook(String name) {
        return PUSH_BOOK_NAME + name;
    }

    /**
     * 获取上传服务器的更新时间
     */
    public static long getServerUploadBook(String name) {
        return getSp().getLong(createServerUploadBook(name), 0);
    }


    /**
     * 上传服务器的更新时间大于推送时间时，用它更新推送时间
     */
    public static void allUpload(String name) {
        // E.g. upload 500 and push 300: push becomes 500. An upload time never saved reads 0,
        // which does not exceed a push time of 0 or more, so nothing changes.
        long uploadServerTime = SpUtil.getServerUploadBook(name);
        if (uploadServerTime > SpUtil.getPushName(name)) {
            SpUtil.setPushTime(name, uploadServerTime);
        }
    }
}
