/*
 * Reads zip archives with Apache Commons Compress. It either totals the uncompressed sizes of the
 * entries from the central directory, or streams the entries and extracts them under a target
 * directory. During extraction, every entry path is first resolved canonically by isInsideDir, and
 * an entry outside the target stops the extraction with an IOException.
 */
package com.quavivik.common.util;

import android.text.TextUtils;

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

public class ZipUtil {
	private static final int BUFFER_SIZE = 1024;

	public static long getZipUncompressedSize(String zipFilePath) {
		if (TextUtils.isEmpty(zipFilePath)) {
			return 0;
		}

		long result = 0;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(new File(zipFilePath));
			Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					// ZipEntry.getSize returns -1 when the size is unknown, which lowers the
					// total.
					result += entry.getSize();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any read failure, the size on disk of the archive itself is used instead.
			result = new File(zipFilePath).length();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static void unzip(String zipFile, String targetDir) throws Exception {
		int BUFFER = 1024;
		String strEntry;

		ZipArchiveEntry entry;
		boolean isValid = false;

		ZipArchiveInputStream zis = new ZipArchiveInputStream(
				new BufferedInputStream(new FileInputStream(zipFile)));
		try {
			// Entries are read in stream order from their local headers, not from the central
			// directory.
			while ((entry = zis.getNextZipEntry()) != null) {
				isValid = true;
				strEntry = entry.getName();

				if (!entry.isDirectory()) {
					File entryFile = new File(targetDir + File.separator + strEntry);
					// Reject entries that would land outside the target directory
					if (!isInsideDir(entryFile, targetDir)) {
						throw new IOException("illegal zip entry: " + strEntry);
					}
					// Create parent directories if the file does not exist
					if (entryFile.getParentFile() != null
							&& !entryFile.exists()) {
						entryFile.getParentFile().mkdirs();
					}
					// An existing file is kept and then overwritten from the start by the
					// FileOutputStream.
					entryFile.createNewFile();

					int count;
					byte data[] = new byte[BUFFER];
					FileOutputStream fos = new FileOutputStream(entryFile);
					try {
						while ((count = zis.read(data)) != -1) {
							fos.write(data, 0, count);
							fos.flush();
						}
					} finally {
						fos.close();
					}
				} else {
					// Drops the trailing "/" that marks a directory entry before the path is
					// built.
					strEntry = (String) strEntry.subSequence(0,
							strEntry.length() - 1);
					File entryDir = new File(targetDir + File.separator + strEntry);
					if (!isInsideDir(entryDir, targetDir)) {
						throw new IOException("illegal zip entry: " + strEntry);
					}
					entryDir.mkdirs();
				}
			}
			if (!isValid) {
				// A stream with no entries counts as an invalid archive.
				throw new IllegalAccessException("invalid zip file");
			}
		} finally {
			zis.close();
		}
	}

	private static boolean isInsideDir(File file, String dir) throws IOException {
		// Both paths end with a separator before the prefix test, so "/a/bc/x" is not taken to be
		// inside "/a/b", while the target directory itself is.
		String dirPath = new File(dir + File.separator).getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		String path = file.getCanonicalPath() + File.separator;
		return path.startsWith(dirPath);
	}
}
