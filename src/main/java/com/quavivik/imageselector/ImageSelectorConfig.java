/*
 * Constants for the selector; filePrefix is put in front of local file paths before they are
 * handed to the image loader.
 */
package com.quavivik.imageselector;

public class ImageSelectorConfig {
    public final static String circleType = "circle";
    public final static String searchHistoryKey = "key_search_history";
    public final static String filePrefix = "file://";
    public static final int maxCount = 200;
    public static final int typeCamera = 0;
    public static final int typeAlbum = 1;
    public static final int typeBoth = 2;
}
