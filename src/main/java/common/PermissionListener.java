package common;

/**
 * The answer to PermissionHelper.requestPermission.
 */
public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
