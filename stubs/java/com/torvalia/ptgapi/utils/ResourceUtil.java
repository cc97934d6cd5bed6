// Stand-in for the PTG ad SDK's core (not in the sources, not served): looks the SDK's resources up
// by name in the app's package (0 when there is none).
package com.torvalia.ptgapi.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
