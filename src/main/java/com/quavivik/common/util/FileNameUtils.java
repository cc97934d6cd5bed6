package com.quavivik.common.util;

import android.net.Uri;

/** File names for cached downloads. */
public class FileNameUtils {

    /** A name that stands for the URL: the MD5 of the URL plus its extension. */
    public static String getFileName(String url) {
        String extension = FileUtil.getExtension(Uri.parse(url).getPath());
        String hash = HashUtils.Digest.hash(url);
        return extension == null || extension.isEmpty() ? hash : hash + "." + extension;
    }

    /** The last path segment of the URL. */
    public static String fromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? HashUtils.Digest.hash(url) : name;
    }

    /** A new name from the current time. */
    public static String generateFileName() {
        return String.valueOf(System.currentTimeMillis());
    }
}
