/*
 * Static helpers that query storage state and space, format sizes, list writable mount points, and
 * delete files or folder trees. Space queries run StatFs on the nearest existing ancestor of a
 * path and return 0 if StatFs fails. The low-space checks compare against a 10 MB threshold.
 * Deletion first renames the target with a timestamp suffix and then removes it; deleteFile and
 * deleteRecursive call each other for each child.
 */
package com.quavivik.common.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    private static final String externalRootPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final long lowSpaceThreshold = 10 * 1024 * 1024;

    /**
     * Renames first, e.g. /a/b to /a/b_<millis>, so the original name is freed as soon as the
     * rename works, then deletes the renamed tree. A missing file returns false.
     */
    public static boolean deleteFile(File file) {
        boolean isDected = true;
        if (file.exists()) {
            final long dectedToken = System.currentTimeMillis();
            File to = new File(file + "_" + dectedToken);
            isDected = file.renameTo(to);
            if (isDected) {
                return deleteRecursive(to);
            }
        } else {
            Log.e(null, "File does not exist.");
            return false;
        }
        // Reached only when the rename failed, so this returns false.
        return isDected;
    }

    /**
     * Uses binary units: 1,572,864 gives "1.5MB", 2,048 gives "2KB", 500 gives "500B". KB values
     * are truncated to whole numbers, and MB keeps up to two decimals.
     */
    public static String formatByteSize(long size) {
        long sizeMB = size / (1024 * 1024);
        if (sizeMB > 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format((float) size / (1024 * 1024)) + "MB";
        } else {
            long sizeKB = size / 1024;
            return sizeKB > 0 ? sizeKB + "KB" : size + "B";
        }
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Walks up to the nearest existing ancestor, so a path not yet created, such as
     * /x/new/file.bin, reports the space of /x.
     */
    public static long getAvailableBytes(String path) {
        File file = new File(path);
        while (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                file = parentFile;
            } else {
                break;
            }
        }
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // Both values are held as long before multiplying, so the product is computed in long
            // and not int.
            long blocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            return blocks * blockSize;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long getExternalAvailableBytes() {
        String sd = Environment.getExternalStorageDirectory().toString();
        try {
            StatFs statFs = new StatFs(sd);
            long blocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            return blocks * blockSize;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Starts with the primary external storage if it is mounted and writable, then adds other
     * writable mount points parsed from the output of the mount command.
     */
    public static List<String> getMountedStoragePaths() {
        List<String> dirList = new ArrayList<String>();
        String state = Environment.getExternalStorageState();
        File sd = Environment.getExternalStorageDirectory();

        if (state.equals(Environment.MEDIA_MOUNTED) && sd.exists() && sd.isDirectory()
                && sd.canWrite()) {
            dirList.add(sd.getAbsolutePath());
        }

        InputStream is = null;
        InputStreamReader isReader = null;
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("mount");
            is = process.getInputStream();
            isReader = new InputStreamReader(is);
            reader = new BufferedReader(isReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Keeps lines that mention fat, fuse or storage, then drops any line containing
                // one of the words below. These are substring checks on the whole line, so a word
                // in the device name or options also rejects it.
                if (line.contains("fat") || line.contains("fuse")
                        || line.contains("storage")) {
                    if (line.contains("secure"))
                        continue;
                    if (line.contains("asec"))
                        continue;
                    if (line.contains("firmware"))
                        continue;
                    if (line.contains("shell"))
                        continue;
                    if (line.contains("obb"))
                        continue;
                    if (line.contains("legacy"))
                        continue;
                    if (line.contains("data"))
                        continue;

                    // Takes the second space-separated field as the mount point; "/dev/fuse
                    // /storage/sdcard1 fuse rw" gives /storage/sdcard1.
                    String[] parts = line.split(" ");
                    if (1 < parts.length) {
                        String mount = parts[1];
                        if (mount.contains("/")) {
                            if (mount.contains("data") || mount.contains("Data"))
                                continue;
                            File mountPath = new File(mount);
                            // Skipping the primary path keeps it from being listed twice.
                            if (mountPath.exists() && mountPath.isDirectory()
                                    && mountPath.canWrite()
                                    && !mount.equals(sd.getAbsolutePath())) {
                                dirList.add(mount);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the streams it wraps, so the raw stream is closed
                // directly only when the reader was never made.
                if (reader != null) {
                    reader.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // Destroying the process releases it whether reading finished or failed.
                process.destroy();
            }
        }

        return dirList;
    }

    /**
     * Uses the same ancestor walk as getAvailableBytes but counts all free blocks, including those
     * only the root user may use, so the figure can exceed the available bytes.
     */
    public static long getFreeBytes(String path) {
        File file = new File(path);
        while (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                file = parentFile;
            } else {
                break;
            }
        }
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blocks = statFs.getFreeBlocks();
            long blockSize = statFs.getBlockSize();
            return blocks * blockSize;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Reports the full size of the file system that holds the path, not its free space.
     */
    public static long getTotalBytes(String path) {
        File file = new File(path);
        while (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                file = parentFile;
            } else {
                break;
            }
        }
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blocks = statFs.getBlockCount();
            long blockSize = statFs.getBlockSize();
            return blocks * blockSize;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isExternalStorageLow() {
        return getExternalAvailableBytes() < lowSpaceThreshold;
    }

    /**
     * Uses free bytes, which include reserved blocks, whereas isExternalStorageLow uses available
     * bytes.
     */
    public static boolean isPathStorageLow(String filePath) {
        return getFreeBytes(filePath) < lowSpaceThreshold;
    }

    public static boolean isExternalStorageReady() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Same check as isExternalStorageReady; ObjectCache calls this one to decide whether a save is
     * scheduled.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Each child goes through deleteFile, so it is renamed before it is removed. Results are
     * combined with &=, so one failure makes the result false, but the remaining entries are still
     * deleted.
     */
    private static boolean deleteRecursive(File file) {
        boolean isDeleted = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                // listFiles returns null on an I/O error, and that case is treated as having no
                // children.
                for (int i = 0, size = childFiles == null ? 0 : childFiles.length; i < size; i++) {
                    isDeleted &= deleteFile(childFiles[i]);
                }
                isDeleted &= file.delete();
            }
            // After a directory is deleted this check sees nothing left and does not run, so only
            // plain files reach it.
            if (file.isFile()) {
                isDeleted &= file.delete();
            }
            if (!isDeleted) {
                Log.e(null, "Delete failed;");
            }
            return isDeleted;
        } else {
            Log.e(null, "File does not exist.");
            return false;
        }
    }
}
