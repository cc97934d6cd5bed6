package com.quavivik.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/** Checks a downloaded file against an expected MD5; an empty expectation accepts any file. */
public class FileVerifier {
    private static final FileVerifier DEFAULT = new FileVerifier();

    public static FileVerifier getDefault() {
        return DEFAULT;
    }

    public boolean verify(String md5, File file) {
        if (md5 == null || md5.length() == 0) {
            return true;
        }
        if (file == null || !file.isFile()) {
            return false;
        }
        return md5.equalsIgnoreCase(md5Of(file));
    }

    public static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return HashUtils.Digest.toHex(digest.digest());
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
}
