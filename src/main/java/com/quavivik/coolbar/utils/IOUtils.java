/*
 * Helpers for files under the app's external-storage root, Config.APP_ROOT_PATH: joining path
 * parts, reading streams and files into bytes or text, writing UTF-8 text, and downloading a
 * stream into a file. The media helpers work on Config.APP_MEDIA_FULLPATH, where audio files named
 * by numeric id are kept with a .hjmp3 extension. isLocalMedia and scanSDCard rename any .mp3 they
 * find to that extension, and delFile deletes either form. Most writers check isSDCardEnabled
 * first and return quietly, or with null, when storage is not mounted.
 */
package com.quavivik.coolbar.utils;

import android.os.Environment;

import com.quavivik.coolbar.config.Config;
import com.quavivik.dict.utils.FileUtils2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class IOUtils {

	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
	 */
	public static boolean isSDCardEnabled() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Adds a separator after each part but the last, unless that part already ends with one, so
	 * ("/a", "b/", "c.txt") gives "/a/b/c.txt". No parts give an empty string.
	 */
	public static String getFilePath(String... dirs) {
		String dir = "";
		for (int i = 0; i < dirs.length; i++) {
			if (i == dirs.length - 1) {
				dir += dirs[dirs.length - 1];
				break;
			}
			dir += dirs[i].endsWith(File.separator) ? dirs[i] : dirs[i] + File.separator;
		}
		return dir;
	}
	
	/**
	 * Works like getFilePath, but the last part also gets a trailing separator, so ("/a", "b")
	 * gives "/a/b/".
	 */
	public static String getDirPath(String... dirs) {
		String dir = "";
		for (int i = 0; i < dirs.length; i++) {
			dir += dirs[i].endsWith(File.separator) ? dirs[i] : dirs[i] + File.separator;
		}
		return dir;
	}

	/**
	 * 
	 * @param dirName
	 *            Path below the app root path, null for the app root path itself
	 * @param fileName
	 * @return isExist
	 */
	public static boolean isFileExist(String dirName, String fileName) {
		return (dirName == null ? new File(Config.APP_ROOT_PATH + fileName) : new File(Config.APP_ROOT_PATH + dirName + File.separator + fileName)).exists();
	}

	/**
	 * renameTo reports failure as false, and an exception such as a SecurityException is turned
	 * into false as well.
	 */
	public static boolean changeFileName(File oldFilePath, File newFilePath) {
		boolean reVal = false;
		try {
			reVal = oldFilePath.renameTo(newFilePath);
		} catch (Exception e) {
			reVal = false;
		}
		return reVal;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		byte[] bytes = new byte[1024];
		try {
			int count = 0;
			while ((count = is.read(bytes, 0, 1024)) != -1) {
				os.write(bytes, 0, count);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 读取InputStream中的数据
	 * 
	 * @param is
	 * @return byte []
	 * @throws IOException
	 */
	public static byte[] getByteFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int n = 0;
		while ((n = is.read()) != -1) {
			baos.write(n);
		}
		byte[] byteDataFromInputStream = baos.toByteArray();
		baos.close();
		return byteDataFromInputStream;
	}

	public static byte[] getByteFromFile(File file) throws IOException {
		// The file is closed in finally even if a read fails, and the exception still reaches the
		// caller.
		FileInputStream fi = new FileInputStream(file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] buf = new byte[1024];
		int n;
		try {
			while ((n = fi.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
		} finally {
			fi.close();
		}
		byte[] byteDataFromInputStream = baos.toByteArray();
		System.out.println("bytes size got is:" + byteDataFromInputStream.length);
		return byteDataFromInputStream;
	}

	/**
	 * Bytes are decoded with the platform default charset. An IOException returns null rather than
	 * partial text, and the stream is not closed.
	 */
	public static String getStringFromInputStream(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int n = 0;
		try {
			while ((n = is.read()) != -1) {
				baos.write(n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return baos.toString();
	}

	/**
	 * A blank dirName puts the file directly under the root; otherwise getFilePath joins root,
	 * dirName and fileName.
	 */
	private static File createSDFile(String dirName, String fileName) {
		return StringUtils.isBlank(dirName) ? new File(Config.APP_ROOT_PATH + fileName) :
			new File(getFilePath(Config.APP_ROOT_PATH, dirName, fileName));
	}

	/**
	 * mkdirs creates any missing parents and does nothing when the directory already exists.
	 */
	private static File createSDDir(String dirName) {
		File dir = new File(getDirPath(Config.APP_ROOT_PATH, dirName));
		dir.mkdirs();
		return dir;
	}

	/**
	 * 删除媒体文件
	 * 
	 * @param id
	 */
	public static boolean delFile(String id) {
		// Looks in the mediaRes folder under the root. When both forms exist, only the .hjmp3 one
		// is deleted, and false comes back when neither is a regular file.
		File mp3 = new File(IOUtils.getFilePath(Config.APP_ROOT_PATH, "mediaRes", id + ".mp3"));
		File hjmp3 = new File(IOUtils.getFilePath(Config.APP_ROOT_PATH, "mediaRes", id + ".hjmp3"));
		if (hjmp3.isFile()) {
			return hjmp3.delete();
		} else if (mp3.isFile()) {
			return mp3.delete();
		} else {
			return false;
		}
	}

	/**
	 * 删除所有媒体文件
	 */
	public static void delAllMediaFile() {
		delAllFile(Config.APP_MEDIA_FULLPATH);
	}

	/**
	 * Empties a directory tree but keeps path itself. A missing path or a plain file is left
	 * alone.
	 */
	private static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			// Subdirectories are emptied first and then removed, since File.delete cannot remove a
			// directory that still has entries.
			if (temp.isDirectory()) {

				delAllFile(path + File.separator + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + File.separator + tempList[i]);// 再删除空文件夹
			}
		}
	}

	/**
	 * Removes folderPath and everything under it: delAllFile empties it, then delete removes the
	 * now empty directory.
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete(); // 删除空文件夹

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports whether the media id has a local file. Finding only the .mp3 form renames it to
	 * .hjmp3 as a side effect and still returns true, whether or not the rename worked.
	 */
	public static boolean isLocalMedia(String id) {
		if (StringUtils.isBlank(id)) {
			return false;
		}
		
		File file = new File(Config.APP_MEDIA_FULLPATH + File.separator + id + ".hjmp3");
		if (file.exists()) {
			return true;
		}
		file = new File(Config.APP_MEDIA_FULLPATH + File.separator + id + ".mp3");
		if (file.exists()) {
			changeFileName(file, new File(Config.APP_MEDIA_FULLPATH + File.separator + id + ".hjmp3"));
			return true;
		}
		return false;
	}

	/**
	 * 遍历本地SDCard内是否有可播放的音频
	 * 
	 * @return
	 */
	public static ArrayList<String> scanSDCard() {
		ArrayList<String> mediaIds = new ArrayList<String>();

		File mediaDirPath = new File(Config.APP_MEDIA_FULLPATH);
		if (mediaDirPath.isDirectory()) {
			for (File file : mediaDirPath.listFiles()) {
				if (file.isFile()) {
					// replace drops every ".mp3" in the name, so "123.mp3" gives id "123". The
					// file is renamed even when its id is not numeric and so is not listed.
					if (file.getName().endsWith(".mp3")) {
						String id = file.getName().replace(".mp3", "");
						if (verifyId(id)) {
							mediaIds.add(id);
						}

						// 将文件.mp3重命名为.hjmp3
						changeFileName(file, new File(file.getAbsolutePath().replace(".mp3", ".hjmp3")));
					} else if (file.getName().endsWith(".hjmp3")) {
						String id = file.getName().replace(".hjmp3", "");
						if (verifyId(id)) {
							mediaIds.add(id);
						}
					}
				}
			}
		}

		return mediaIds;
	}

	/**
	 * Only names that parse as an int count as media ids, so "0042" passes but "12a" or
	 * "99999999999", which is beyond int range, do not.
	 */
	private static boolean verifyId(String id) {
		try {
			Integer.parseInt(id);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Each line is followed by the system line separator, the last line too, and every U+FEFF
	 * byte-order mark is removed. On failure the text read so far is returned, or an empty string
	 * if the file could not be opened.
	 */
	public static String read(File file) {
		StringBuilder sb = new StringBuilder();
		FileInputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bfr = null;
		try {
			inputStream = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			bfr = new BufferedReader(inputStreamReader);
			String line;
			while ((line = bfr.readLine()) != null) {
				sb.append(line);
				sb.append(System.getProperty("line.separator"));
			}
			// The streams are closed here on success. The finally block closes them again for the
			// path where an exception skipped these calls.
			bfr.close();
			inputStreamReader.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(bfr);
			FileUtils2.closeQuietly(inputStreamReader);
			FileUtils2.closeQuietly(inputStream);
		}
		return sb.toString().replace("\ufeff", "");
	}

	/**
	 * Returns only the first line, without its terminator and with any BOM removed. An empty or
	 * unreadable file gives an empty string.
	 */
	public static String readOneLine(File file) {
		StringBuilder sb = new StringBuilder();
		FileInputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bfr = null;
		try {
			inputStream = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			bfr = new BufferedReader(inputStreamReader);
			String line;
			if ((line = bfr.readLine()) != null) {
				sb.append(line);
			}
			bfr.close();
			inputStreamReader.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(bfr);
			FileUtils2.closeQuietly(inputStreamReader);
			FileUtils2.closeQuietly(inputStream);
		}
		return sb.toString().replace("\ufeff", "");
	}

	/**
	 * FileOutputStream replaces any existing content, and failures are printed rather than passed
	 * to the caller.
	 */
	public static void write(String str, File file) {
		FileOutputStream outputStream = null;
		OutputStreamWriter outWriter = null;
		try {
			outputStream = new FileOutputStream(file);
			outWriter = new OutputStreamWriter(outputStream, "UTF-8");
			outWriter.write(str);
			outWriter.flush();
			outWriter.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(outWriter);
			FileUtils2.closeQuietly(outputStream);
		}

	}

	public static void write(byte[] data, File file) {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			outputStream.write(data);
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(outputStream);
		}

	}

	/**
	 * Copies input into dirName/fileName under the root in 8192-byte chunks and returns the
	 * written file. It returns null when storage is not mounted or the copy fails.
	 */
	public static File write2SDFromInput(String dirName, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		boolean isSDCardExisting = IOUtils.isSDCardEnabled();
		if (isSDCardExisting) {
			try {
				// The directory is made before the file is opened, since FileOutputStream fails
				// when the parent is missing.
				createSDDir(dirName);
				file = createSDFile(dirName, fileName);
				output = new FileOutputStream(file);
				byte buffer[] = new byte[8192];
				int temp;
				while ((temp = input.read(buffer)) != -1) {
					output.write(buffer, 0, temp);
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null) {
					file.delete();
				}
				file = null;
			} finally {
				try {
					// If opening the file failed, output is null and the resulting exception is
					// caught here. A partly written file is deleted and null comes back, as it
					// does when storage is not mounted. input is never closed.
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	public static Boolean isExistFile(File f) {
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes str as UTF-8 to root + fileId + ".txt", e.g. fileId "cfg" gives "cfg.txt" under the
	 * root. Nothing is written when storage is not mounted.
	 */
	public static void saveString2File(String str, String fileId) {
		if (!isSDCardEnabled()) {
			return;
		}
		File file = new File(Config.APP_ROOT_PATH + fileId + ".txt");
		File tmpFile = new File(Config.APP_ROOT_PATH + fileId + ".txt.tmp");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tmpFile, false);
			OutputStreamWriter outWriter = null;
			outWriter = new OutputStreamWriter(fos, "UTF-8");
			outWriter.write(str);
			outWriter.flush();
			outWriter.close();
			fos.close();
			if (isExistFile(file)) {
				// The old file is replaced only after the new content is fully written.
				file.delete();
			}
			tmpFile.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(fos);
		}
	}

	/**
	 * Returns the whole file decoded with the platform default charset. It returns null when
	 * storage is not mounted, the file is missing or reading fails.
	 */
	public static String readFile(String path) {
		File f = new File(path);
		if (!isSDCardEnabled()) {
			return null;
		}
		if (!f.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			String result = baos.toString();
			baos.close();
			fis.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils2.closeQuietly(fis);
		}
	}
}
