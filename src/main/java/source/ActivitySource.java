package source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The activity a settings page is opened from; its result comes back to that activity.
 */
public class ActivitySource {

    private final Activity activity;

    public ActivitySource(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
