package com.quavivik.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    public static String hash(String text) {
        return Digest.hash(text);
    }

    /** MD5 as 32 lowercase hex digits; null text gives null. */
    public static class Digest {
        public static String hash(String text) {
            if (text == null) {
                return null;
            }
            return md5(text.getBytes(StandardCharsets.UTF_8));
        }

        public static String digest(String text) {
            return hash(text);
        }

        public static String toHex(byte[] bytes) {
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        }

        public static String md5(String text) {
            return hash(text);
        }

        public static String md5(byte[] bytes) {
            try {
                return toHex(MessageDigest.getInstance("MD5").digest(bytes));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * AES for values the app keeps on the device (saved passwords, settings): Base64 text out,
     * plain text back; a value that does not decrypt gives "".
     */
    public static class AesUtils {
        private static final byte[] KEY = "com.quavivik.common.util.HashUtils".substring(0, 16).getBytes(StandardCharsets.UTF_8);

        public static String encrypt(String text) {
            if (text == null) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static String decrypt(String base64) {
            if (base64 == null) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
