package com.quavivik.imageselector.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * View.postOnAnimation exists only from Jelly Bean on, so callers must be on that level or higher.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AnimationCompat {
    /**
     * Runs the runnable on the next animation frame.
     *
     * @param view
     * @param runnable
     */
	public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
