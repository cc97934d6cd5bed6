/*
 * Zip helpers built on Apache Commons Compress: one sums the uncompressed sizes of an archive's
 * file entries, the other streams an archive into a directory. unzipTo routes every entry name
 * through resolveEntryFile. That method throws for any name whose canonical path falls outside the
 * target directory, which aborts the extraction and leaves files already written in place.
 */
package com.quavivik.doraemon.util;

import android.text.TextUtils;

import com.quavivik.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipUtils {
    private static final int BUFFER_SIZE = 1024;

    /**
     * 获取 zip 包解压后大小
     */
    public static long getZipUncompressedSize(String zipFilePath) {
        long uncompressedSize = 0;
        // An empty or null path gives 0 without opening anything.
        if (TextUtils.isEmpty(zipFilePath)) {
            return 0;
        }

        ZipFile f = null;

        try {
            f = new ZipFile(new File(zipFilePath));

            Enumeration<ZipArchiveEntry> entries = f.getEntries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                // Directory entries are skipped since they carry no content.
                if (!ze.isDirectory())
                    uncompressedSize += ze.getSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the archive cannot be read, the compressed file's length is returned as an
            // estimate.
            uncompressedSize = new File(zipFilePath).length();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return uncompressedSize;
    }

    public static String unzipTo(String zipFilePath, String unzipPath) throws Exception {
        ZipArchiveInputStream zipArchiveInputStream = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
        // Stays empty unless a directory entry appears; the first one is returned with its
        // trailing slash, e.g. web/.
        String rootDir = "";

        ZipArchiveEntry zipEntry;
        try {
            while ((zipEntry = zipArchiveInputStream.getNextZipEntry()) != null) {
                String dir = zipEntry.getName();
                Logger.debug("" +dir);

                if (zipEntry.isDirectory()) {
                    if (TextUtils.isEmpty(rootDir)) {
                        rootDir = dir;
                    }

                    // Drops the trailing slash of a directory entry, e.g. web/css/ becomes
                    // web/css.
                    dir = dir.substring(0, dir.length() - 1);
                    File dirFile = resolveEntryFile(unzipPath, dir);
                    dirFile.mkdirs();
                } else {
                    File unzipFile = resolveEntryFile(unzipPath, dir);
                    // Parents are created because file entries may arrive before their directory
                    // entries, or without them.
                    if (unzipFile.getParentFile() != null && !unzipFile.exists()) {
                        unzipFile.getParentFile().mkdirs();
                    }

                    unzipFile.createNewFile();
                    // 文件输出流
                    FileOutputStream fileOutputStream = new FileOutputStream(unzipFile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file gets only its own bytes.
                    while ((len = zipArchiveInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        fileOutputStream.flush();
                    }

                    fileOutputStream.close();
                }
            }
        } finally {
            // Closing in finally releases the archive even when resolveEntryFile or a write
            // throws.
            zipArchiveInputStream.close();
        }

        return rootDir;
    }

    private static File resolveEntryFile(String unzipPath, String entryName) throws IOException {
        // Both paths are canonicalized so that .. segments and symbolic links are resolved before
        // comparing.
        File base = new File(unzipPath + File.separator).getCanonicalFile();
        File target = new File(unzipPath + File.separator + entryName).getCanonicalFile();
        String basePath = base.getPath();
        // A trailing separator on the base keeps a sibling such as /data/xy from passing as inside
        // /data/x.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        // e.g. unzipPath /data/x with entry ../y resolves to /data/y, which is neither the base
        // nor under /data/x/, so the entry is rejected.
        if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }
}
