/*
 * Drawer of settings switches and links that share the "session" preferences with MyApplication.
 * Each switch has a change listener that stores its boolean, and most also have a click listener
 * (onClick) that acts on the stored value. onClick reschedules or cancels the repeating alarms for
 * AlarmService (code 2222) and NotificationService (code 1111), offers to stop ServiceLockScreen,
 * or reopens MainActivity. A tap flips a ToggleButton before its click listener runs, so onClick
 * already sees the new preference. Restoring switches uses setChecked, which fires only the change
 * listeners, so opening the drawer never reschedules alarms.
 */
package com.seldelio.myapplication.Fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.ActivityMyLocation;
import com.seldelio.myapplication.MainActivity;
import com.seldelio.myapplication.Service.AlarmService;
import com.seldelio.myapplication.Service.NotificationService;
import com.seldelio.myapplication.Service.ServiceLockScreen;
import com.seldelio.myapplication.listener.LockListener;
import com.seldelio.myapplication.model.LocationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {
    ToggleButton alarmToggle;
    ToggleButton distanceToggle, lockToggle, statusBarToggle, temperatureToggle, timeFormatToggle;
    TextView shareView;
    LinearLayout homeLayout, locationLayout;
    LockListener lockListener;
    SharedPreferences prefs;
    Gson gson;
    /**
     * Filled only when notifications are switched off, from the JSON stored under "data", to know
     * how many notification ids to clear.
     */
    ArrayList<LocationItem> savedLocations;

    private void stopLockService() {
        getActivity().stopService(new Intent(getActivity(), ServiceLockScreen.class));
    }

    private void startLockService() {
        getActivity().startService(new Intent(getActivity(), ServiceLockScreen.class));
    }

    /**
     * Shown after the lock switch has been turned off and "lock" already stored as false. "Turn
     * off" rewrites false and stops ServiceLockScreen; "Keep" turns the switch back on, which
     * stores true again, and repaints the home lock icon. The dialog is not cancelable, so one of
     * the two buttons must be chosen.
     */
    private void showLockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.txt_off_lock_screen);

        builder.setPositiveButton(getString(R.string.txt_turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                prefs.edit().putBoolean("lock", false).apply();
                stopLockService();
            }
        });
        builder.setNegativeButton(getString(R.string.txt_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                lockToggle.setChecked(true);
                lockListener.onComplete();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        prefs = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);

        Log.d("notification", String.valueOf(prefs.getBoolean("notification", false)));
        gson = new Gson();
        // The host activity must implement LockListener, otherwise this cast throws
        // ClassCastException while the view is being built.
        lockListener = (LockListener) getActivity();
        savedLocations = new ArrayList<>();

        locationLayout = (LinearLayout) view.findViewById(R.id.llLocation);
        locationLayout.setOnClickListener(this);
        homeLayout = (LinearLayout) view.findViewById(R.id.llHome);
        homeLayout.setOnClickListener(this);
        alarmToggle = (ToggleButton) view.findViewById(R.id.tg_alarm);
        alarmToggle.setOnClickListener(this);
        // Only the preference changes here; alarms are scheduled or cancelled in onClick, which a
        // tap triggers right after this listener.
        alarmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    Log.d("set", "yes");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("notification", true);
                    editor.apply();
                } else {
                    Log.d("set", "no");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("notification", false);
                    editor.apply();
                }
            }
        });

        lockToggle = (ToggleButton) view.findViewById(R.id.tg_lock_screen);
        lockToggle.setOnClickListener(this);
        // Turning on starts ServiceLockScreen at once, but turning off only stores false; stopping
        // the service is left to the dialog shown from onClick.
        lockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d("methodcall", "checkchange");
                if (b) {
                    prefs.edit().putBoolean("lock", true).apply();
                    startLockService();
                } else {
                    prefs.edit().putBoolean("lock", false).apply();
                }
            }
        });

        statusBarToggle = (ToggleButton) view.findViewById(R.id.tg_notifi_second);
        statusBarToggle.setOnClickListener(this);
        statusBarToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.edit().putBoolean("statusbar", true).apply();
                } else {
                    prefs.edit().putBoolean("statusbar", false).apply();
                }
            }
        });

        temperatureToggle = (ToggleButton) view.findViewById(R.id.tgTemperature);
        temperatureToggle.setOnClickListener(this);
        // The key is "temprature" as spelled here, and the restore below reads the same spelling.
        temperatureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.edit().putBoolean("temprature", true).apply();
                } else {
                    prefs.edit().putBoolean("temprature", false).apply();
                }
            }
        });

        distanceToggle = (ToggleButton) view.findViewById(R.id.tgDistance);
        // Stores "distance" on every change, including the change made by the restore below.
        distanceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.edit().putBoolean("distance", true).apply();
                } else {

                    prefs.edit().putBoolean("distance", false).apply();
                }
            }
        });

        timeFormatToggle = (ToggleButton) view.findViewById(R.id.tg_time_format_menu);
        timeFormatToggle.setOnClickListener(this);
        // Stores "timeformate" under that spelling, which the restore below also reads.
        timeFormatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.edit().putBoolean("timeformate", true).apply();
                } else {
                    prefs.edit().putBoolean("timeformate", false).apply();
                }
            }
        });

        // All defaults are false, so a missing key leaves the switch as the layout sets it.
        // setChecked(true) fires the matching change listener only if the switch was unchecked;
        // that rewrites the same value and leaves alarms untouched, because onClick is not called.
        if (prefs.getBoolean("notification", false)) {
            alarmToggle.setChecked(true);
        }
        if (prefs.getBoolean("statusbar", false)) {
            statusBarToggle.setChecked(true);
        }
        if (prefs.getBoolean("temprature", false)) {
            temperatureToggle.setChecked(true);
        }
        if (prefs.getBoolean("lock", false)) {
            lockToggle.setChecked(true);
        }
        if (prefs.getBoolean("distance", false)) {
            distanceToggle.setChecked(true);
        }
        if (prefs.getBoolean("timeformate", false)) {
            timeFormatToggle.setChecked(true);
        }

        shareView = (TextView) view.findViewById(R.id.tv_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system share chooser with a plain-text Play Store link built from this
                // app's package name.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setType("text/plain")
                        .setChooserTitle("Chooser title")
                        .setText("http://play.google.com/store/apps/details?id="
                                + getActivity().getPackageName())
                        .startChooser();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        Log.d("clicked", "yes");
        switch (view.getId()) {
            case R.id.tg_alarm:
                // By now the change listener has stored the new state, so true means the user just
                // switched notifications on.
                if (prefs.getBoolean("notification", false)) {
                    Log.d("statuscall", "yes");
                    AlarmManager alarm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Registers AlarmService again under request code 2222 at 1000 * 60 * 1 =
                    // 60,000 ms, one minute instead of the five set on first launch;
                    // FLAG_CANCEL_CURRENT discards any existing PendingIntent for that code before
                    // making a new one.
                    alarm.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 1000 * 60 * 1, PendingIntent.getService(getActivity(), 2222, new Intent(getActivity(), AlarmService.class), PendingIntent.FLAG_CANCEL_CURRENT));
                    // Rewrites the value the change listener already stored.
                    prefs.edit().putBoolean("notification", true).apply();
                } else {

                    Log.d("notification", "no");
                    // The anonymous TypeToken subclass carries the generic list type, so Gson
                    // builds LocationItem objects rather than plain maps.
                    Type notificationData = new TypeToken<ArrayList<LocationItem>>() {
                    }.getType();
                    savedLocations = gson.fromJson(prefs.getString("data", ""), notificationData);
                    // A missing or empty list skips the loop; otherwise notification ids 0 through
                    // size - 1 are cancelled, one per saved location, so three saved locations
                    // clear ids 0, 1 and 2.
                    if (savedLocations != null && savedLocations.size() > 0) {
                        for (int i = 0; i < savedLocations.size(); i++) {
                            NotificationManagerCompat.from(getContext()).cancel(i);
                        }
                    }

                    // Id 1100 is cleared separately from the per-location ids.
                    NotificationManagerCompat.from(getContext()).cancel(1100);

                    AlarmManager empty_alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(getActivity(), AlarmService.class);
                    // The intent and request code match the ones used to schedule, so
                    // AlarmManager.cancel finds that alarm; the PendingIntent itself is then
                    // cancelled and any running AlarmService stopped.
                    PendingIntent pending_intent = PendingIntent.getService(getActivity(), 2222, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    empty_alarm.cancel(pending_intent);
                    pending_intent.cancel();
                    prefs.edit().putBoolean("notification", false).apply();
                    getActivity().stopService(intent);
                }
                break;

            // MainActivity opens after the change listener has stored "temprature", so it starts
            // with the new value.
            case R.id.tgTemperature:
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;
            case R.id.tg_lock_screen:
                Log.d("methodcall", "lock");
                // Only a switch-off reaches the dialog; onComplete() runs in both cases and, since
                // show() does not block, before the user answers.
                if (!prefs.getBoolean("lock", false)) {
                    showLockDialog();
                }
                lockListener.onComplete();
                break;
            case R.id.tg_notifi_second:
                // Same on/off pattern as notifications, using NotificationService, request code
                // 1111 and 1000 * 60 * 2 = 120,000 ms; switching off also clears notification id
                // 1123.
                if (prefs.getBoolean("statusbar", false)) {
                    prefs.edit().putBoolean("statusbar", true).apply();
                    Log.d("statuscall", "yes");
                    AlarmManager alarm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    alarm.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 1000 * 60 * 2, PendingIntent.getService(getActivity(), 1111, new Intent(getActivity(), NotificationService.class), PendingIntent.FLAG_CANCEL_CURRENT));
                } else {
                    Log.d("statuscall", "no");
                    AlarmManager empty_alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(getActivity(), NotificationService.class);
                    PendingIntent pending_intent = PendingIntent.getService(getActivity(), 1111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    empty_alarm.cancel(pending_intent);
                    pending_intent.cancel();
                    getActivity().stopService(intent);

                    NotificationManagerCompat.from(getContext()).cancel(1123);
                }
                break;
            case R.id.tgDistance:
                // Inverts the switch by hand; setChecked fires the change listener, which stores
                // the same value that is written next.
                if (distanceToggle.isChecked()) {
                    distanceToggle.setChecked(false);
                    prefs.edit().putBoolean("distance", false).apply();
                } else {
                    distanceToggle.setChecked(true);
                    prefs.edit().putBoolean("distance", true).apply();
                }
                break;
            case R.id.tg_time_format_menu:
                // Reopens MainActivity after "timeformate" has been stored by the change listener.
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;

            case R.id.llHome:
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;

            case R.id.llLocation:
                startActivity(new Intent(getActivity(), ActivityMyLocation.class));
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads "lock" on each resume so the switch matches the stored value; when this turns
        // the switch from off to on, the change listener also calls startLockService.
        if (prefs.getBoolean("lock", false)) {
            lockToggle.setChecked(true);
        } else {
            lockToggle.setChecked(false);

        }
    }
}
