package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionRequester {

    /**
     * Each call returns a fresh request wrapping the given fragment.
     */
    public static PermissionRequest forFragment(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    public static PermissionRequest forActivity(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Any result other than PERMISSION_GRANTED, including denial, gives false.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
