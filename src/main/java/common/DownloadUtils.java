package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public class DownloadUtils {

	public static boolean isSdCardAvailable() {
		return isSdCardMounted();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The body of a GET of the address with the query appended. */
	public static String httpGet(String url, String query) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Milliseconds of a date written as "/Date(ms)/" or "yyyy-MM-dd HH:mm:ss"; 0 if neither. */
	public static long parseDate(String text) {
		Matcher m = Pattern.compile("Date\\((\\d+)").matcher(text);
		if (m.find()) {
			return Long.parseLong(m.group(1));
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Marks the dictionary downloaded when its file is there with the listed MD5, else not. */
	public static void checkDictFile(DictInfo info) throws NoSuchAlgorithmException, IOException {
		File file = new File(info.getPath());
		if (file.exists() && (TextUtils.isEmpty(info.getMd5()) || info.getMd5().equalsIgnoreCase(md5(file)))) {
			info.setStatus(DictInfo.STATUS_FINISHED);
		} else if (info.getStatus() == DictInfo.STATUS_FINISHED) {
			info.setStatus(DictInfo.STATUS_NONE);
		}
	}

	public static boolean isStorageReady() {
		return isSdCardMounted();
	}

	public static String getUserId(Context context) {
		return UserSession.getUserId(context);
	}

	/** Fetches the dictionary's file when it is missing or its MD5 differs from the list's. */
	public static void downloadDict(DictInfo info) throws NoSuchAlgorithmException, IOException {
		if (TextUtils.isEmpty(info.getDownloadUrl()) || TextUtils.isEmpty(info.getPath())) {
			return;
		}
		File file = new File(info.getPath());
		if (file.exists() && (TextUtils.isEmpty(info.getMd5()) || info.getMd5().equalsIgnoreCase(md5(file)))) {
			return;
		}
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
		try {
			InputStream in = conn.getInputStream();
			if (info.getDownloadUrl().endsWith(".zip")) {
				ZipInputStream zin = new ZipInputStream(in);
				if (zin.getNextEntry() != null) {
					copy(zin, file);
				}
				zin.close();
			} else {
				copy(in, file);
			}
		} finally {
			conn.disconnect();
		}
	}

	public static String md5(File file) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				digest.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The word as a file name: characters a file name can't hold become "_". */
	public static String toFileName(String word) {
		return word.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}
}
