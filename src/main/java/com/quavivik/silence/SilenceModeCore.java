/*
 * Contract for graying and restoring an activity or a single view, implemented by
 * DefaultSilenceModeCore.
 */
package com.quavivik.silence;

import android.app.Activity;
import android.view.View;

public interface SilenceModeCore {
    void silenceActivity(Activity activity) ;

    void restoreView(View view);

    void restoreActivity(Activity activity);

    void silenceView(View view);
}
