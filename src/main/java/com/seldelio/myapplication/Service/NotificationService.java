/*
 * Posts an ongoing notification with the current temperature, condition and time for one location.
 * onStartCommand reads the shared "session" preferences for the unit and the location source: the
 * device location or the first saved location. fetchWeatherNotification then runs the weather
 * query on a new thread. Its callback parses the JSON into a CurrentWeather, fills a RemoteViews
 * layout, and posts it under a fixed id, so each run replaces the earlier notification.
 */
package com.seldelio.myapplication.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.MainActivity;
import com.seldelio.myapplication.MyApplication;
import com.seldelio.myapplication.api.WeatherApi;
import com.seldelio.myapplication.model.CurrentWeather;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.utils.WeatherUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
    RequestQueue requestQueue;
    WeatherApi weatherApi;
    CurrentWeather currentWeather;
    /**
     * Drawable id looked up by a name built from the current temperature; getIdentifier gives 0
     * when no drawable has that name.
     */
    int iconResId;
    SharedPreferences prefs;
    LocationTracker locationTracker;
    /**
     * Kept as strings because they are concatenated straight into the query text.
     */
    String latitude, longitude;
    ArrayList<LocationItem> locations;
    Gson gson;

    String tempUnit = "c";
    String tempSymbol, address = " ";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("statusservice", "called");
        gson = new Gson();
        locations = new ArrayList<>();
        weatherApi = new WeatherApi();
        prefs = getSharedPreferences("session", 0);
        requestQueue = Volley.newRequestQueue(this);
        if (prefs.getBoolean("temprature", false)) {
            tempUnit = "f";
            tempSymbol = "\u00B0F";
        } else {
            tempUnit = "c";
            tempSymbol = "\u00B0C";
        }
        if (prefs.getBoolean("curruntlocation", false)) {
            locationTracker = new LocationTracker(this);
            latitude = String.valueOf(locationTracker.getLatitude());
            longitude = String.valueOf(locationTracker.getLongitude());
            Log.d("notilong", latitude);
            Log.d("notilat", longitude);

            // String.valueOf(0.0) is "0.0", so the fetch is skipped only when both coordinates are
            // exactly zero. For example, latitude 0.0 with longitude 12.5 still fetches.
            if (!latitude.equals("0.0") || !longitude.equals("0.0")) {
                address = WeatherUtils.getLocationName(this, locationTracker.getLatitude(), locationTracker.getLongitude());
                fetchWeatherNotification();
            }
        } else {
            Type type = new TypeToken<ArrayList<LocationItem>>() {
            }.getType();
            // An empty "data" string makes Gson return null, which the next check guards against.
            locations = gson.fromJson(prefs.getString("data", ""), type);
            if (locations != null && locations.size() > 0) {
                latitude = String.valueOf(locations.get(0).getLatitude());
                longitude = String.valueOf(locations.get(0).getLongitude());
                // In saved-location mode the stored name is shown, while current-location mode
                // uses a reverse lookup for the address.
                address = locations.get(0).getName();
                fetchWeatherNotification();
            }
        }
        return START_STICKY;
    }

    /**
     * The query runs on a new thread.
     */
    private void fetchWeatherNotification() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                weatherApi.fetchYahooWeather("json",
                        "select * from weather.forecast where woeid in (SELECT woeid FROM geo.places WHERE text=\"(" + latitude + "," + longitude + ")\") and u='" + tempUnit + "'",
                        new WeatherApi.ResponseCallback() {
                            @Override
                            public void onResult(Object response, int code, String message) {
                                try {
                                    Gson gson = new Gson();
                                    Log.d("yahoodatanoti", gson.toJson(response));
                                    JSONObject weatherRoot = new JSONObject(gson.toJson(response));
                                    JSONObject query = weatherRoot.getJSONObject("query");
                                    // A count of 0 means the query matched no place, so the
                                    // callback returns before building anything.
                                    double count = query.getDouble("count");
                                    // no place found for these coordinates: nothing to post
                                    if (count == 0) {
                                        return;
                                    } else {
                                        JSONObject channel = query.getJSONObject("results").getJSONObject("channel");
                                        JSONObject wind = channel.getJSONObject("wind");
                                        JSONObject units = channel.getJSONObject("units");
                                        JSONObject selected = channel.getJSONObject("item");
                                        JSONObject condition = selected.getJSONObject("condition");
                                        JSONObject atmosphere = channel.getJSONObject("atmosphere");
                                        JSONObject astronomy = channel.getJSONObject("astronomy");
                                        JSONObject location = channel.getJSONObject("location");
                                        // If "forecast" is absent, getJSONArray throws
                                        // JSONException and no notification is posted.
                                        selected.getJSONArray("forecast");
                                        currentWeather = new CurrentWeather(
                                                units.getString("distance"),
                                                units.getString("pressure"),
                                                units.getString("speed"),
                                                units.getString("temperature"),
                                                location.getString("city"),
                                                location.getString("country"),
                                                location.getString("region"),
                                                condition.getString("date"),
                                                condition.getString("text"),
                                                wind.getDouble("speed"),
                                                wind.getDouble("chill"),
                                                wind.getDouble("direction"),
                                                atmosphere.getDouble("humidity"),
                                                atmosphere.getDouble("pressure"),
                                                atmosphere.getDouble("rising"),
                                                atmosphere.getDouble("visibility"),
                                                condition.getInt("temp"),
                                                astronomy.getString("sunrise"),
                                                astronomy.getString("sunset"),
                                                condition.getInt("code"),
                                                WeatherUtils.getBackground(condition.getInt("code"))
                                        );

                                        RemoteViews mContentView = new RemoteViews(getPackageName(), R.layout.custom_layout_notification);
                                        Intent mIntent = new Intent(NotificationService.this, MainActivity.class);
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        PendingIntent mPendingIntent = PendingIntent.getActivity(NotificationService.this, 0, mIntent, 0);
                                        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(NotificationService.this);
                                        // small icon named after the temperature, "ft" prefix for negative values
                                        if (currentWeather.getTemperature() < 0) {
                                            iconResId = getResources().getIdentifier("ft" + String.valueOf(-currentWeather.getTemperature()), "drawable", MyApplication.getContext().getPackageName());
                                        } else {
                                            iconResId = getResources().getIdentifier("f" + String.valueOf(currentWeather.getTemperature()), "drawable", MyApplication.getContext().getPackageName());
                                        }
                                        nBuilder.setSmallIcon(iconResId);
                                        nBuilder.setAutoCancel(true);
                                        nBuilder.setContentIntent(mPendingIntent);
                                        nBuilder.setContent(mContentView);
                                        nBuilder.setOngoing(true);
                                        // The action is set to the current millis so the intent
                                        // never matches an earlier one by action. getActivity
                                        // therefore returns a distinct PendingIntent, and this one
                                        // replaces the content intent set above.
                                        Intent repeatIntent = new Intent(NotificationService.this, MainActivity.class);
                                        repeatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        repeatIntent.setAction(Long.toString(System.currentTimeMillis()));
                                        nBuilder.setContentIntent(PendingIntent.getActivity(NotificationService.this, 0, repeatIntent, 0));
                                        // For example, 23 with the Celsius setting gives "23°C ("
                                        // plus the condition text and ")".
                                        mContentView.setTextViewText(R.id.tv_temperature_second, String.valueOf(currentWeather.getTemperature()) + tempSymbol + " (" + currentWeather.getConditionText() + ")");
                                        mContentView.setTextViewText(R.id.tv_address_second, address);
                                        // The condition icon is the drawable named "a" plus the
                                        // condition code, for example "a32". The same image is
                                        // used for both the large and the small view.
                                        int weatherIcon = getResources().getIdentifier("a" + String.valueOf(currentWeather.getCode()), "drawable", MyApplication.getContext().getPackageName());
                                        mContentView.setImageViewResource(R.id.iv_large_weather, weatherIcon);
                                        mContentView.setImageViewResource(R.id.iv_small_weather, weatherIcon);
                                        Calendar rightNow = Calendar.getInstance();
                                        // The hour is not padded but the minutes are, so 9:05
                                        // rather than 09:05. When "timeformate" is true, the
                                        // string is converted with WeatherUtils.to12HourFormat.
                                        String strTime = rightNow.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", rightNow.get(Calendar.MINUTE));
                                        if (prefs.getBoolean("timeformate", false)) {
                                            mContentView.setTextViewText(R.id.tv_time_system, WeatherUtils.to12HourFormat(strTime));
                                        } else {
                                            mContentView.setTextViewText(R.id.tv_time_system, strTime);
                                        }
                                        Notification notification = nBuilder.build();
                                        // Plain assignment, so FLAG_NO_CLEAR replaces every flag
                                        // the builder set, including those from setOngoing and
                                        // setAutoCancel.
                                        notification.flags = Notification.FLAG_NO_CLEAR;
                                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        // The fixed id means each run updates the same
                                        // notification instead of adding a new one.
                                        mNotificationManager.notify(1123, notification);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }).start();
    }
}
