/*
 * Text view that shows the current time as hours and minutes and redraws itself once per second
 * while attached to a window. On attach it picks the 12- or 24-hour pattern from the system
 * setting, starts a self-rescheduling tick on a Handler and watches system settings so a format
 * change is applied. On detach it stops the ticks and the observer, and a later attach starts them
 * again.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.Calendar;

public class LockDigitalClock extends AppCompatTextView {
    /**
     * Patterns for DateFormat.format: a 12-hour pattern with an AM/PM marker, or a 24-hour pattern
     * without one.
     */
    private static final String TIME_FORMAT_12H = "aa h:mm";
    private static final String TIME_FORMAT_24H = "k:mm";
    /**
     * Reused for every tick rather than allocating a new calendar each second.
     */
    Calendar calendar;
    String timeFormat;
    private Handler handler;
    private Runnable tickRunnable;

    /**
     * Set on detach so a tick already running or queued stops rescheduling itself.
     */
    private boolean detached = false;

    private SettingsObserver settingsObserver;

    public LockDigitalClock(Context context) {
        super(context);
        init();
    }

    public LockDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        settingsObserver = new SettingsObserver();
        // Chooses the pattern early so a time can be formatted even before the view is attached.
        updateFormat();
    }

    @Override
    protected void onAttachedToWindow() {

        detached = false;

        super.onAttachedToWindow();
        // Watches all system settings (descendants included), so toggling 12/24-hour time updates
        // timeFormat.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        // Re-read on attach because the setting may have changed while the view was detached and
        // unobserved.
        updateFormat();
        handler = new Handler();
        tickRunnable = new Runnable() {
            public void run() {
                if (detached) return;
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(timeFormat, calendar));
                invalidate();
                // Setup to calculate the ticks between seconds
                long now = SystemClock.uptimeMillis();
                // Aligns the next tick to the next whole second of uptime; for example, now =
                // 12345 gives 12345 + 1000 - 345 = 13000.
                long nextTick = now + 1000 - (now % 1000);
                handler.postAtTime(tickRunnable, nextTick);
            }
        };
        // The first run draws the time at once and schedules every later tick.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        detached = true ;
        // Removes the queued tick so it does not run on a detached view.
        handler.removeCallbacks(tickRunnable);
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    private boolean is24HourFormat() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void updateFormat() {
        if (is24HourFormat()) {
            timeFormat = TIME_FORMAT_24H;
        } else {
            timeFormat = TIME_FORMAT_12H;
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the view to accessibility services as the platform DigitalClock.
        return DigitalClock.class.getName();
    }

    class SettingsObserver extends ContentObserver {

        SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Only the pattern changes here; the displayed text picks it up on the next tick.
            updateFormat();
        }
    }
}
