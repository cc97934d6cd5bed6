package o;

import android.os.SystemClock;

import com.quavivik.dict.utils.LogUtils2;

/**
 * Counts the scroll events of the older word detail list since its content was last drawn (lost
 * package root), and logs each with the time passed since then.
 */
public final class ScrollTracker {
    private static final String TAG = "ScrollTracker";
    private static long sStart;
    private static int sTicks;

    private ScrollTracker() {
    }

    public static void start() {
        sStart = SystemClock.uptimeMillis();
        sTicks = 0;
    }

    public static void tick() {
        sTicks++;
        LogUtils2.logInfo(TAG, "scroll event " + sTicks + " at " + (SystemClock.uptimeMillis() - sStart) + " ms");
    }
}
