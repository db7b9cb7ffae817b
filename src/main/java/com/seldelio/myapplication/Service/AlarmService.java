/*
 * Posts weather notifications: one for the device location when the "curruntlocation" preference
 * is on, and one for each location saved as JSON under "data" in the "session" preferences.
 * onStartCommand reads the preferences and sets the unit letter and suffix. It then starts the
 * device-location request and the saved-location chain, and neither waits for the other. Every
 * request goes through WeatherApi.fetchYahooWeather with a query built from latitude, longitude
 * and units. Each reply becomes a CurrentWeather whose temperature, condition text and code make
 * up the notification. The latitude, longitude, weather and locationName fields are shared by both
 * paths, and currentIndex drives the chain.
 */
package com.seldelio.myapplication.Service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.seldelio.myapplication.MainActivity;
import com.seldelio.myapplication.MyApplication;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.model.CurrentWeather;
import com.seldelio.myapplication.api.WeatherApi;
import com.seldelio.myapplication.utils.WeatherUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmService extends Service {
    /**
     * Unit letter sent as u='c' or u='f' in every query; set again on each start from the
     * "temprature" flag.
     */
    String units = "c";
    RequestQueue requestQueue;
    Gson gson;
    ArrayList<LocationItem> locations;
    WeatherApi api;
    CurrentWeather weather;
    /**
     * Extra passed to MainActivity by the device-location notification; it is only ever set to 0.
     */
    int position;
    SharedPreferences prefs;
    LocationTracker locationTracker;
    String latitude;
    String longitude;
    /**
     * Goes between the temperature and the condition in the text, so 21 and "Cloudy" give "21 °C
     * (Cloudy)".
     */
    String unitSuffix;
    String locationName=" ";
    /**
     * Index into locations of the saved location whose request is pending; static, so every
     * instance of the service shares it.
     */
    public static int currentIndex=0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("statusservice", "called");
        gson = new Gson();
        locations = new ArrayList<>();
        api = new WeatherApi();
        prefs = getSharedPreferences("session", 0);
        requestQueue = Volley.newRequestQueue(this);
        final Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
        }.getType();

        // With no "data" stored, Gson parses the empty default to null, which is why the check
        // below tests for null before size.
        locations = gson.fromJson(prefs.getString("data", ""), type);
        Log.d("servicelatlong", gson.toJson(locations));
        // A true "temprature" flag selects Fahrenheit for both the query and the suffix.
        if (prefs.getBoolean("temprature", false)) {
            units = "f";
            unitSuffix=" °F ";
        } else {
            units = "c";
            unitSuffix=" °C ";
        }

        // This request is asynchronous, so the saved-location chain below starts without waiting
        // for its reply.
        if (prefs.getBoolean("curruntlocation",false)){
            locationTracker=new LocationTracker(this);
            latitude=String.valueOf(locationTracker.getLatitude());
            longitude=String.valueOf(locationTracker.getLongitude());
            Log.d("notilong",latitude);
            Log.d("notilat",longitude);
            Log.d("notification","main");
            // Position 0 is for the device location; saved locations follow it.
            position=0;
            loadCurrentLocationWeather();
        }
        if (locations != null && locations.size() > 0) {
            currentIndex = 0;
            showNotifications();
        }
        // On a sticky restart the intent may be null, which is harmless here because it is never
        // read.
        return Service.START_STICKY;
    }


    /**
     * Requests weather for the device coordinates held in latitude and longitude and posts the
     * result as notification 1100.
     */
    private void loadCurrentLocationWeather() {
        // The query text is built at call time, so showNotifications overwriting latitude and
        // longitude afterwards does not change this request.
        api.fetchYahooWeather("json", "select * from weather.forecast where woeid in " +
                "(SELECT woeid FROM geo.places WHERE text=\"(" + latitude + "," + longitude + ")\") and u='"+units+"'", new WeatherApi.ResponseCallback() {
            @Override
            public void onResult(Object data, int code, String error) {
                try {
                    Log.d("yahoodatanoti", new Gson().toJson(data));

                    // The reply object is turned back into JSON text with Gson so that org.json
                    // can walk it by key.
                    JSONObject yahooData = new JSONObject(new Gson().toJson(data));
                    JSONObject yahooQuery = yahooData.getJSONObject("query");
                    // No place found for these coordinates: nothing to post until the next run
                    if (yahooQuery.getDouble("count") == 0) {
                        return;
                    } else {
                        JSONObject yahooResult = yahooQuery.getJSONObject("results");
                        JSONObject channel = yahooResult.getJSONObject("channel");
                        JSONObject wind = channel.getJSONObject("wind");
                        // This local shadows the units field and holds the reply's unit labels,
                        // not the unit letter.
                        JSONObject units = channel.getJSONObject("units");
                        JSONObject item = channel.getJSONObject("item");
                        JSONObject today = item.getJSONObject("condition");
                        JSONObject atmosphere = channel.getJSONObject("atmosphere");
                        JSONObject astronomy = channel.getJSONObject("astronomy");
                        JSONObject location = channel.getJSONObject("location");
                        // The array is not kept; a reply without "forecast" throws here, and this
                        // run posts no notification.
                        item.getJSONArray("forecast");
                        weather = new CurrentWeather(units.getString("distance"),
                                units.getString("pressure"),
                                units.getString("speed"),
                                units.getString("temperature"),
                                location.getString("city"),
                                location.getString("country"),
                                location.getString("region"),
                                today.getString("date"),
                                today.getString("text"),
                                wind.getDouble("speed"),
                                wind.getDouble("chill"),
                                wind.getDouble("direction"),
                                atmosphere.getDouble("humidity"),
                                atmosphere.getDouble("pressure"),
                                atmosphere.getDouble("rising"),
                                atmosphere.getDouble("visibility"),
                                today.getInt("temp"),
                                astronomy.getString("sunrise"),
                                astronomy.getString("sunset"),
                                today.getInt("code"),
                                WeatherUtils.getBackground(item.getJSONObject("condition").getInt("code")));

                        Intent intent = new Intent(AlarmService.this, MainActivity.class);
                        intent.putExtra("position",position);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Looks up a drawable named "a" plus the condition code, so code 32 gives
                        // "a32"; getIdentifier returns 0 when no such drawable exists.
                        int iconResId = getResources().getIdentifier("a" + String.valueOf(weather.getCode()), "drawable", MyApplication.getContext().getPackageName());

                        // The title comes from the tracker's coordinates, not from the city in the
                        // reply.
                        locationName = WeatherUtils.getLocationName(AlarmService.this,
                                locationTracker.getLatitude(),
                                locationTracker.getLongitude());


                        NotificationManager builderNotificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // The fixed id 1100 makes each run replace the previous device
                        // notification. Request code 0 stays apart from the saved locations'
                        // codes, which start at 1. setDefaults(-1) is DEFAULT_ALL.
                        builderNotificationManager.notify(1100,
                                new NotificationCompat.Builder(AlarmService.this)
                                        .setContentIntent(android.app.PendingIntent.getActivity(AlarmService.this, 0, intent, android.app.PendingIntent.FLAG_CANCEL_CURRENT))
                                        .setContentTitle(locationName)
                                        .setAutoCancel(true)
                                        .setContentText(String.valueOf(weather.getTemperature()) + unitSuffix + "(" + weather.getConditionText() + ")")
                                        .setDefaults(-1)
                                        .setSmallIcon(iconResId)
                                        .build());

                    }

                } catch (JSONException e) {

                    // A reply that can't be read only logs; no notification is posted for the
                    // device location on this run.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests weather for locations[currentIndex] and, once it is posted or its reply gives no
     * weather, moves on to the next index, so only one request is pending at a time.
     */
    public void showNotifications() {
        Log.d("notification", "main");
        // Relies on currentIndex < locations.size(), which the checks in onStartCommand and in the
        // callback below ensure before each call.
        latitude = String.valueOf(locations.get(currentIndex).getLatitude());
        longitude = String.valueOf(locations.get(currentIndex).getLongitude());
        Log.d("notilong1",latitude);
        Log.d("notilat",longitude);

         api.fetchYahooWeather("json", "select * from weather.forecast where woeid in " +
                "(SELECT woeid FROM geo.places WHERE text=\"(" + latitude + "," + longitude + ")\") and u='"+units+"'", new WeatherApi.ResponseCallback() {
            @Override
            public void onResult(Object data, int code, String error) {
                try {
                    Log.d("yahoodatanoti", new Gson().toJson(data));

                    JSONObject yahooData = new JSONObject(new Gson().toJson(data));
                    JSONObject yahooQuery = yahooData.getJSONObject("query");
                    // No result posts nothing for this saved location; the next one follows
                    if (yahooQuery.getDouble("count") != 0) {
                        JSONObject yahooResult = yahooQuery.getJSONObject("results");
                        JSONObject channel = yahooResult.getJSONObject("channel");
                        JSONObject wind = channel.getJSONObject("wind");
                        // Shadows the units field; from here on it is the reply's label object.
                        JSONObject units = channel.getJSONObject("units");
                        JSONObject item = channel.getJSONObject("item");
                        JSONObject today = item.getJSONObject("condition");
                        JSONObject atmosphere = channel.getJSONObject("atmosphere");
                        JSONObject astronomy = channel.getJSONObject("astronomy");
                        JSONObject location = channel.getJSONObject("location");
                        // Only checks that the array is there: without it the JSONException skips
                        // this location, and the chain still advances.
                        item.getJSONArray("forecast");
                        weather = new CurrentWeather(units.getString("distance"),
                                units.getString("pressure"),
                                units.getString("speed"),
                                units.getString("temperature"),
                                location.getString("city"),
                                location.getString("country"),
                                location.getString("region"),
                                today.getString("date"),
                                today.getString("text"),
                                wind.getDouble("speed"),
                                wind.getDouble("chill"),
                                wind.getDouble("direction"),
                                atmosphere.getDouble("humidity"),
                                atmosphere.getDouble("pressure"),
                                atmosphere.getDouble("rising"),
                                atmosphere.getDouble("visibility"),
                                today.getInt("temp"),
                                astronomy.getString("sunrise"),
                                astronomy.getString("sunset"),
                                today.getInt("code"),
                                WeatherUtils.getBackground(item.getJSONObject("condition").getInt("code")));

                        Intent intent = new Intent(AlarmService.this, MainActivity.class);
                        // MainActivity lists the device location first when it is on, so saved
                        // location i is its entry i + 1 then, else entry i.
                        intent.putExtra("position", prefs.getBoolean("curruntlocation", false) ? currentIndex + 1 : currentIndex);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The same "a" plus condition code lookup as for the device notification.
                        int iconResId = getResources().getIdentifier("a" + String.valueOf(weather.getCode()), "drawable", MyApplication.getContext().getPackageName());

                        // The title is the saved name of the location, not the city given in the
                        // reply.
                        locationName=locations.get(currentIndex).getName();
                        NotificationManager builderNotificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // The id is the list index, so each saved location keeps its own
                        // notification, and running again replaces it rather than adding more.
                        // Its own request code keeps the earlier notifications' intents from
                        // being cancelled.
                        builderNotificationManager.notify(currentIndex,
                                new NotificationCompat.Builder(AlarmService.this)
                                        .setContentIntent(android.app.PendingIntent.getActivity(AlarmService.this, currentIndex + 1, intent, android.app.PendingIntent.FLAG_CANCEL_CURRENT))
                                        .setContentTitle(locationName)
                                        .setAutoCancel(true)
                                        .setContentText(String.valueOf(weather.getTemperature()) + unitSuffix + "(" + weather.getConditionText() + ")")
                                        .setDefaults(-1)
                                        .setSmallIcon(iconResId)
                                        .build());
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // One notification per saved location, requested one after another; a place with
                // no result or a reply that can't be read is skipped. The chain ends after the
                // last saved location.
                currentIndex++;
                // The index is advanced after both success and failure, so with three saved
                // locations the calls run for 0, 1 and 2 and then stop.
                if (currentIndex < locations.size()) {
                    showNotifications();
                }
            }
        });
    }

}
