/*
 * Restores the saved places from the "session" preferences, where they are kept as a JSON list of
 * LocationItem under "data", and sets up the lock screen pager. The page list and a parallel list
 * of titles both begin with an add-location entry, and each saved place then appends its name to
 * the titles. The fragment list is handed to LockScreenPagesAdapter as the last step of onCreate,
 * after every list has been filled.
 */
package com.seldelio.myapplication;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.model.LocationItem;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityLockScreen extends AppCompatActivity {

    ViewPager viewPager;
    Gson gson;
    ArrayList<LocationItem> locations;
    SharedPreferences prefs ;
    RequestQueue requestQueue;
   /**
    * Pages handed to the pager adapter; the add-location page sits at index 0.
    */
   List<Fragment> fragments;
    /**
     * Titles: "Add Location" first, then one name for each saved place, in stored order.
     */
    ArrayList<String> locationNames;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        requestQueue = Volley.newRequestQueue(this);
        fragments = new ArrayList<>();
        locationNames = new ArrayList<>();
        gson = new Gson();
        locations = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.viewpager_lock_screen);
        prefs = getSharedPreferences("session", MODE_PRIVATE);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // LocationItem objects rather than generic maps.
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
        }.getType();
        // With no saved value the default is an empty string, for which Gson returns null; that
        // null selects the else branch below.
        locations =gson.fromJson(prefs.getString("data", ""), type);
        fragments.add(new com.seldelio.myapplication.Fragment.AddLocationFragment());
        locationNames.add("Add Location");
        Log.d("mysise",String.valueOf(locationNames.size()));
        // Each saved place becomes a Location tagged "gps" with its name in the extras, and its
        // name is appended to locationNames.
        if (locations!=null){
            for (int i = 0;i<locations.size();i++) {
                Location location = new Location("gps");
                Log.d("newlatitude",String.valueOf(locations.get(i).getLatitude()));
                Log.d("newLongitude",String.valueOf(locations.get(i).getLongitude()));
                Log.d("mynameis",locations.get(i).getName());
                location.setLatitude(locations.get(i).getLatitude());
                location.setLongitude(locations.get(i).getLongitude());
                final Bundle bundle = new Bundle();
                bundle.putString("name", locations.get(i).getName());
                location.setExtras(bundle);
                locationNames.add(locations.get(i).getName());
            }
        }else {
            // With nothing saved, a fixed fallback Location named "Default" is built instead.
            Location default_loc = new Location("gps");
            default_loc.setLatitude(21.17024);
            default_loc.setLongitude(72.831061);
            final Bundle bundle = new Bundle();
            bundle.putString("name", "Default");
            default_loc.setExtras(bundle);
        }
        // the pager pages the fragments built above
        viewPager.setAdapter(new com.seldelio.myapplication.adapter.LockScreenPagesAdapter(getSupportFragmentManager(), fragments));
    }
}
