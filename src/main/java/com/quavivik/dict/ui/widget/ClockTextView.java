/*
 * Shows the current time in a text view, refreshed once per second. On attach, a Runnable formats
 * the Calendar with timeFormat, sets the text and reposts itself on the next whole second of
 * uptime. A ContentObserver on system settings recomputes timeFormat, so a change to the
 * 12/24-hour setting shows at the next tick. Detach sets the detached flag, removes the pending
 * tick and unregisters the observer, so attach and detach calls must alternate.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class ClockTextView extends AppCompatTextView {

    private static final String FORMAT_24H = "k:mm";
    private static final String FORMAT_12H = "aa h:mm";

    /**
     * Checked at the top of every tick, so a tick that runs after the view detaches draws nothing
     * and does not repost.
     */
    private boolean detached = false;
    String timeFormat;
    private Handler handler;
    private Runnable ticker;
    Calendar calendar;
    private SettingsObserver settingsObserver;

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void initialize() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        settingsObserver = new SettingsObserver();
        updateFormat();
    }

    private void updateFormat() {
        timeFormat = get24HourMode() ? FORMAT_24H : FORMAT_12H;
    }

    public ClockTextView(Context context) {
        super(context);
        initialize();
    }

    public ClockTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    /**
     * Reports DigitalClock as the class, so accessibility services describe the view as a clock.
     */
    public CharSequence getAccessibilityClassName() {
        return DigitalClock.class.getName();
    }

    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);
        updateFormat();
        // The no-argument Handler binds to the calling thread's Looper, so ticks run on the thread
        // that attaches the view.
        handler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        ticker = new Runnable() {
            public void run() {
                if (detached) {
                    return; // reached end of life
                }

                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(timeFormat, calendar));
                invalidate();

                /**
                 * calculate how much time until the next hard-second, add that to the current time,
                 * then set the next tick to happen at that time.
                 */
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next multiple of 1000 ms of uptime, the clock postAtTime uses.
                // With now = 12345, 12345 % 1000 = 345, so next = 12345 + 655 = 13000. When now is
                // already a multiple, a full second is added.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };

        // The first run draws at once and starts the posting chain.
        ticker.run();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Drops the tick still queued; the detached flag covers a tick that is already dispatched.
        handler.removeCallbacks(ticker);
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    private class SettingsObserver extends ContentObserver {
        SettingsObserver() {
            super(new Handler());
        }

        public void onChange(boolean selfChange) {
            updateFormat();
        }
    }
}
