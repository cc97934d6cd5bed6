package setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import source.ActivitySource;

/**
 * The system page of this app's details (storage, notifications, permissions).
 */
public class AppDetailsPage {

    private final ActivitySource source;

    public AppDetailsPage(ActivitySource source) {
        this.source = source;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", source.getContext().getPackageName(), null));
        source.startActivityForResult(intent, requestCode);
    }
}
