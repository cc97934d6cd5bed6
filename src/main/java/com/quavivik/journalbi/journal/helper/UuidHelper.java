package com.quavivik.journalbi.journal.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.quavivik.common.storage.StoragePaths;
import com.quavivik.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UuidHelper {
    public static final String UUID_KEY = "UUID";
    public static final String CHARSET_NAME = "UTF-8";

    /**
     * Kept in memory only; the file is read by loadUuidList, not here.
     */
    private static String uuid;

    /**
     * Returns the UUID of this process, creating it on first use.
     *
     * @return UUID
     */
    public static String getOrCreateUuid() {
        // Not synchronized itself; DeviceInfoHelper.getUuid calls it while holding that class's
        // lock.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    @NonNull
    private static String getUuidFilePath(Context context) {
        String folder = StoragePaths.getAppDirPath(context);
        String fullFilePath = folder + File.separator + UUID_KEY;
        return fullFilePath;
    }

    /**
     * Reads the UUID file: the first line is the UUID, the second the device id.
     *
     * @param context context
     * @return List
     */
    public static List<String> loadUuidList(Context context) {
        String fullFilePath = getUuidFilePath(context);
        // The result may be null or have fewer than two lines; getUuid checks both.
        List<String> uuidStringList = FileUtil.readLines(fullFilePath, UuidHelper.CHARSET_NAME);
        return uuidStringList;
    }

    /**
     * Writes the UUID and the device id to the UUID file.
     *
     * @param context context
     */
    public static void saveUuidList(Context context) {
        String uuid = UuidHelper.getOrCreateUuid();
        String deviceId = DeviceInfoHelper.getDeviceId(context);

        String fullFilePath = getUuidFilePath(context);

        // The old file is removed before the two lines are written.
        FileUtil.deleteFile(fullFilePath);

        List<String> uuidStringList = new ArrayList<String>();
        // The order matters: readers take line 0 as the UUID and line 1 as the device id.
        uuidStringList.add(uuid);
        uuidStringList.add(deviceId);

        FileUtil.writeLines(fullFilePath, uuidStringList);
    }

}
