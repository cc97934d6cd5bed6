/*
 * Hashes a file's bytes with one shared MessageDigest and renders the result as lowercase hex. The
 * digest is created once at class load and reused by every call. digest() resets it after each
 * hash, so calls carry no state over but all share the one instance.
 */
package com.quavivik.doraemon.util;

import com.quavivik.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static MessageDigest digest = null;

    static {
        // If creating the digest fails, digest stays null and only an error is logged.
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("MD5Util init error:" + e.getMessage());
        }
    }

    private static char HEX_DIGITS[] =
            { '0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f' };

    private static void appendHexByte(byte num, StringBuffer sb) {
        // Masking before shifting takes the high nibble; for byte -1 (0xFF) both nibbles are 15,
        // giving ff.
        char d1 = HEX_DIGITS[(num & 0xf0) >> 4];
        char d2 = HEX_DIGITS[num & 0xf];
        sb.append(d1);
        sb.append(d2);
    }

    private static String toHexString(byte[] buffer) {
        return toHexString(buffer, 0, buffer.length);
    }

    private static String toHexString(byte[] buffer, int offset, int len) {
        StringBuffer buf = new StringBuffer(len * 2);
        // Covers len bytes starting at offset, and each byte becomes two characters.
        for (int i = offset, l = len + offset; i < l; i++) {
            appendHexByte(buffer[i], buf);
        }

        return buf.toString();
    }

    public static String fileMd5(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        FileChannel ch = in.getChannel();
        // Maps the whole file read-only and feeds it to the digest in one update.
        MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,
                0, file.length());
        digest.update(byteBuffer);
        return toHexString(digest.digest());
    }

    private static String md5OfString(String s) {
        // The string's bytes use the platform default charset.
        return md5OfBytes(s.getBytes());
    }

    private static String md5OfBytes(byte[] bytes) {
        digest.update(bytes);
        return toHexString(digest.digest());
    }
}
