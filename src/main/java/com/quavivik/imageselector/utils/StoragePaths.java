/*
 * Builds the app's storage locations on external storage. getCacheDir picks the app's external
 * cache folder, or a fixed path under the storage root when that folder is unavailable, and makes
 * sure it exists with a .nomedia marker. The audio, data, image, object and video folders are all
 * subfolders of it. getPackageDirPath is separate and sits under a shared app folder at the
 * storage root, and each File getter creates its folder before returning it.
 */
package com.quavivik.imageselector.utils;

import android.content.Context;
import android.os.Environment;

import com.quavivik.common.util.AndroidVersionUtils;

import java.io.File;
import java.io.IOException;

public class StoragePaths {

    private static String appFolderName = "/SampleApp";
    /**
     * Read once when the class loads, so later changes to the storage root are not reflected.
     */
    private static final String externalStorageRoot = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    public static File getAudioDir(Context context) {
        File file = new File(getAudioDirPath(context));
        // The mkdirs result is ignored, so the returned folder may not exist.
        file.mkdirs();
        return file;
    }

    public static String getAudioDirPath(Context context) {
        return getCacheDirPath(context) + File.separator + "audio";
    }

    public static File getCacheDir(Context context) {
        File cacheDir = null;
        if (AndroidVersionUtils.supportsExternalCacheDir()) {
            // Can still be null when storage is unavailable, which leads to the fallback below.
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            // Same layout as the platform's per-app external folder, but without the cache
            // subfolder the platform call would return.
            String fallbackPath = "/Android/data/" + context.getPackageName();
            cacheDir = new File(externalStorageRoot + fallbackPath);
        }
        cacheDir.mkdirs();
        // A .nomedia file tells the media scanner to skip this folder, which keeps cached images
        // and audio out of gallery apps.
        File nomedia = new File(cacheDir.getAbsolutePath()+"/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null is returned only when the folder could not be created.
        if (cacheDir.exists()) {
            return cacheDir;
        }
        return null;
    }

    public static String getCacheDirPath(Context context) {
        // Runs getCacheDir again, including mkdirs and the .nomedia check, on every path lookup.
        File file = getCacheDir(context);
        String str = "";
        if (file != null) {
            str = file.getAbsolutePath();
        }
        return str;
    }

    public static File getDataDir(Context context) {
        File file = new File(getDataDirPath(context));
        file.mkdirs();
        return file;
    }

    public static String getDataDirPath(Context context) {
        return getCacheDirPath(context) + File.separator + "data";
    }

    public static File getImageDir(Context context) {
        File file = new File(getImageDirPath(context));
        file.mkdirs();
        return file;
    }

    public static String getImageDirPath(Context context) {
        return getCacheDirPath(context) + File.separator + "image";
    }

    public static File getObjectDir(Context context) {
        File file = new File(getObjectDirPath(context));
        file.mkdirs();
        return file;
    }

    public static String getObjectDirPath(Context context) {
        return getCacheDirPath(context) + File.separator + "object";
    }

    public static File getVideoDir(Context context) {
        File file = new File(getVideoDirPath(context));
        file.mkdirs();
        return file;
    }

    public static String getVideoDirPath(Context context) {
        return getCacheDirPath(context) + File.separator + "video";
    }

    public static File getPackageDir(Context context) {
        File file = new File(getPackageDirPath(context));
        file.mkdirs();
        return file;
    }

    public static String getPackageDirPath(Context context) {
        String packageName = context.getPackageName();
        // Only the last dotted segment is kept: a package named a.b.demo gives the storage root
        // plus /SampleApp/demo, and a name without dots is used whole.
        int lastIndex = packageName.lastIndexOf('.');
        if (lastIndex >= 0) {
            packageName = packageName.substring(lastIndex + 1);
        }
        return externalStorageRoot + appFolderName + "/" + packageName;
    }

}
