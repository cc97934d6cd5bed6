/*
 * Builds a preference key from this package's name plus the app version name and version code, so
 * each app version gets its own key.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

public class BindInstallPrefs {
    public static final String SHOW_KEY = "bindinstall_show";

    public static String getShownKey(Context context) {
        // Example: version name 2.1 with code 21 gives
        // com.quavivik.dsp.views.bindinstall_2.1_21_bindinstall_show.
        return BindInstallPrefs.class.getPackage().getName()+ "_" + DeviceUtils.getVersionName(context) + "_" +
                String.valueOf(DeviceUtils.getVersionCode(context)) + "_" + SHOW_KEY;
    }

    public static void markNotShown(Context context, String ids) {
        PreferenceHelper.getInstance(context).getBoolean(getShownKey(context), false);
    }
}
