package com.seldelio.myapplication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Network helpers. The base URLs name the real services; the "weather.server" system property
 * (for example http://localhost:8080/) points all of them at another server, under the same paths.
 */
public class Utils {
    public static String yqlBaseUrl = server("https://query.yahooapis.com/v1/public/");
    public static String forecastBaseUrl = server("https://api.openweathermap.org/data/2.5/");
    public static String locationBaseUrl = server("https://maps.googleapis.com/maps/api/timezone/");
    public static String placesBaseUrl = server("https://maps.googleapis.com/maps/api/place/autocomplete/");

    static String server(String url) {
        String host = System.getProperty("weather.server");
        return host == null ? url : url.replaceFirst("^https://[^/]+/", host);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs the task on the main thread after the delay.
     */
    public static void postDelayed(long delayMillis, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
