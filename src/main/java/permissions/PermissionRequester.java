package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionMediator;

/**
 * Static entry points that build a PermissionMediator for a fragment or an activity. They also
 * check one permission by comparing ContextCompat.checkSelfPermission with
 * PackageManager.PERMISSION_GRANTED.
 */
public class PermissionRequester {

    public static PermissionMediator forFragment(Fragment fragment) {
        return new PermissionMediator(fragment);
    }

    public static PermissionMediator forActivity(FragmentActivity activity) {
        return new PermissionMediator(activity);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Any result other than granted, such as denied, gives false.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
