/*
 * Checks whether the app may post notifications and opens a settings screen where the user can
 * change that. isNotificationEnabled queries AppOpsManager through reflection, because
 * checkOpNoThrow and OP_POST_NOTIFICATION are hidden platform members, and it caches the answer in
 * IS_NOTIFICATION_ENABLED. startNotificationActivity launches the component that
 * getComponentFromROM picks from the device brand.
 */
package com.quavivik.pushsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * this is notification's permission.
 */
public class PushNotificationPermissionUtils {
    /**
     * Holds the last result of isNotificationEnabled. It stays false until that method succeeds
     * once, and keeps its old value when the method throws.
     */
    public static boolean IS_NOTIFICATION_ENABLED = false;

    private static Object getAppOpsManager(Context context) throws Exception {
        // resolved by reflection so older platforms without APP_OPS_SERVICE fail with a catchable exception
        Object mAppOps = Context.class.getMethod("getSystemService", String.class)
                .invoke(context, Context.class.getField("APP_OPS_SERVICE").get(null));
        return mAppOps;
    }

    /**
     * The brand is lower-cased, then one brand is matched by substring and the rest by exact
     * equality. Any other brand gets the generic settings activity, so a component is returned in
     * every case.
     */
    private static ComponentName getComponentFromROM() {
        // Put together an intent to launch the settings screen, which depends
        // on the device.
        String brand = android.os.Build.BRAND.toLowerCase();
        ComponentName returnComponentName = null;

        /*
         * 小米
         */
        if (brand.contains("xiaomi")) {
            returnComponentName = new ComponentName("com.android.settings",
                                                    "com.android.settings.MiuiSettings");
        }
        /*
         * oppo
         */
        else if (brand.equals("oppo")) {
            returnComponentName = new ComponentName("com.oppo.notification.center",
                                                    "com.oppo.notification.center.NotificationCenterActivity");
        }

        /*
         * huawei
         */
        else if (brand.equals("huawei")) {
            returnComponentName = new ComponentName("com.huawei.systemmanager",
                                                    "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        }
        /*
         * lenovo
         */
        else if (brand.equals("lenovo")) {
            returnComponentName = new ComponentName("com.android.systemui",
                                                    "com.android.systemui.lenovo.settings.AppNotificationManager");
        }
        /*
         * meizu
         */
        else if (brand.equals("meizu")) {
            returnComponentName = new ComponentName("com.android.settings", "com.android.settings.Settings");
        }
        /*
         * samsung
         */
        else if (brand.equals("samsung")) {
            returnComponentName = new ComponentName("com.android.settings", "com.android.settings.Settings");
        }
        /*
         * vivo
         */

        else if (brand.equals("vivo")) {
            returnComponentName = new ComponentName("com.android.systemui",
                    "com.android.systemui.vivo.common.notification.StatusbarSettingActivity");
        }
        
        else {
            returnComponentName = new ComponentName("com.android.settings", "com.android.settings.Settings");
        }
        return returnComponentName;
    }

    /**
     * 检查通知的权限打开还是关闭
     *
     */

    public static boolean isNotificationEnabled(Context context) throws Exception {
        // Any failure in reflection, such as a missing class, method or field or a failed service
        // lookup, reaches the caller as an exception.
        Class localClass = Class.forName("android.app.AppOpsManager");
        Method method = localClass.getMethod("checkOpNoThrow", new Class[] {
                int.class,
                int.class,
                String.class
        });


        Class localClass2 = Class.forName("android.app.AppOpsManager");
        // The field is static, so the argument passed to get is ignored.
        int value = ((Integer) (localClass2.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class))).intValue();
        int result = ((Integer) method.invoke(getAppOpsManager(context), new Object[] {
                Integer.valueOf(value),
                Integer.valueOf(context.getApplicationInfo().uid),
                context.getApplicationContext().getPackageName()
        })).intValue();

        // 0 is AppOpsManager.MODE_ALLOWED; the ignored, errored and default modes all count as
        // disabled.
        IS_NOTIFICATION_ENABLED = (result == 0);
        return result == 0;
    }

    public static void startNotificationActivity(Context context) throws Exception {
        ComponentName localComponentName = getComponentFromROM();
        if (localComponentName == null) {
            return;
        }

        Intent localIntent = new Intent();
        localIntent.setComponent(localComponentName);
        // The chosen activity must exist on the device, otherwise startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(localIntent);
    }
}
