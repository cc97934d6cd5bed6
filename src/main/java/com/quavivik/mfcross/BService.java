/*
 * Each time the service starts, it sets up the MFCross instance and reports a session profile on a
 * new thread. It then schedules a wake-up broadcast alarm five minutes ahead. The service does not
 * support binding.
 */
package com.quavivik.mfcross;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.Calendar;

public class BService extends Service {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300,000.
     */
    private static final int INTERVAL = 5 * 60 * 1000;

    public BService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setup and report run on a separate thread, so the service's main thread goes on at
        // once to schedule the alarm.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MFCross.setInstance(new MFCross(getBaseContext()));
                String sessionId = MFCross.getSessionId(BService.this.getBaseContext());
                MFCross.reportProfile(
                        BService.this.getBaseContext(), "teamXiaoD", "session",
                        sessionId);
            }
        }).start();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, INTERVAL);

        Intent i = new Intent("com.quavivik.mf.b");
        // Request code 0 and flags 0 with the same action yield a matching PendingIntent each
        // time, so each start replaces the pending alarm instead of adding one.
        PendingIntent p = PendingIntent.getBroadcast(getBaseContext(), 0, i, 0);
        AlarmManager mgr = (AlarmManager)getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be batched and delivered late, so setExact is used there to
        // fire at the computed time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), p);
        } else {
            mgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), p);
        }

        return super.onStartCommand(intent, flags, startId);

    }
}
