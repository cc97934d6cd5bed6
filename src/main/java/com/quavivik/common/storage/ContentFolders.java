/*
 * Holds folder-name constants for content categories, and a helper that joins two path parts with
 * a slash; applicationOcsFolder is built with it as "application/ocs".
 */
package com.quavivik.common.storage;

public class ContentFolders {
    
    public static final String applicationFolder = "application";

    public static final String textFolder = "text";
    
    public static final String audioFolder = "audio";

    public static final String videoFolder = "video";
    
    public static final String imageFolder = "image";

    public static final String xWorldFolder = "x-world";
    
    public static final String ocsFolder = "ocs";
    
    public static final String applicationOcsFolder = joinPath(applicationFolder, ocsFolder);
    
    public static final String apkFolder = "apk";

    /**
     * Always inserts "/" rather than the platform separator and does not trim slashes, so "a/" and
     * "b" give "a//b".
     */
    public static String joinPath(String a, String b) {
        StringBuilder sb = new StringBuilder(a);
        sb.append("/");
        sb.append(b);
        return sb.toString();
    }

}
