/*
 * Collects current weather for a home-screen widget and reports when it is done. initData builds
 * the location list, with the device fix first when enabled and the saved locations after it.
 * fetchNextWeather then requests each location in turn, adding a CurrentForecast to the static
 * widgetItems for each reply that can be read. The first empty or unreadable reply, or the end of
 * the list, triggers broadcastDataFetched, which sends the appWidgetId and stops the service. The
 * lists are public static and replaced on every start, and callbacks from an earlier run notice
 * this and stop.
 */
package com.seldelio.myapplication.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.seldelio.myapplication.model.CurrentForecast;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.model.CurrentWeather;
import com.seldelio.myapplication.api.WeatherApi;
import com.seldelio.myapplication.utils.WeatherUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWidgetData extends Service {
    String units="c";
    String unitSystem="metric";
    WeatherApi api;
    /**
     * Widget id echoed in the broadcast; stays 0 until a start intent carries the "appWidgetId"
     * extra.
     */
    private int appWidgetId=0;
    /**
     * Index into locations of the request in flight; it moves only after a reply that can be read.
     */
    int index;
    /**
     * Read from other classes after the broadcast; entry i here matches entry i of widgetItems.
     */
    public static ArrayList<LocationItem> locations;
    SharedPreferences prefs;
    Gson gson;
    LocationTracker locationTracker;
    CurrentWeather weather;
    ArrayList<String> titles;
    /**
     * Since the chain stops at the first failure, this always holds forecasts for the first
     * widgetItems.size() locations, in the same order.
     */
    public static ArrayList<CurrentForecast> widgetItems;


    /**
     * Builds the lists and preferences afresh and starts the fetch chain, or broadcasts at once
     * when there is nothing to fetch.
     */
    private void initData(){
        Log.d("service","getrowdata");

        api = new WeatherApi();
        locations = new ArrayList<>();
        locationTracker = new LocationTracker(getBaseContext());
        titles=new ArrayList<>();
        widgetItems=new ArrayList<>();
        gson =new Gson();
        prefs = getSharedPreferences("session", 0);
        // The "temprature" flag asks for Fahrenheit, the unit that WidgetDataFactory labels.
        if (prefs.getBoolean("temprature", false)) {
            units = "f";
        }
        // The device location, when switched on and a fix exists, goes first, at index 0, ahead of
        // the saved locations.
        if (prefs.getBoolean("curruntlocation", false)) {
            if (locationTracker.location != null) {
                locations.add(new LocationItem(locationTracker.getLatitude(), locationTracker.getLongitude(),
                        WeatherUtils.getLocationName(getBaseContext(), locationTracker.getLatitude(), locationTracker.getLongitude())));
            }
        }
        final Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
        }.getType();
        // A missing "data" key returns the "null" default and adds no saved locations.
        if (!prefs.getString("data", "null").equals("null")) {
            locations.addAll(gson.fromJson(prefs.getString("data", ""), type));
        }

        // Each run starts at the first location.
        index=0;
        // With no device fix and no saved locations, the broadcast goes out with an empty
        // widgetItems.
        if (locations == null || locations.isEmpty()) {
            Log.d("service","nullstart");
            locations = new ArrayList<>();
            broadcastDataFetched();
        } else {

            fetchNextWeather();
        }
        Log.d("mylatlongsize",String.valueOf(locations.size()));

    }

    /**
     * Tells the widget that fetching has ended, whether the list is complete or cut short, and
     * stops the service.
     */
    private void broadcastDataFetched() {

        Intent intent = new Intent();
        intent.setAction("example.widgetdata.DATA_FETCHED");
        intent.putExtra("appWidgetId", appWidgetId);
        sendBroadcast(intent);
        Log.d("servicebroadcadt",String.valueOf(appWidgetId));
        this.stopSelf();
        onDestroy();

    }

    public void fetchNextWeather() {
        // Keeps this run's list so the callback can tell, by reference, whether a later initData
        // has replaced it.
        final ArrayList<CurrentForecast> items = widgetItems;
        api.fetchYahooWeather("json", "select * from weather.forecast where woeid in " +
                "(SELECT woeid FROM geo.places WHERE text=\"(" + locations.get(index).getLatitude() +","+locations.get(index).getLongitude() + ")\") and u='" + units + "'", new WeatherApi.ResponseCallback() {
            @Override
            public void onResult(Object data, int code, String error) {
                // A later start has begun a new run with new lists; this answer ends the old one.
                if (items != widgetItems) return;
                try {
                    Log.e("TAG","response 34: at widget "+new Gson().toJson(data));
                    JSONObject yahooData = new JSONObject(new Gson().toJson(data));
                    JSONObject yahooQuery = yahooData.getJSONObject("query");

                    JSONObject yahooResult;
                    JSONObject channel;

                    // No result: stop and let the widget show what it has
                    if (yahooQuery.getDouble("count") == 0) {
                        broadcastDataFetched();
                    } else {
                        yahooResult = yahooQuery.getJSONObject("results");
                        channel = yahooResult.getJSONObject("channel");
                        JSONObject wind = channel.getJSONObject("wind");
                        // Shadows the units field with the reply's unit labels.
                        JSONObject units = channel.getJSONObject("units");
                        JSONObject item = channel.getJSONObject("item");
                        JSONObject today = item.getJSONObject("condition");
                        JSONObject atmosphere = channel.getJSONObject("atmosphere");
                        JSONObject astronomy = channel.getJSONObject("astronomy");
                        JSONObject location = channel.getJSONObject("location");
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
                                WeatherUtils.getBackground(today.getInt("code")));

                        // Appended in request order, so it lines up with locations by index.
                        widgetItems.add(new com.seldelio.myapplication.model.CurrentForecast(weather));
                    index++;

                        Log.d("size", String.valueOf(index));
                        Log.d("size", String.valueOf(locations.size()));
                        // Equality ends the chain after the last location; a JSONException ends it
                        // with the broadcast of what was fetched so far.
                        if (index == locations.size()) {

                            broadcastDataFetched();

                        } else {


                            fetchNextWeather();


                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    // An unreadable reply still broadcasts, so the widget gets the forecasts
                    // fetched so far.
                    broadcastDataFetched();
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the extra, or with no intent on a sticky restart, appWidgetId keeps its previous
        // value, 0 on a first start.
        if(intent != null && intent.hasExtra("appWidgetId")){
            appWidgetId = intent.getIntExtra("appWidgetId", 0);
        }
        Log.d("widgetdata", String.valueOf(appWidgetId));
        initData();
        // Returns the base Service default, which decides how the system restarts this service.
        return super.onStartCommand(intent, flags, startId);
    }
}
