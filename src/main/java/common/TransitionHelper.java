package common;

import android.app.Activity;

/**
 * The window animation of a closing screen: it slides out to the right.
 */
public class TransitionHelper {

    private final Activity activity;

    private TransitionHelper(Activity activity) {
        this.activity = activity;
    }

    public static TransitionHelper with(Activity activity) {
        return new TransitionHelper(activity);
    }

    public void exit() {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
