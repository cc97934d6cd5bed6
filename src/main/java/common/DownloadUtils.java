package common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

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
import java.util.zip.ZipInputStream;

public class DownloadUtils {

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
}
