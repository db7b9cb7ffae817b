/*
 * Lists hourly forecasts that the caller passes as a JSON string in the Intent extra "data"; Gson
 * parses them into HourlyForecast objects, which WeatherDetailsAdapter shows in the ListView. The
 * back arrow acts like the system back key, and an interstitial ad is shown each time the screen
 * is created.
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
import com.seldelio.myapplication.adapter.WeatherDetailsAdapter;
import com.seldelio.myapplication.ads.AdLoader;
import com.seldelio.myapplication.model.HourlyForecast;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivityMoreHour extends AppCompatActivity {
    ArrayList<HourlyForecast> hourItems;
    WeatherDetailsAdapter adapter;
    ListView hourList;
    ImageView backButton;
    Gson gson;
    SharedPreferences prefs;
    LinearLayout mainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_hourly);
        prefs = getSharedPreferences("session", MODE_PRIVATE);
        hourList = (ListView) findViewById(R.id.lvHour);
        backButton = (ImageView) findViewById(R.id.iv_back);
        mainLayout = (LinearLayout)findViewById(R.id.lin_main);

        gson = new Gson();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The TypeToken keeps the generic type so Gson builds HourlyForecast elements; a missing
        // extra gives null.
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<HourlyForecast>>() {
        }.getType();
        hourItems = gson.fromJson(getIntent().getStringExtra("data"), type);
        // This adapter takes the list first and the context second, the reverse of
        // DayDetailsAdapter.
        adapter = new WeatherDetailsAdapter(hourItems, this);
        hourList.setAdapter(adapter);
        AdLoader.showInterstitialAd(this);
    }
}
