package com.quavivik.journal.center.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encryption of the journal rows kept on the device. */
public class CryptoUtils {

    /** AES with one key fixed in the app; the text is stored as Base64. */
    public static class FixedKeyAes {
        private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
        private static final byte[] KEY = "journal-rows-key".getBytes(StandardCharsets.UTF_8);

        public static String encrypt(String text) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static String decrypt(String text) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
