// Stand-in for the PTG ad SDK's core (not in the sources, not served): installs a downloaded ad
// app. There are no ads, so there is nothing to install.
package com.torvalia.ptgapi.utils;

import android.app.Activity;

public class InstallUtil {

    public InstallUtil(Activity activity, String apkPath, String authority) {
    }

    public void install() {
    }
}
