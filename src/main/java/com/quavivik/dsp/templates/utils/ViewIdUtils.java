/*
 * Hands out view ids and keeps a static, unsynchronized map from names to ids, so template views
 * can find each other by name. Ids come from View.generateViewId on API 17 and above, and from an
 * atomic counter on older devices.
 */
package com.quavivik.dsp.templates.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdUtils {

    public static int nextViewId() {
            // The counter starts at 1 and wraps back to 1 after 0x00FFFFFF. The compareAndSet
            // retry loop gives each concurrent caller a distinct value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                for (; ; ) {
                    final int result = nextViewId.get();
                    int newValue = result + 1;
                    if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                    if (nextViewId.compareAndSet(result, newValue)) {
                        return result;
                    }
                }
            } else {
                return View.generateViewId();
            }
    }

    private static final AtomicInteger nextViewId = new AtomicInteger(1);

    private static HashMap<String, Integer> idByName = new HashMap<String, Integer>();

    /**
     * Returns 0 for an empty name or for a name that was never registered.
     */
    public static int getIdForName(String idStr) {
        if (idByName != null && !TextUtils.isEmpty(idStr)) {
            Integer res = idByName.get(idStr);
            if (res != null) {
                return res;
            }
        }
        return 0;
    }

    /**
     * Empty names are ignored, and registering a name again overwrites its previous id.
     */
    public static void putIdForName(String idStr, int id) {
        if (idByName != null && !TextUtils.isEmpty(idStr)) {
            idByName.put(idStr, id);
        }
    }

}
