/*
 * Shows a detail list for forecasts that the caller passes as two JSON strings in the Intent
 * extras, then shows an interstitial ad. The extra "data" is read as a list of HourlyForecast and
 * "hour" as a list of DailyForecast, and both lists go to one DayDetailsAdapter behind the
 * ListView. The back arrow acts like the system back key.
 */
package com.seldelio.myapplication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.ads.AdLoader;
import com.seldelio.myapplication.model.HourlyForecast;
import com.seldelio.myapplication.model.DailyForecast;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivityMoreDay extends AppCompatActivity {
    ArrayList<HourlyForecast> hourlyItems;
    ArrayList<DailyForecast> dailyItems;
    com.seldelio.myapplication.adapter.DayDetailsAdapter adapter;
    ListView dayList;
    ImageView backButton;
    Gson gson;
    LinearLayout mainLayout;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_day);
        prefs = getSharedPreferences("session", MODE_PRIVATE);
        gson = new Gson();
        // Each TypeToken keeps its generic type, so Gson builds the right element class for each
        // list.
        Type hourlyType = new com.google.gson.reflect.TypeToken<ArrayList<HourlyForecast>>() {
        }.getType();
        Type dailyType = new com.google.gson.reflect.TypeToken<ArrayList<DailyForecast>>() {
        }.getType();
        // Gson returns null for a null string, so a missing extra hands the adapter a null list.
        hourlyItems = gson.fromJson(getIntent().getStringExtra("data"), hourlyType);
        dailyItems = gson.fromJson(getIntent().getStringExtra("hour"), dailyType);
        adapter = new com.seldelio.myapplication.adapter.DayDetailsAdapter(this, hourlyItems, dailyItems);
        dayList = (ListView) findViewById(R.id.lvDay);
        backButton = (ImageView) findViewById(R.id.iv_back);
        mainLayout = (LinearLayout) findViewById(R.id.lin_main);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
       dayList.setAdapter(adapter);
        // An ad is shown each time this screen is created.
        AdLoader.showInterstitialAd(this);
    }
}
