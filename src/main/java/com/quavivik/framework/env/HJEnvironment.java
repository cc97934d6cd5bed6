/*
 * Defines three environments (release, beta, alpha) with codes 0, 1 and 2, plus a developer Mode
 * with codes 0 and 1, and reads the current app's setting for both from a content provider row
 * keyed by package name. getEnvCode and getMode each query one column of the row whose
 * package_name equals the context's own package. They turn the stored int back into an enum
 * through the matching valueOf(int). A missing row, a null cursor or a thrown exception falls back
 * to ENV_RELEASE or MODE_NON_DEV. The action and extra keys name the intent fields a sender fills
 * in to switch environment or mode.
 */
package com.quavivik.framework.env;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 环境类型，如正式环境，测试环境等
 */
public enum HJEnvironment {

    /**
     * 正式环境
     */
    ENV_RELEASE(0),

    /**
     * 测试环境
     */
    ENV_BETA(1),

    /**
     * 开发环境
     */
    ENV_ALPHA(2);

    /**
     * 发送方法：
     * Intent intent = new Intent(HJEnvironment.ACTION_ENV_CHANGED);
     * intent.putExtra(HJEnvironment.EXTRA_PACKAGE_NAME, getPackageName());  设置为当前应用的包名
     * intent.putExtra(HJEnvironment.EXTRA_ENV_CODE, HJEnvironment.ENV_ALPHA.getCode()); 修改环境为ENV_ALPHA(开发模式)
     * intent.putExtra(HJEnvironment.EXTRA_MODE, HJEnvironment.Mode.MODE_DEV.getCode());  切换为开发者模式
     * sendBroadcast(intent);
     * 发送方需持有 AppConfig.PERMISSION_ENV_CHANGED 权限
     */
    public static final String ACTION_ENV_CHANGED = "com.quavivik.appmanager.env_changed";
    /**
     * 包名
     */
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    /**
     * 修改环境的key
     */
    public static final String EXTRA_ENV_CODE = "env_code";
    /**
     * 设置模式
     */
    public static final String EXTRA_MODE = "mode";

    /**
     * Codes stored in the provider's env_code column; they equal the constructor arguments of the
     * three constants, so getCode() and valueOf(int) round-trip.
     */
    private static final int CODE_RELEASE = 0;
    private static final int CODE_BETA = 1;
    private static final int CODE_ALPHA = 2;
    private static final String COLUMN_ENV_CODE = "env_code";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_NAME = "app_name";
    private static final String COLUMN_MODE = "mode";
    /**
     * Provider table read by both queries, each filtering on package_name and projecting a single
     * column.
     */
    private static final Uri ENV_URI = Uri.parse("content://com.quavivik.appmanager/app_info");

    private int mCode = 0;

    HJEnvironment(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * 根据环境Code获得对应环境
     * @param code 环境Code
     * @return 对应环境
     */
    public static HJEnvironment valueOf(int code) {
        // Any code other than 1 or 2, such as -1 or 5, falls to the default branch and yields
        // ENV_RELEASE, so an unexpected stored value never throws.
        switch (code) {
            case CODE_BETA:
                return ENV_BETA;
            case CODE_ALPHA:
                return ENV_ALPHA;
            case CODE_RELEASE:
            default:
                return ENV_RELEASE;
        }
    }

    /**
     * 获得环境code
     * @param context 上下文
     * @return 对应环境
     */
    public static HJEnvironment getEnvCode(Context context) {
        // Starts at the release code, so a query that matches no row still returns ENV_RELEASE
        // through valueOf.
        int code = CODE_RELEASE;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ENV_URI, new String[]{COLUMN_ENV_CODE}, COLUMN_PACKAGE_NAME + "=?", new String[]{context.getPackageName()}, null);
            // Only the first matching row is read; index 0 is env_code because it is the only
            // projected column.
            if (cursor != null && cursor.moveToFirst()) {code = cursor.getInt(0);}
            // Returning here still runs the finally block, so the cursor is closed on both the
            // normal and the exception path.
            return valueOf(code);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query or read threw; the stack trace is printed and the release
        // environment is used.
        return ENV_RELEASE;
    }

    /**
     * 获得运行模式
     * @param context 上下文
     * @return 运行模式
     */
    public static Mode getMode(Context context) {
        // Same lookup as getEnvCode but projecting the mode column, with non-dev mode as the
        // default when no row is found.
        int code = Mode.MODE_NON_DEV.getCode();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ENV_URI, new String[]{COLUMN_MODE}, COLUMN_PACKAGE_NAME + "=?", new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToFirst()) {code = cursor.getInt(0);}
            return Mode.valueOf(code);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Mode.MODE_NON_DEV;
    }

    /**
     * Developer-mode flag kept in the provider's mode column, separate from the environment code.
     */
    public enum Mode {

        /**
         * 非开发者模式(默认)
         */
        MODE_NON_DEV(0),

        /**
         * 开发者模式
         */
        MODE_DEV(1);

        private int mMode = 0;

        Mode(int mode) {
            mMode = mode;
        }

        public int getCode() {
            return mMode;
        }

        public static Mode valueOf(int code) {
            // Only 1 maps to MODE_DEV; 0 and every other value, for example 2, give MODE_NON_DEV.
            switch (code) {
                case 1:
                    return MODE_DEV;
                case 0:
                default:
                    return MODE_NON_DEV;
            }
        }
    }

}
