/*
 * Builds a device identifier by joining the strings from four DeviceUtils getters, hashing them
 * with MD5 and turning the hash into hex text of a requested length. The first non-empty result is
 * kept in a static field and returned on every later call.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Deprecated
public class DeviceIdUtil {
	private static byte[] md5Bytes(String str) {
		MessageDigest digest = null;
		byte[] b = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			digest.update(str.getBytes());
			b = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return b;
	}

	private static String hashToLength(String input, int expectedLen) {
		if (expectedLen <= 0) return "";
		// Two hex characters per byte, rounded up: a length of 23 takes (23 + 1) / 2 = 12 bytes
		// from the end of the 16-byte digest, and the hex text is then cut to 23 characters.
		int byteLen = (expectedLen + 1) / 2;
		byte[] bResult = new byte[byteLen];
		byte[] md5 = md5Bytes(input);

		if (byteLen <= md5.length) {
			// 长度在md5以内，取md5末尾的字节
			System.arraycopy(md5, md5.length - byteLen, bResult, 0, byteLen);
		}
		else {
			// 先取所有的md5，长度不够，后面填0
			System.arraycopy(md5, 0, bResult, 0, md5.length);
			for (int i = 0; i < byteLen - md5.length; i++) {
				bResult[md5.length + i] = 0;
			}
		}
		String szResult = StringJoinUtils.toHexString(bResult);
		
		// 截取到期望的长度
		return szResult.substring(0, expectedLen);
	}

	/**
	 * Once this field is non-empty, getDeviceId skips hashing and ignores any later outLen.
	 */
	private static String cachedDeviceId;

	/**
	 * 拼接AndroidId、Imei和缓存的WifiMac后取md5，截取为指定长度（默认23），首次计算后缓存结果
	 */
	@Deprecated
	public static String getDeviceId(Context context, int... outLen) {
		if (TextUtils.isEmpty(cachedDeviceId)) {
			String unionId = DeviceUtils.getAndroidId(context)
					+ DeviceUtils.getImei(context)
					+ DeviceUtils.getCachedWifiMac(context)
					+ DeviceUtils.getEmptyString();

			// 默认输出长度23
			int iOutLen = 23;

			// 如果指定，则使用指定长度
			if (outLen != null && outLen.length > 0) {
				iOutLen = outLen[0];
				// A negative length becomes 0, which gives ""; an empty result is not treated as
				// cached, so the next call computes it again.
				iOutLen = iOutLen < 0 ? 0 : iOutLen;
			}
			cachedDeviceId = hashToLength(unionId, iOutLen);
		}

		return cachedDeviceId;
	}
}
