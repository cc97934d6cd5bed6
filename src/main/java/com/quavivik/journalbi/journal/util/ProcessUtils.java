package com.quavivik.journalbi.journal.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/** Which of the app's processes the caller runs in. */
public class ProcessUtils {
    /** Suffix of the process that keeps the journal's counters and files. */
    static final String DATA_PROCESS_SUFFIX = ":data";

    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return Application.getProcessName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    public static boolean isDataProcess(Context context) {
        return (context.getPackageName() + DATA_PROCESS_SUFFIX).equals(getCurrentProcessName(context));
    }
}
