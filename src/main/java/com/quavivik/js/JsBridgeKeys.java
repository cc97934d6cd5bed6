/*
 * Shared string constants for the JavaScript bridge: bridge name, local-resource URL prefix, keys
 * for image, audio, local-id and URL values, and callback-name suffixes.
 */
package com.quavivik.js;

public class JsBridgeKeys {
    public static final String BRIDGE_NAME = "HJApp";

    /**
     * Description: localResourcePrefix 前缀
     */
    public static final String LOCAL_RESOURCE_PREFIX = "hjlocalresource://";

    public static final String IMAGE_ID_KEY = "imageid";

    public static final String AUDIO_ID_KEY = "audioid";

    public static final String LOCAL_IDS_KEY = "localIds";

    public static final String URL_KEY = "url";

    /**
     * Appended to a base name, so a base "x" gives "x_success_callback".
     */
    public static final String SUCCESS_CALLBACK_SUFFIX = "_success_callback";
    public static final String FAIL_CALLBACK_SUFFIX = "_fail_callback";
    public static final String CANCEL_CALLBACK_SUFFIX = "_cancel_callback";
}
