/*
 * Guesses the phone maker or its system skin. Huawei and Xiaomi checks read the system build.prop
 * file for vendor-specific keys, and every check also looks for a brand word in a lowercased
 * "manufacturer model" name built from Build fields. Each call recomputes its answer, and isHuawei
 * and isXiaomi re-read the file every time.
 */
package com.quavivik.dict.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class RomUtils {

    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String HW_SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";

    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * For example, manufacturer "xiaomi" with model "xiaomi mi 9" gives "xiaomi mi 9", while
     * "samsung" with "sm-g950" gives "samsung sm-g950"; if either part is empty the result is
     * "unknow".
     */
    private static String getDeviceName() {
        String manufacturer = StringHelper.toLowerCase(Build.MANUFACTURER);
        String model = StringHelper.toLowerCase(Build.MODEL);
        if (manufacturer.isEmpty() || model.isEmpty()) {
            return "unknow";
        }
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Reads build.prop from the system root directory; if the file is missing or reading fails,
     * the properties loaded so far are returned, which may be none, so the checks fall back to the
     * device name.
     */
    private static Properties loadBuildProp() {
        Properties buildProp = new Properties();
        FileInputStream is = null;
        try {
            File prop = new File(Environment.getRootDirectory(), "build.prop");
            if (prop.exists()) {
                is = new FileInputStream(prop);
                buildProp.load(is);
            }
        } catch (IOException e) {

        } finally {
            // The stream is closed in finally whether or not loading succeeded; is stays null when
            // the file does not exist.
            FileUtils2.closeQuietly(is);
        }
        return buildProp;
    }

    public static boolean isHuawei() {
        Properties buildProp = loadBuildProp();
        // Any one of the three EMUI or Huawei property keys, or "huawei" in the device name, is
        // enough.
        return buildProp.getProperty(EMUI_API_LEVEL_PROP, null) != null
                || buildProp.getProperty(EMUI_VERSION_PROP, null) != null
                || buildProp.getProperty(HW_SYSTEM_VERSION_PROP, null) != null || getDeviceName().contains("huawei");
    }

    public static boolean isXiaomi() {
        Properties buildProp = loadBuildProp();
        // Any one of the three MIUI property keys, or "xiaomi" in the device name, is enough.
        return buildProp.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                || buildProp.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                || buildProp.getProperty(MIUI_STORAGE_PROP, null) != null || getDeviceName().contains("xiaomi");
    }

    public static boolean isMeizu() {
        String model = getDeviceName();
        // Build.DISPLAY is compared with case sensitivity, while the device name is already
        // lowercased.
        return Build.DISPLAY.startsWith("Flyme") || model.contains("meizu");
    }

    public static boolean isOppo() {
        String model = getDeviceName();
        // The remaining brand checks use only a substring of the device name, without reading
        // build.prop.
        return model.contains("oppo");
    }

    public static boolean isSamsung() {
        String model = getDeviceName();
        return model.contains("samsung");
    }

    public static boolean isVivo() {
        String model = getDeviceName();
        return model.contains("vivo");
    }

}
