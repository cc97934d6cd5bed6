/*
 * Static helpers for the message screens: launching or checking installed packages, calendar tests
 * on millisecond timestamps, a relative-time label for list rows, and a last-read id stored in
 * SharedPreferences. countUnread combines that stored id with MessageManager's message list,
 * counting messages whose id is greater than it.
 */
package com.quavivik.msgbox.ui.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.format.Time;

import app.msgbox.MessageManager;

import com.quavivik.msgbox.domain.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageUtils {

    public static void showToast(Context context, String message) {
        com.quavivik.common.util.ToastUtils.showToast(context, message);
    }

    /**
     * Does nothing if the package is not installed or has no launcher activity; otherwise starts
     * the first launcher activity the package manager returns for it.
     */
    public static void launchApp(Context context, String launchPackage) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(launchPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static boolean isPackageInstalled(Context context, String launchPackage) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(launchPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Compares year, month and day of month of both instants in the device's default time zone;
     * 23:59 yesterday against 00:01 today differs in monthDay and gives false.
     */
    public static boolean isToday(long targetMilis) {
        Time time = new Time();
        time.set(targetMilis);

        int target_year = time.year;
        int target_month = time.month;
        int target_day = time.monthDay;

        time.set(System.currentTimeMillis());
        return target_year == time.year && target_month == time.month && time.monthDay == target_day;
    }

    public static boolean isThisYear(long targetMilis) {
        Time time = new Time();
        time.set(targetMilis);
        int year = time.year;
        time.set(System.currentTimeMillis());
        return year == time.year;
    }

    public static String formatRelativeTime(Date source) {
        long milis = source.getTime();
        long now = System.currentTimeMillis();
        // Age in whole seconds; a future date in the current year gives a negative diff, which
        // fails every positive test and reaches the last branch.
        long diff = (now - milis) / 1000;

        String format = "";

        // Dates from another year, or more than nine whole days old, leave the chain and go
        // through formatDate with the pattern held in format.
        if (!isThisYear(milis)) {
            format = "";
        } else if (diff / (24 * 60 * 60) > 9) {
            format = "";
        } else if (diff / (24 * 60 * 60) > 0) {
            // From one to nine whole days: a diff of 200000 s gives a day count of 200000 / 86400
            // = 2.
            return diff / (24 * 60 * 60) + "";
        } else if (diff / (60 * 60) > 0) {
            return diff / (60 * 60) + "";
        } else if (diff / 60 > 0) {
            return diff / 60 + "";
        } else {
            // Reached for anything under one minute old, including future dates in the current
            // year.
            return "刚刚";
        }
        return formatDate(source, format);
    }

    /**
     * Returns -1 when nothing has been stored under key.
     */
    public static long getLastReadId(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, -1);
    }

    /**
     * apply writes to disk asynchronously, but getLastReadId sees the new value at once.
     */
    public static void saveLastReadId(Context context, String fileName, String key, long val) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    /**
     * With nothing stored, lastReadId is -1, so every message with an id of 0 or more counts as
     * unread.
     */
    public static int countUnread(Activity activity, long userId) {
        String sharedFile = "last_read_id_file";
        String key = "last_read_id_key";
        long lastReadId = MessageUtils.getLastReadId(activity,
                sharedFile, key);
        List<Message> messages = MessageManager.getInstanceFromActivity(activity).getMessages(userId);
        int unreadCount = 0;
        for (Message msg : messages) {
            // Only ids are compared; the read flag on each Message is not consulted.
            if (lastReadId < msg.getId()) {
                unreadCount++;
            }
        }
        return unreadCount;
    }
}
