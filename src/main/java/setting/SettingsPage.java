package setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import source.ActivitySource;

/**
 * The system page where the user grants this app's permissions: the app's details page, or the
 * settings home where a device has no such page.
 */
public class SettingsPage {

    private final ActivitySource source;

    public SettingsPage(ActivitySource source) {
        this.source = source;
    }

    public void start(int requestCode) {
        try {
            new AppDetailsPage(source).start(requestCode);
        } catch (ActivityNotFoundException e) {
            source.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
        }
    }
}
