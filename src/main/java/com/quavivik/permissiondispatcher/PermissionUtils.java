package com.quavivik.permissiondispatcher;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Permission utils.
 */
public final class PermissionUtils {
    /**
     * Is overlay permission granted boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isOverlayPermissionGranted(Context context){
        // SYSTEM_ALERT_WINDOW is a special permission that is checked through Settings, not
        // through the runtime permission check. Below API 23 it counts as granted.
        if(isMarshmallowOrLater()) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Is write settings granted boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isWriteSettingsGranted(Context context){
        // WRITE_SETTINGS is also a special permission checked through Settings. Below API 23 it
        // counts as granted.
        if(isMarshmallowOrLater()) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    private PermissionUtils() {
        // prevent new instance
    }

    private static boolean containsPermission(String[] requestPermissions,String checkPermission){
        // A null or empty array, or an empty permission name, gives false.
        if(requestPermissions != null && requestPermissions.length > 0 && !TextUtils.isEmpty(checkPermission)) {
            for (String permission:requestPermissions){
                if(checkPermission.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Contains overlay permission boolean.
     *
     * @param requestPermissions the request permissions
     * @return the boolean
     */
    public static boolean containsOverlayPermission(String[] requestPermissions) {
        return containsPermission(requestPermissions,Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * Contains write settings permission boolean.
     *
     * @param requestPermissions the request permissions
     * @return the boolean
     */
    public static boolean containsWriteSettingsPermission(String[] requestPermissions) {
        return containsPermission(requestPermissions,Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * Gets the permissions that are not granted.
     *
     * @param activity    the activity
     * @param permissions the permissions
     * @return the list
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        // Below API 23 the result is always an empty list, because install-time permissions count
        // as granted.
        List<String> deniedList = new ArrayList<>();
        if (!isMarshmallowOrLater()) {
            return deniedList;
        }

        for (String permission : permissions) {
            // The two special permissions are routed to their Settings checks; every other name
            // goes to the runtime check.
            if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if(!isOverlayPermissionGranted(activity)){
                    deniedList.add(permission);
                }
            }else if(permission.equals(Manifest.permission.WRITE_SETTINGS)){
                if(!isWriteSettingsGranted(activity)){
                    deniedList.add(permission);
                }
            }else{
                // permission is denied
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Denied entries keep the order of the arguments.
                    deniedList.add(permission);
                }
            }
        }
        return deniedList;
    }


    /**
     * Check if has self permissions.
     *
     * @param context     the context
     * @param permissions the permissions
     * @return the boolean
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermissions(Context context, String... permissions) {

        // An empty or null list gives false, not true, so "nothing asked" is never reported as
        // granted.
        if ((permissions == null) || (permissions.length == 0)) {
            return false;
        }
        // Stops at the first permission not held. All of them must be held for true.
        for (String permission : permissions) {
            if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!isOverlayPermissionGranted(context)) {
                    return false;
                }
            }else if(permission.equals(Manifest.permission.WRITE_SETTINGS)){
                if (!isWriteSettingsGranted(context)) {
                    return false;
                }
            }else{
                // permission is denied
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the device runs android 6.0 (api level 23) or later.
     *
     * @return true - api level 23 or above, otherwise - false
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * Should show request permission rationale boolean.
     *
     * @param activity                              the activity
     * @param permissions                           the permissions
     * @return the boolean
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // True if any one permission needs a rationale. A null activity, or a null or empty array,
        // gives false.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

}
