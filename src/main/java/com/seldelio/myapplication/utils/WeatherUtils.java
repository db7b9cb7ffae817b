package com.seldelio.myapplication.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Service.ServiceLockScreen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherUtils {

    /**
     * "H:mm" text, such as "14:05", as "2:05 PM"; text already in "h:mm am" form is normalised the
     * same way, and anything else is returned as it is.
     */
    public static String to12HourFormat(String time) {
        String pattern = time.toLowerCase(Locale.US).matches(".*[ap]m.*") ? "h:mm a" : "H:mm";
        try {
            return new SimpleDateFormat("h:mm a", Locale.US).format(new SimpleDateFormat(pattern, Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Compass point of a wind direction in degrees, e.g. 90 gives "E".
     */
    public static String formatWindDirection(double degrees, Context context) {
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return points[(int) Math.round(((degrees % 360) + 360) % 360 / 45) % 8];
    }

    /**
     * Background drawable for a condition code (0-47).
     */
    public static int getBackground(int code) {
        if (code <= 4 || code == 37 || code == 38 || code == 39 || code == 45 || code == 47) return R.drawable.bg_storm;
        if (code <= 18 && (code == 7 || code >= 13) || code >= 41 && code <= 43 || code == 46) return R.drawable.bg_snow;
        if (code <= 18 || code == 35 || code == 40) return R.drawable.bg_rain;
        if (code <= 22) return R.drawable.bg_fog;
        if (code == 27 || code == 29 || code == 31 || code == 33) return R.drawable.bg_night;
        if (code == 32 || code == 34 || code == 36) return R.drawable.bg_clear;
        return R.drawable.bg_cloudy;
    }

    /**
     * Place name for the coordinates from the Geocoder: the town, else the wider area, else the
     * first address line; the coordinates themselves when there is no answer.
     */
    public static String getLocationName(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                for (String name : new String[]{address.getLocality(), address.getSubAdminArea(), address.getAdminArea(), address.getAddressLine(0)}) {
                    if (name != null && !name.isEmpty()) return name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(Locale.US, "%.2f, %.2f", latitude, longitude);
    }

    public static String getTimeType(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }

    public static boolean isLockScreenEnabled(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getBoolean("lock", false);
    }

    public static void onLockScreenDisabled(Context context) {
        context.stopService(new Intent(context, ServiceLockScreen.class));
    }
}
