/*
 * Holds jump-address constants and sets the current jump address in WebPathManager's stored paths.
 */
package com.quavivik.dict.framework.bi;

import com.quavivik.common.util.WebPathManager;

public class JumpUrls {

    private static final String jumpUrlPrefix = "http://app.example/fake_url/jump_from_app?source=";

    public static String jumpUrlSource1 = jumpUrlPrefix + "1.1.22";

    public static String jumpUrlSource2 = jumpUrlPrefix + "2.1.22";

    public static String jumpUrlSource3 = jumpUrlPrefix + "3.1.22";

    /** Paths of the home and discovery tabs (BasePageFragment.getPath). */
    public static final String TODAY_TAB = jumpUrlSource1;

    /**
     * Like TODAY_TAB, this final copy is taken once at class initialisation, so a later change to
     * the non-final jumpUrlSource2 does not change it.
     */
    public static final String DISCOVER_TAB = jumpUrlSource2;

    /**
     * 设置跳转地址
     * 
     * @param jumpUrl
     */
    public static void setJumpUrl(String jumpUrl) {

        // The current path is removed first and any stored copy of jumpUrl second, and only then
        // is jumpUrl stored, so the new address takes the current address's place.
        WebPathManager.getInstance().removePath(WebPathManager.getInstance().getCurrentPath());
        WebPathManager.getInstance().removePath(jumpUrl);
        WebPathManager.getInstance().storePath(jumpUrl);
    }
}
