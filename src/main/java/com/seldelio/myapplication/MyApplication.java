/*
 * Runs once per process start. It turns on Crashlytics reporting. Then, only while the "init" flag
 * in the "session" preferences is still unset, it writes default settings and schedules two
 * repeating wake-up alarms: one starts AlarmService every five minutes and the other starts
 * NotificationService every two minutes. The flag is written afterwards so later starts skip that
 * block. The application context is kept in a static field for code that has no Context of its
 * own.
 */
package com.seldelio.myapplication;

import io.fabric.sdk.android.Fabric;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.seldelio.myapplication.Service.AlarmService;
import com.seldelio.myapplication.Service.NotificationService;
import com.seldelio.myapplication.model.LocationItem;

import java.util.ArrayList;
import java.util.Calendar;

public class MyApplication extends Application {
    /**
     * Null until onCreate finishes, so getContext() returns null if it is called earlier.
     */
    public static Context context;
    SharedPreferences prefs;
    ArrayList<LocationItem> savedLocations;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());


        savedLocations = new ArrayList<>();
        prefs = getSharedPreferences("session", Context.MODE_PRIVATE);

        // The false default marks a first run; once "init" is written below, every later start
        // skips this block.
        boolean status = prefs.getBoolean("init", false);
        if (!status) {
            prefs.edit().putBoolean("curruntlocation", true).apply();

            prefs.edit().putBoolean("lock", true).apply();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("notification", true);
            editor.apply();

            long alarmStartMillis = Calendar.getInstance().getTimeInMillis();

            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Request code 2222 with an AlarmService intent is the pair NavigationDrawerFragment
            // rebuilds to reschedule or cancel this alarm; 1000 * 60 * 5 is 300,000 ms.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartMillis, 1000 * 60 * 5, PendingIntent.getService(this, 2222, new Intent(this, AlarmService.class), PendingIntent.FLAG_CANCEL_CURRENT));


            prefs.edit().putBoolean("statusbar", true).apply();
            // Same pattern with request code 1111 and 1000 * 60 * 2 = 120,000 ms for
            // NotificationService.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 1000 * 60 * 2, PendingIntent.getService(this, 1111, new Intent(this, NotificationService.class), PendingIntent.FLAG_CANCEL_CURRENT));
        }

        // Written on every start, not only the first.
        prefs.edit().putBoolean("init", true).apply();
        context = getApplicationContext();
    }
}
