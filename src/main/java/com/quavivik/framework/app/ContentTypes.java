/*
 * Provides top-level MIME type names and a helper that joins a type and a subtype into the
 * type/subtype form.
 */
package com.quavivik.framework.app;

public class ContentTypes
{
    public static final String APPLICATION = "application";
    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String TEXT = "text";
    public static final String VIDEO = "video";
    public static final String X_WORLD = "x-world";
    public static final String OCS = "ocs";
    
    /**
     * Joins the two parts with a slash, so join("image", "png") gives "image/png". A null type
     * throws, because the StringBuilder(String) constructor rejects null.
     */
    public static String join(String type, String mime)
    {
        return new StringBuilder(type).append("/").append(mime).toString();
    }
    
    /**
     * Built during class initialization from the constants above, which gives "application/ocs".
     */
    public static final String APPLICATION_OCS = join(APPLICATION, OCS);
}
