/*
 * Manages the saved places and the use-device-location switch, both kept in the "session"
 * preferences: places as a JSON list of LocationItem under "data", and the switch as the boolean
 * "curruntlocation". The list is read back from preferences each time it is needed (on create, on
 * each edit toggle and on back) rather than kept between calls. The add row opens
 * ActivitySearchLOcation, and the edit button rebuilds the RecyclerView adapter with the current
 * editing flag. Back leaves for MainActivity only when there is something to show there.
 */
package com.seldelio.myapplication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.ads.AdLoader;
import com.seldelio.myapplication.model.LocationItem;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class ActivityMyLocation extends AppCompatActivity implements View.OnClickListener {
    RecyclerView locationList;
    ToggleButton currentLocationToggle;
    Gson gson;
    Toolbar toolbar;
    LinearLayout addLocationLayout;
    ImageView editButton;
    SharedPreferences prefs;
    com.seldelio.myapplication.adapter.LocationListAdapter adapter;
    /**
     * Edit mode flag passed to each new LocationListAdapter; onCreate sets it to false before any
     * click can read it.
     */
    Boolean editing;
    com.seldelio.myapplication.Service.LocationTracker locationTracker;
    ArrayList<LocationItem> locations;
    RequestQueue requestQueue;

    @Override
    public void onBackPressed() {
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
        }.getType();
        gson = new Gson();
        locations = new ArrayList<>();
        // A blank default parses to null with Gson, and the null check below treats that like an
        // empty list.
        locations = gson.fromJson(prefs.getString("data", " "), type);
        // Example: switch off with two saved places takes the second branch; switch off with no
        // places stays on this screen.
        if (prefs.getBoolean("curruntlocation", false)) {
            Intent intent = new Intent(ActivityMyLocation.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (locations!=null && locations.size()!= 0) {
            Intent intent = new Intent(ActivityMyLocation.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            Toast.makeText(this,"Please Choose Any One Location",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_location);
        // editing mode starts switched off
        editing = false;
        locationTracker = new com.seldelio.myapplication.Service.LocationTracker(this);
        //intilisivation location array
        locations = new ArrayList<>();
        //network communication initilaization
        requestQueue = Volley.newRequestQueue(this);
        //common shard preferences
        prefs = getSharedPreferences("session", MODE_PRIVATE);
        //toolbar initilise
        toolbar = (Toolbar) findViewById(R.id.toolbar_edit);
        //add location layout and implimenting click listner
        addLocationLayout = (LinearLayout) findViewById(R.id.ll_add_location);
        addLocationLayout.setOnClickListener(this);
        //toolbar navigation back implemented
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
                startActivity(new Intent(ActivityMyLocation.this, MainActivity.class));
            }
        });
        //current location toggle initilise and implement click listner
        currentLocationToggle = (ToggleButton) findViewById(R.id.tg_current_location);
        currentLocationToggle.setOnClickListener(this);
        //setting it checked if current location is true
        currentLocationToggle.setChecked(prefs.getBoolean("curruntlocation",false));
        // stores the toggle state in the preferences
        currentLocationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
                if (b) {

                    prefs.edit().putBoolean("curruntlocation",true).apply();
                } else {

                    prefs.edit().putBoolean("curruntlocation",false).apply();
                }
            }
        });
        //edit functionality initilisation
        editButton = (ImageView) findViewById(R.id.iv_edit_location);
        editButton.setOnClickListener(this);
        locationList = (RecyclerView) findViewById(R.id.rv_my_location);
        locationList.setLayoutManager(new LinearLayoutManager(this));
        // Gson needs the TypeToken to produce LocationItem elements instead of generic maps.
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
        }.getType();
        gson = new Gson();
        locations = gson.fromJson(prefs.getString("data", " "), type);
        // With no saved places no adapter is set here, so the list starts empty.
        if (locations != null) {
            adapter = new com.seldelio.myapplication.adapter.LocationListAdapter(editing, locations, this);
            locationList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // The edit button is hidden when there is nothing to edit.
        if (locations == null || locations.size() == 0) {
            editButton.setVisibility(View.INVISIBLE);
        }

        AdLoader.showInterstitialAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        // Handles the three views that register this activity as their click listener, choosing by
        // view id.
        switch (v.getId()) {
            case R.id.ll_add_location:
                startActivity(new Intent(ActivityMyLocation.this, ActivitySearchLOcation.class));
                break;
            case R.id.iv_edit_location:
                Random rand = new Random();

                // shows an ad on roughly half of the taps
                int n = rand.nextInt(2);
                if (n==1) {
                    AdLoader.showInterstitialAd(this);
                }
                // Flips edit mode and swaps the icon: the pencil while browsing, the check mark
                // while editing.
                if (editing) {
                    editing = false;
                    editButton.setImageResource(R.drawable.ic_edit);
                } else {
                    editing = true;
                    editButton.setImageResource(R.drawable.ic_check);
                }
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
                }.getType();
                gson = new Gson();
                // The list is reloaded from preferences so the new adapter shows what is stored
                // now; a null result becomes an empty list so the adapter always gets a list.
                locations = gson.fromJson(prefs.getString("data", " "), type);
                if (locations == null) {
                    locations = new ArrayList<>();
                }
                // The editing flag reaches the list through the new adapter's constructor.
                adapter = new com.seldelio.myapplication.adapter.LocationListAdapter(editing, locations, this);
                locationList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tg_current_location:
                if (prefs.getBoolean("curruntlocation",false)) {
                }
        }
    }
}
