/*
 * Deletes leftover log files in the external storage root, one possible file for each package name
 * in a fixed list, skipping those that do not exist.
 */
package com.quavivik.journalbi.journal.util;

import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class LogFileCleaner {

    private static final String LOG_PREFIX = "BISDK";
    private static final String SEPARATOR = "_";
    private static final String DOT = ".";
    private static final String LOG_EXTENSION = ".log";

    /**
     * 清除旧版本的临时日志
     */
    public static void deleteOldVersionTempLogs() {
        // A fixed list of sixteen package names whose log files are looked for.
        ArrayList<String> appPkgs = new ArrayList<String>();
        appPkgs.add("com.hj.dictation");
        appPkgs.add("com.quavivik.dict");
        appPkgs.add("com.quavivik.hjclass");
        appPkgs.add("com.quavivik.cctalk");
        appPkgs.add("com.hjwordgames");
        appPkgs.add("com.quavivik.normandy");
        appPkgs.add("com.quavivik.krnews");
        appPkgs.add("com.hj.nce");
        appPkgs.add("com.hj.nsj_e");
        appPkgs.add("com.hj.usa");
        appPkgs.add("com.hj.hearing");
        appPkgs.add("com.hj.meiwen");
        appPkgs.add("com.hj.djdry1");
        appPkgs.add("com.hj.skorean");
        appPkgs.add("com.hj.kouyu700");
        appPkgs.add("com.hj.bbc");
        String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        for (String pkg : appPkgs) {
            if (!TextUtils.isEmpty(pkg)) {
                // The path is the storage root, a separator, "BISDK_", the package name with every
                // dot turned into "_", and ".log"; for example, package a.b gives
                // root/BISDK_a_b.log.
                pkg = pkg.replace(DOT, SEPARATOR);
                String logPath = storageDir + File.separator + LOG_PREFIX + SEPARATOR + pkg + LOG_EXTENSION;
                File file = new File(logPath);
                if (file.exists()) {
                    FileUtil.delete(file);
                }
            }
        }
        // This line is logged whether or not any file existed or was removed.
        BILogger.logError("deleteOldVersionTempLogs success.");
    }
}
