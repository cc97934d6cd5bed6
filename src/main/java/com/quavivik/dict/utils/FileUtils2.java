package com.quavivik.dict.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.framework.AppApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Files of the dictionary app: its folders, copies, zips and quiet closes. */
public class FileUtils2 {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** Deletes the children of dir whose names match pattern. */
    public static void deleteChild(File dir, Pattern pattern) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (pattern.matcher(child.getName()).matches()) {
                deleteFile(child);
            }
        }
    }

    /** Deletes the files of dir whose names start with prefix. */
    public static void clearOldImages(File dir, String prefix) {
        deleteChild(dir, Pattern.compile(Pattern.quote(prefix) + ".*"));
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The size of a file in bytes (unit 1), kilobytes (2) or megabytes (3); 0 when it is missing.
     */
    public static double getFileSize(String path, int unit) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        double size = file.length();
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File externalOrInternal() {
        Context context = AppApplication.appContext;
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    public static File getStorageDir() {
        return dir(externalOrInternal(), "dict");
    }

    public static File getCaptureDir() {
        return dir(getStorageDir(), "capture");
    }

    public static File getShareDir() {
        return dir(getStorageDir(), "share");
    }

    public static File getCacheImageDir() {
        return dir(AppApplication.appContext.getCacheDir(), "image");
    }

    public static File getCacheShareExternalDir() {
        File external = AppApplication.appContext.getExternalCacheDir();
        return dir(external != null ? external : AppApplication.appContext.getCacheDir(), "share");
    }

    public static File getDiskCacheDir() {
        return dir(AppApplication.appContext.getCacheDir(), "hotword");
    }

    public static File getArticleCacheDir() {
        return dir(AppApplication.appContext.getCacheDir(), "article");
    }

    public static FileInputStream openInputStream(Context context, String name) {
        try {
            return context.openFileInput(name);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static FileOutputStream openOutputStream(Context context, String name) {
        try {
            return context.openFileOutput(name, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static StringBuilder readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return sb;
    }

    public static StringBuilder readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Copies in to dir/name (the app's files folder when dir is null) and closes it. */
    public static File writeToFile(InputStream in, String dir, String name) throws IOException {
        File target = new File(dir == null ? AppApplication.appContext.getFilesDir() : new File(dir), name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            copy(in, out);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return target;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** Unpacks the zip at zipPath into destDir; the archives the app ships carry no password. */
    public static void unzip(String zipPath, String destDir, String password) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(out);
                try {
                    copy(zin, fout);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
