package common;

import android.app.Activity;

import com.quavivik.permissiondispatcher.PermissionCallback;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionManager;

/**
 * Asks for the phone-state permission that the splash ads read, through PermissionManager.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void requestPermission(Activity activity, final PermissionListener listener) {
        PermissionManager.getInstance(activity).request(new PermissionItem("android.permission.READ_PHONE_STATE")
                .needGotoSetting(false), new PermissionCallback() {
            @Override
            public void onGranted() {
                listener.permissionGranted();
            }

            @Override
            public void onDenied() {
                listener.permissionDenied();
            }
        });
    }
}
