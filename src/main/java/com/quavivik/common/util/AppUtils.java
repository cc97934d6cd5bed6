/*
 * Static helpers for the running app: placing a phone call, opening the package installer for an
 * APK, vibrating, and working out which process the code runs in and whether another app is on
 * top. Process-name lookup tries three sources in turn, and isMainProcess compares its result with
 * the package name. The class holds no state; each method reads system services from the Context
 * or Application passed in. Errors from starting activities are caught, and the method then
 * returns false or simply returns.
 */
package com.quavivik.common.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {

    @RequiresPermission(android.Manifest.permission.CALL_PHONE)
    public static boolean callPhone(Context context, String phoneNum) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.checkSelfPermission(Manifest.permission.CALL_PHONE);
        }
        // The call is refused when the number is null or empty or when CALL_PHONE is not granted
        // (0 is PackageManager.PERMISSION_GRANTED), so false covers both bad input and a missing
        // permission.
        if (TextUtils.isEmpty(phoneNum) || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=  0) {
            return false;
        }
        try {
            // ACTION_CALL dials straight away instead of opening the dialer; a number "123"
            // becomes the URI tel:123. If no activity handles it, the exception is caught and
            // false is returned.
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getCurrentProcessName(Application application) {
        // The empty string means "not found yet". Each later stage runs only while the name is
        // still empty, and the method returns it if every stage fails.
        String processName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//android p第一次尝试
            processName = Application.getProcessName();
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {//通过反射ActivityThread尝试
            // The second source is the hidden static ActivityThread.currentProcessName, called by
            // reflection with a null receiver because it is static. Any failure, such as a missing
            // method, is caught and leaves the name empty.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, AppUtils.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            declaredMethod.setAccessible(true);
            Object obj = declaredMethod.invoke((Object) null, new Object[0]);
            if (obj instanceof String) {
                processName = (String) obj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        //根据pid在运行进程列表中查找
        int pid = android.os.Process.myPid();
        // The last source scans the running app processes for the entry whose pid matches this
        // process. If the list is null or empty, or no entry matches, the empty string is
        // returned.
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (!CollectionUtils.isEmpty(processList)) {
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info != null && info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }

    public static void installApk(Context context, String filePath) {
        try {
            final Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the given context may not be an Activity.
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read-URI grant is added only when AndroidVersionUtils says it is needed, so the
            // installer can open the URI that FileUriUtils builds for the file.
            if (AndroidVersionUtils.needsUriPermission()) {
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            promptInstall.setDataAndType(FileUriUtils.getUri(context, filePath),
                "application/vnd.android.package-archive");
            context.startActivity(promptInstall);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is requested. The app counts as in the background when that
        // task's top activity belongs to another package. A null or empty list, or a null top
        // activity, gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                //在后台
                return true;
            }
        }
        //在前台
        return false;
    }

    public static boolean isMainProcess(Application application) {
        //判断是否是主进程
        String processName = getCurrentProcessName(application);
        // The process name must equal the package name exactly, so an empty name from
        // getCurrentProcessName gives false.
        return application.getPackageName().equals(processName);
    }

    /**
     * 判断当前进程是否为指定名称的进程
     *
     * @param context 上下文
     * @param processName 进程名
     * @return 当前进程名与processName相同时为true, 无法获取进程列表时也为true
     */
    public static boolean isCurrentProcess(Context context, String processName) {
        if (context == null) {
            return false;
        }
        int currentPId = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list makes the method answer true, as its doc states. Otherwise only an
        // entry with this pid and an equal name gives true.
        if (mActivityManager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            // 根据进程的信息获取当前进程的名字
            if (appProcess.pid == currentPId) {
                if (appProcess.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 震动器
     *
     * @param context 上下文
     * @param time    震动时长
     */
    public static void vibrate(Context context, long time) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Uses the one-argument Vibrator.vibrate(long), so time is the duration in milliseconds.
        vibrator.vibrate(time);
    }
}
