// Stand-in for the PTG ad SDK's core (not in the sources, not served): watches the installs of
// apps an ad offers. There are no ads, so it watches nothing and never calls its listener.
package com.torvalia.adsdk.lib.core.receiver;

import android.content.Context;

public class PackageInstallReceiver {

    public interface PackageInstallListener {
        void onPackageFirstLaunch(String packageName);
    }

    public PackageInstallReceiver(PackageInstallListener listener) {
    }

    public void register(Context context) {
    }

    public void unregister(Context context) {
    }
}
