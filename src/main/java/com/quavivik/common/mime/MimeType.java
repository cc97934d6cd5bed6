package com.quavivik.common.mime;

/**
 * MimeType 帮助类，主要用于一些常用的MimeType常量
 *
 */
public class MimeType
{
    /**
     * Mime type application
     */
    public static final String APPLICATION = "application";
    
    /**
     * Mime type apk
     */
    public static final String APK = "apk";
    
    /**
     * Mime type audio
     */
    public static final String AUDIO = "audio";
    
    /**
     * Mime type image
     */
    public static final String IMAGE = "image";
    
    /**
     * Mime type text
     */
    public static final String TEXT = "text";
    
    /**
     * Mime type video
     */
    public static final String VIDEO = "video";
    
    /**
     * Mime type x-world
     */
    public static final String X_WORLD = "x-world";
    
    /**
     * Mime type ocs
     */
    public static final String OCS = "ocs";
    
    /**
     * 合并两个Mime Type
     * 
     * @param type Mime Type主段
     * @param subType Mime Type副段
     * 
     * @return 合并后的Mime Type
     */
    public static String join(String type, String subType) {
        // For example, join("application", "ocs") gives "application/ocs". A null type throws
        // NullPointerException from the StringBuilder constructor, while a null subType is
        // appended as the text "null".
        return new StringBuilder(type).append("/").append(subType).toString();
    }
    
    /**
     * ocs类型 对应application类型
     */
    public static final String APPLICATION_OCS = join(APPLICATION, OCS);
}
