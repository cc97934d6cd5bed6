/*
 * Resolves the app's storage folders on external storage and creates each one when it is
 * requested. Most folders (app, audio, data, image, object, video) sit under one external cache
 * root. That root is the context's external cache dir when it is supported and present, and
 * otherwise Android/data/<package> under external storage. A separate package root lives under a
 * fixed top folder, or at a custom path set by the caller. Each folder comes in a File form and an
 * absolute-path form.
 */
package com.quavivik.common.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.common.util.AndroidVersionUtils;
import com.quavivik.common.util.FileUtil;

import java.io.File;

public class StoragePaths {

    /**
     * Top-level folder name under external storage used by resolvePackageRoot; it already begins
     * with a slash.
     */
    private static String appDirName = "/HJApp";

    /**
     * Cached package root: set by setCustomRootPath, or filled on the first resolvePackageRoot
     * call, and reused after that.
     */
    private static String customRootPath;

    /**
     * Each call goes through getExternalCacheRoot, so the root and its marker file are checked
     * again every time.
     */
    public static File getAppDir(Context context) {
        File appDir = new File(getExternalCacheRootPath(context) + File.separator + "app");
        return appDir.exists() ? appDir : FileUtil.makeDirs(appDir);
    }

    public static String getAppDirPath(Context context) {
        return getAppDir(context).getAbsolutePath();
    }

    public static File getAudioDir(Context context) {
        File audioDir = new File(getExternalCacheRootPath(context)
                + File.separator + "audio");
        return audioDir.exists() ? audioDir : FileUtil.makeDirs(audioDir);
    }

    public static String getAudioDirPath(Context context) {
        return getAudioDir(context).getAbsolutePath();
    }

    public static File getExternalCacheRoot(Context context) {
        File externalRoot = null;
        if (AndroidVersionUtils.isExternalCacheDirSupported()) {
            // The external cache dir can be null, for example when storage is unavailable, so the
            // fallback below may still run.
            externalRoot = context.getExternalCacheDir();
        }

        if (externalRoot == null) {
            // Example: package com.example.app gives <external
            // storage>/Android/data/com.example.app.
            final String pathStr =
                    File.separator + "Android" + File.separator + "data" +
                            File.separator + context.getPackageName();
            externalRoot = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + pathStr);
        }

        // The .nomedia marker, which tells the media scanner to skip the folder, is made only when
        // the root is first created; an existing root is left as it is.
        if (!externalRoot.exists()) {
            FileUtil.makeDirs(externalRoot);
            FileUtil.createFile(externalRoot.getAbsolutePath() + "/.nomedia");
        }
        return externalRoot;
    }

    public static String getExternalCacheRootPath(Context context) {
        return getExternalCacheRoot(context).getAbsolutePath();
    }

    public static File getDataDir(Context context) {
        File f = new File(getExternalCacheRootPath(context)
                + File.separator + "data");
        return f.exists() ? f : FileUtil.makeDirs(f);
    }

    public static String getDataDirPath(Context context) {
        return getDataDir(context).getAbsolutePath();
    }

    /**
     * Unlike the cache folders, this one is neither checked nor created here, and it may be null.
     */
    public static File getExternalFilesDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static String getExternalFilesDirPath(Context context) {
        // Returns null when no external files dir is available, so callers must check before using
        // the path.
        File directory = context.getExternalFilesDir(null);
        if (directory != null) {
            return directory.getAbsolutePath();
        }
        return null;
    }

    public static File getImageDir(Context context) {
        File f = new File(getExternalCacheRootPath(context)
                + File.separator + "image");
        return f.exists() ? f : FileUtil.makeDirs(f);
    }

    public static String getImageDirPath(Context context) {
        return getImageDir(context).getAbsolutePath();
    }

    public static File getObjectDir(Context context) {
        File f = new File(getExternalCacheRootPath(context)
                + File.separator + "object");
        return f.exists() ? f : FileUtil.makeDirs(f);
    }

    public static String getObjectDirPath(Context context) {
        return getObjectDir(context).getAbsolutePath();
    }

    public static File getVideoDir(Context context) {
        File f = new File(getExternalCacheRootPath(context)
                + File.separator + "video");
        return f.exists() ? f : FileUtil.makeDirs(f);
    }

    public static String getVideoDirPath(Context context) {
        return getVideoDir(context).getAbsolutePath();
    }

    public static File getPackageDir(Context context) {
        File packageDir = new File(resolvePackageRoot(context));
        return packageDir.exists() ? packageDir : FileUtil.makeDirs(packageDir);
    }

    public static String getPackageDirPath(Context context) {
        return getPackageDir(context).getAbsolutePath();
    }

    /**
     * Example: package com.example.reader with no custom root gives <external
     * storage>/HJApp/reader; a name without a dot is used whole.
     */
    private static String resolvePackageRoot(Context context) {
        if (TextUtils.isEmpty(customRootPath)) {
            String packageName = context.getPackageName();
            int lastDotPos = packageName.lastIndexOf('.');
            if (lastDotPos >= 0) {
                packageName = packageName.substring(lastDotPos + 1);
            }
            customRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + appDirName + "/" + packageName;
        }
        return customRootPath;
    }

    public static void setCustomRootPath(String rootPath) {
        // Null or empty input is ignored, so once a root is set it cannot be cleared; a new value
        // replaces a root that was already resolved.
        if (!TextUtils.isEmpty(rootPath)) {
            customRootPath = rootPath;
        }
    }
}
